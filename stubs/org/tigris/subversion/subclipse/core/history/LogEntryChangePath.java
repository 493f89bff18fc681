// Subclipse 的替身（stand-in for Subclipse）：Subclipse 不在任何仓库中发布，只保留本插件用到的成员。
package org.tigris.subversion.subclipse.core.history;

/**
 * 提交中改动的一个路径
 */
public class LogEntryChangePath {
    private final String path;

    /**
     * @param path 改动文件在版本库中的路径，如 /trunk/demo/src/com/x/A.java
     */
    public LogEntryChangePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

// Subclipse 的替身（stand-in for Subclipse）：Subclipse 不在任何仓库中发布，只保留本插件用到的成员。
package org.tigris.subversion.subclipse.core.history;

import java.io.File;

/**
 * 一次提交：项目目录及其改动的路径
 */
public class LogEntry implements ILogEntry {
    private final File resource;
    private final LogEntryChangePath[] changePaths;

    public LogEntry(File resource, LogEntryChangePath... changePaths) {
        this.resource = resource;
        this.changePaths = changePaths;
    }

    public Object getResource() {
        return resource;
    }

    public LogEntryChangePath[] getLogEntryChangePaths() {
        return changePaths;
    }
}

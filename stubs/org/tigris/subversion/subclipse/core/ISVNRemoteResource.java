// Subclipse 的替身（stand-in for Subclipse）：Subclipse 不在任何仓库中发布，只保留本插件用到的成员。
package org.tigris.subversion.subclipse.core;

/**
 * 版本库中的资源
 */
public interface ISVNRemoteResource {
    /**
     * 资源在版本库中的路径，如 /trunk/demo
     */
    String getRepositoryRelativePath();
}

// Subclipse 的替身（stand-in for Subclipse）：Subclipse 不在任何仓库中发布，只保留本插件用到的成员。
package org.tigris.subversion.subclipse.core.history;

/**
 * 一次提交（提交记录中的一个批次）
 */
public interface ILogEntry {
    /**
     * 提交所属项目的本地目录，其 toString() 即目录路径
     */
    Object getResource();

    /**
     * 本次提交改动的路径
     */
    LogEntryChangePath[] getLogEntryChangePaths();
}

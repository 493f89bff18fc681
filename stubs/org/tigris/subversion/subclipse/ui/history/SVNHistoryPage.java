// Subclipse 的替身（stand-in for Subclipse）：Subclipse 不在任何仓库中发布，只保留本插件用到的成员。
package org.tigris.subversion.subclipse.ui.history;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.team.ui.history.HistoryPage;
import org.tigris.subversion.subclipse.core.ISVNRemoteResource;

/**
 * SVN 资源历史记录页：ExportUploadSvc 通过反射读取其私有字段 selection 与 remoteResource
 */
public class SVNHistoryPage extends HistoryPage {
    private ISelection selection;
    private ISVNRemoteResource remoteResource;

    /**
     * @param selection 提交记录中选中的提交批次
     * @param remoteResource 项目在版本库中的资源
     */
    public SVNHistoryPage(ISelection selection, ISVNRemoteResource remoteResource) {
        this.selection = selection;
        this.remoteResource = remoteResource;
    }

    public boolean inputSet() {
        return true;
    }

    public boolean isValidInput(Object object) {
        return true;
    }

    public void refresh() {
    }

    public String getName() {
        return "SVN History";
    }

    public String getDescription() {
        return getName();
    }

    /**
     * This stub builds no widgets, so getControl gives null, unlike Subclipse's page, which
     * creates its history viewers here.
     */
    public void createControl(Composite parent) {
    }

    public Control getControl() {
        return null;
    }

    public void setFocus() {
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}

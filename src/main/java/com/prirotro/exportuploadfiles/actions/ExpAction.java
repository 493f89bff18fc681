/*
 * Workbench action that exports the files changed by the commits selected in an SVN history view.
 * It finds the active history page and asks ExportUploadSvc for the changed paths, grouped per
 * resource. It then lets the user pick a target directory and has ExportUploadSvc copy the files
 * there. Any exception from either service call is shown as a warning carrying its message; if the
 * active part is not a history view, an instruction dialog is shown instead.
 */
package com.prirotro.exportuploadfiles.actions;

import com.prirotro.exportuploadfiles.service.ExportUploadSvc;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.team.internal.ui.history.GenericHistoryView;
import org.eclipse.team.ui.history.IHistoryPage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.tigris.subversion.subclipse.ui.history.SVNHistoryPage;

public class ExpAction implements IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;

    public void run(IAction action) {

	// The active window is looked up again on every run instead of using the one stored by init.
	IWorkbench workbench = PlatformUI.getWorkbench();
	IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
	IWorkbenchPage page = window.getActivePage();
	IWorkbenchPart part = page.getActivePart();

	if (part instanceof GenericHistoryView) {
	    GenericHistoryView ghv = (GenericHistoryView) part;
	    IHistoryPage hp = ghv.getHistoryPage();

	    // Only Subclipse history pages are handled; with any other history page the action does
	    // nothing.
	    if (hp instanceof SVNHistoryPage) {
		try {
		    Map<String, Set<String>> uploadFilePaths = ExportUploadSvc
			    .getUploadFilePaths((SVNHistoryPage) hp);

		    // An empty map means no log entry was gathered, which is reported to the user as no
		    // commit having been selected.
		    if (uploadFilePaths != null && uploadFilePaths.size() > 0) {
			String expPath = null;

			DirectoryDialog dialog = new DirectoryDialog(
				window.getShell());

			dialog.setText("更新文件导出工具");
			dialog.setMessage("选择存放导出文件的目标目录");
			// open returns null when the user cancels, and then nothing is exported and no message
			// appears.
			expPath = dialog.open();
			if (expPath != null) {
			    boolean expSuccessFlag = ExportUploadSvc
				    .exportFile(expPath, uploadFilePaths);
			    if (expSuccessFlag) {
				MessageDialog.openInformation(
					window.getShell(), "更新文件导出工具 提示",
					"导出成功！");

				try {
				    Runtime.getRuntime().exec(
					    "explorer " + expPath);
				} catch (IOException e) {
				    // opening the export folder is optional
				}
			    } else {
				throw new Exception("导出失败，原因未知");
			    }
			}
		    } else {
			throw new Exception("您还未选择要导出的提交批次");
		    }
		} catch (Exception e) {
		    MessageDialog.openWarning(window.getShell(), "更新文件导出工具 警告",
			    e.getMessage());
		}

	    }
	} else {
	    MessageDialog
		    .openInformation(
			    window.getShell(),
			    "更新文件导出工具 提示",
			    "请右键您要导出更新文件的项目，选择“team - SVN History View”（即：团队-显示资源历史记录），选择提交批次后再执行此操作进行导出。");
	}

    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
	this.window = window;
    }

}

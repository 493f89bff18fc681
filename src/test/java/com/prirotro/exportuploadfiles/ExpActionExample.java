/*
 * Builds SVN commits from the command-line arguments, puts them in a history page, and runs the
 * plugin's first action against a mocked workbench whose active part returns that page. Each
 * argument from the third on becomes one commit of comma-separated, trimmed paths under the
 * project directory named by the first argument. The second argument is the project's repository
 * path. The mocked Workbench is stored in Workbench's static instance field, and the action then
 * uses a real SWT display and shell for its dialogs.
 */
package com.prirotro.exportuploadfiles;

import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ui.history.GenericHistoryView;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.Workbench;
import org.tigris.subversion.subclipse.core.history.LogEntry;
import org.tigris.subversion.subclipse.core.history.LogEntryChangePath;
import org.tigris.subversion.subclipse.ui.history.SVNHistoryPage;
import org.w3c.dom.Element;

/**
 * 示例：代替 Eclipse 工作台与 Subclipse 的 SVN History 视图（stand-in for the Eclipse workbench
 * and Subclipse's history view），按 plugin.xml 创建 ExpAction 并执行，界面为真实的 SWT 对话框。
 * <p>
 * 参数：&lt;项目目录&gt; &lt;项目在版本库中的路径&gt; [&lt;一次提交改动的路径，逗号分隔&gt;]...
 */
public class ExpActionExample {

    public static void main(String[] args) throws Exception {
        List<LogEntry> commits = new ArrayList<LogEntry>();
        // Commits start at index 2, so with only two arguments the selection is empty. For
        // example, "a.java, b.java" splits and trims to the paths "a.java" and "b.java".
        for (int i = 2; i < args.length; i++) {
            List<LogEntryChangePath> paths = new ArrayList<LogEntryChangePath>();
            for (String path : args[i].split(",")) {
                paths.add(new LogEntryChangePath(path.trim()));
            }
            commits.add(new LogEntry(new File(args[0]), paths.toArray(new LogEntryChangePath[0])));
        }
        String repositoryPath = args[1];
        // The lambda implements ISVNRemoteResource's single method, so the page reports
        // repositoryPath as the project's path in the repository.
        SVNHistoryPage historyPage = new SVNHistoryPage(new StructuredSelection(commits),
                () -> repositoryPath);

        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Eclipse");

        GenericHistoryView historyView = mock(GenericHistoryView.class);
        when(historyView.getHistoryPage()).thenReturn(historyPage);
        IWorkbenchPage page = mock(IWorkbenchPage.class);
        when(page.getActivePart()).thenReturn(historyView);
        IWorkbenchWindow window = mock(IWorkbenchWindow.class);
        when(window.getActivePage()).thenReturn(page);
        when(window.getShell()).thenReturn(shell);
        Workbench workbench = mock(Workbench.class);
        when(workbench.getActiveWorkbenchWindow()).thenReturn(window);
        // This is set before the delegate is created and run, so any lookup they make through
        // Workbench's static instance reaches the mocked window. The null receiver is required
        // because the field is static.
        Field instance = Workbench.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, workbench);

        // 与 Eclipse 一样，按 plugin.xml 中 action 的 class 创建动作
        Element action = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("plugin.xml")).getElementsByTagName("action").item(0);
        // Only the first action element of plugin.xml in the working directory is used. Its class
        // needs an accessible no-argument constructor and must implement
        // IWorkbenchWindowActionDelegate, otherwise reflection or the cast throws.
        IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) Class
                .forName(action.getAttribute("class")).getDeclaredConstructor().newInstance();
        delegate.init(window);
        // The IAction is a bare Mockito mock, so calls the action makes on it do nothing and
        // return defaults.
        delegate.run(mock(IAction.class));
        // Disposing the display also disposes the shell created on it.
        display.dispose();
    }
}

/*
 * Turns the commits selected in a Subclipse history page into changed project files and copies
 * them into a deployment-style export directory. Java sources are replaced by their compiled
 * classes under the project's output folder, and other files in a source folder also go to the
 * output folder. All remaining files keep their project-relative path. getUploadFilePaths runs
 * first, and its map is the input of exportFile, which reads each project's .classpath through
 * getProSrcOutPutPaths to learn the source folders and the output folder.
 */
package com.prirotro.exportuploadfiles.service;

import com.prirotro.exportuploadfiles.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.tigris.subversion.subclipse.core.ISVNRemoteResource;
import org.tigris.subversion.subclipse.core.history.ILogEntry;
import org.tigris.subversion.subclipse.core.history.LogEntryChangePath;
import org.tigris.subversion.subclipse.ui.history.SVNHistoryPage;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExportUploadSvc {

    /**
     * Maps each selected entry's resource string to the project-relative paths changed in those
     * revisions; the set drops duplicates when several revisions touch one file. Any exception,
     * including the two thrown below, is printed to standard error and the map gathered so far is
     * returned.
     */
    public static Map<String, Set<String>> getUploadFilePaths(SVNHistoryPage hp) {
	Map<String, Set<String>> uploadFilePathMap = new HashMap<String, Set<String>>();

	try {
	    // the history page keeps its selection and resource in private fields
	    Field selectionF = SVNHistoryPage.class.getDeclaredField("selection");
	    selectionF.setAccessible(true);
	    ISelection selection = (ISelection) selectionF.get(hp);

	    Field remoteResourceF = SVNHistoryPage.class
		    .getDeclaredField("remoteResource");
	    remoteResourceF.setAccessible(true);
	    ISVNRemoteResource remoteResource = (ISVNRemoteResource) remoteResourceF
		    .get(hp);
	    // Used below to cut each changed repository path down to a path inside the project.
	    String projectSvnPath = remoteResource.getRepositoryRelativePath();

	    if (selection instanceof IStructuredSelection) {
		IStructuredSelection sSelection = (IStructuredSelection) selection;

		if (sSelection.size() != 0) {
		    Iterator<?> selectedEntries = sSelection.iterator();

		    while (selectedEntries.hasNext()) {
			Object selectedEntry = selectedEntries.next();

			if (selectedEntry instanceof ILogEntry) {
			    ILogEntry logEntry = (ILogEntry) selectedEntry;
			    String relProjectPath = logEntry.getResource().toString();
			    Set<String> uploadFilePaths = null;

			    if (uploadFilePathMap.containsKey(relProjectPath)) {
				uploadFilePaths = uploadFilePathMap
					.get(relProjectPath);
			    } else {
				uploadFilePaths = new HashSet<String>();
				uploadFilePathMap.put(relProjectPath,
					uploadFilePaths);
			    }

			    LogEntryChangePath[] paths = logEntry
				    .getLogEntryChangePaths();

			    if (paths != null && paths.length > 0) {
				for (int i = 0; i < paths.length; i++) {
				    String entryPath = paths[i].getPath();
				    // Example: with projectSvnPath "/trunk/app" and changed path
				    // "/trunk/app/src/a/B.java", the text after the match is "/src/a/B.java";
				    // paths not containing projectSvnPath are skipped.
				    int pathIndex = entryPath
					    .indexOf(projectSvnPath);

				    if (pathIndex != -1) {
					String uploadFilePath = entryPath
						.substring(pathIndex
							+ projectSvnPath
								.length());

					if (uploadFilePath != null
						&& uploadFilePath.length() > 0) {
					    File f = new File(relProjectPath,
						    uploadFilePath);

					    // Keeps only paths that exist now as regular files under the resource's
					    // path, so deleted files and directories are left out.
					    if (f.exists() && f.isFile()) {
						uploadFilePaths.add(uploadFilePath);
					    }
					}
				    }
				}
			    }
			} else {
			    throw new Exception("请选择要导出的提交批次，而非提交文件");
			}
		    }
		} else {
		    throw new Exception("您还没有选择要导出的提交批次，请在提交记录中选择要导出的提交批次");
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return uploadFilePathMap;
    }

    /**
     * Returns true whenever it finishes; a failed copy or a missing compiled class throws an
     * exception naming the file, and that stops the export.
     */
    public static boolean exportFile(String expPath,
	    Map<String, Set<String>> uploadFilePathMap) throws Exception {
	Set<String> keys = uploadFilePathMap.keySet();

	Iterator<String> iterator = keys.iterator();

	while (iterator.hasNext()) {
	    String relProjectPath = iterator.next();
	    File relProjectDir = new File(relProjectPath);
	    File outputROOTDir = new File(expPath);

	    if (!outputROOTDir.exists()) {
		outputROOTDir.mkdirs();
	    }

	    Map<String, List<String>> srcOutputPaths = getProSrcOutPutPaths(relProjectDir);

	    // The map from getProSrcOutPutPaths has one entry: its key is the output folder and its
	    // value is the list of source folders.
	    String javaClsOutputPath = srcOutputPaths.keySet().iterator()
		    .next();
	    File compiledClsDir = new File(relProjectDir,
		    javaClsOutputPath);
	    List<String> srcDirLs = srcOutputPaths.values().iterator().next();

	    Set<String> updateFilePaths = uploadFilePathMap.get(relProjectPath);
	    Iterator<String> updateFilePathsIt = updateFilePaths.iterator();

	    while (updateFilePathsIt.hasNext()) {
		String updateFilePath = updateFilePathsIt.next();
		boolean isNotSrcF = true;

		if (javaClsOutputPath != null) {
		    // Gathered paths begin with a slash, which is dropped so they can be compared with the
		    // .classpath source paths.
		    if (updateFilePath.startsWith("/")) {
			updateFilePath = updateFilePath.substring(1);
		    }

		    // The first source folder that prefixes the path decides how it is handled, and the
		    // break below ends the search.
		    for (String srcPath : srcDirLs) {
			if (updateFilePath.startsWith(srcPath)) {
			    File clsOutputDir = new File(outputROOTDir,
				    javaClsOutputPath);

			    if (!clsOutputDir.exists()) {
				clsOutputDir.mkdirs();
			    }
			    // Example: "src/a/B.java" with source folder "src" becomes "/a/B.java" with
			    // package path "/a", and output/a/B.class is copied into the export's output/a.
			    if (updateFilePath.indexOf(".java") != -1) {
				// is java file
				updateFilePath = updateFilePath
					.substring(srcPath.length());

				String packagePath = updateFilePath.substring(
					0, updateFilePath.lastIndexOf("/"));
				isNotSrcF = false;
				File upCls = new File(compiledClsDir,
					updateFilePath.replace(".java",
						".class"));

				if (upCls.exists()) {
				    File outputDir = new File(clsOutputDir,
					    packagePath);

				    if (!FileUtils.copy(upCls, outputDir)) {
					throw new Exception("无法将文件["
						+ upCls.getAbsolutePath()
						+ "]导出到目录["
						+ outputDir.getAbsolutePath()
						+ "]");
				    }
				    // Nested and anonymous classes compile to sibling files such as B$Inner.class
				    // or B$1.class, so every class file with the B$ prefix is copied with B.class.
				    File clsPath = upCls.getParentFile();

				    if (clsPath.isDirectory()) {
					String prefix = FileUtils
						.getSimpleFileName(upCls)
						+ "$";

					for (File curDirFile : clsPath
						.listFiles()) {
					    if ((curDirFile.getName()
						    .startsWith(prefix))
						    && (curDirFile.getName()
							    .endsWith(".class"))) {
						if (!FileUtils.copy(
							curDirFile,
							outputDir)) {
						    throw new Exception(
							    "无法将文件["
								    + curDirFile
									    .getAbsolutePath()
								    + "]导出到目录["
								    + outputDir
									    .getAbsolutePath()
								    + "]");
						}
					    }
					}
				    }
				} else {
				    throw new Exception("无法完成文件["
					    + upCls.getAbsolutePath()
					    + "]的编译，请手工通过“Project-Clean”完成编译后再执行导出操作");
				}
			    } else {
				isNotSrcF = false;
				File upF = new File(relProjectDir,
					updateFilePath);
				// A non-Java file in a source folder goes under the output folder without the
				// source prefix, so src/conf.xml becomes output/conf.xml.
				File outputF = new File(clsOutputDir,
					updateFilePath.substring(srcPath
						.length()));

				if (!FileUtils.copy(upF, outputF)) {
				    throw new Exception("无法将文件["
					    + upF.getAbsolutePath()
					    + "]导出到目录["
					    + outputF.getAbsolutePath() + "]");
				}
			    }
			    break;
			}
		    }
		}

		// Files outside every source folder are copied to the export root under their
		// project-relative path.
		if (isNotSrcF) {
		    File srcF = new File(relProjectDir, updateFilePath);
		    File outputF = new File(outputROOTDir, updateFilePath);

		    if (!FileUtils.copy(srcF, outputF)) {
			throw new Exception("无法将文件["
				+ srcF.getAbsolutePath() + "]导出到目录["
				+ outputF.getAbsolutePath() + "]");
		    }
		}
	    }
	}

	return true;
    }

    /**
     * Parses .classpath into a one-entry map from the output path to the source paths; if there
     * are several output entries, the last one wins. Any failure, such as a missing file, becomes
     * an exception carrying the usage instructions.
     */
    private static Map<String, List<String>> getProSrcOutPutPaths(
	    File relProjectDir) throws Exception {
	Map<String, List<String>> srcOutputPaths = new HashMap<String, List<String>>();

	try {
	    File classPathFile = new File(relProjectDir, ".classpath");

	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // Rejecting DOCTYPE declarations keeps the parser from processing a DTD or external
	    // entities.
	    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    FileInputStream in = new FileInputStream(classPathFile);
	    Document document = db.parse(in);
	    NodeList nl = document.getElementsByTagName("classpathentry");
	    String outputPath = null;
	    List<String> srcPath = new ArrayList<String>();

	    for (int i = 0; i < nl.getLength(); i++) {
		NamedNodeMap nnm = nl.item(i).getAttributes();
		Node node = nnm.getNamedItem("kind");

		// Entries with no kind, or with kinds other than src and output, are ignored.
		if (node != null) {
		    if ("src".equals(node.getNodeValue())) {
			srcPath.add(nnm.getNamedItem("path").getNodeValue());
		    } else if ("output".equals(node.getNodeValue())) {
			outputPath = nnm.getNamedItem("path").getNodeValue();
		    }
		}
	    }

	    in.close();
	    srcOutputPaths.put(outputPath, srcPath);
	} catch (Exception e) {
	    throw new Exception("请右键您要导出更新文件的项目，选择“team - SVN History View”（即：团队-显示资源历史记录），选择提交批次后再执行此操作进行导出。");
	}

	return srcOutputPaths;
    }

}

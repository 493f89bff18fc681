/*
 * Tests ExportUploadSvc end to end: history pages built from LogEntry commits go to
 * getUploadFilePaths, and the resulting map goes to exportFile with a temporary target directory.
 * Each test builds a temporary Eclipse project whose .classpath maps src to the bin output folder.
 * The expected exports therefore show three rules: sources become their compiled classes under
 * bin, other src files are copied into bin, and files outside src keep their project path.
 */
package com.prirotro.exportuploadfiles.service;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.subversion.subclipse.core.history.LogEntry;
import org.tigris.subversion.subclipse.core.history.LogEntryChangePath;
import org.tigris.subversion.subclipse.ui.history.SVNHistoryPage;

/**
 * 导出更新文件：从选中的提交批次收集文件，再导出到目标目录
 */
class ExportUploadSvcTest {
    @TempDir
    Path project;
    @TempDir
    Path target;

    private void write(String path, String content) throws Exception {
        Path p = project.resolve(path);
        Files.createDirectories(p.getParent());
        Files.writeString(p, content);
    }

    /**
     * bin holds A.class, its inner class A$1.class, and AB.class. This lets the first test check
     * that A.java exports A and its $-named classes, but not AB, which merely shares the prefix.
     */
    private void writeProject() throws Exception {
        write(".classpath", "<classpath><classpathentry kind=\"src\" path=\"src\"/>"
                + "<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/>"
                + "<classpathentry kind=\"output\" path=\"bin\"/></classpath>");
        write("src/com/x/A.java", "class A {}");
        write("bin/com/x/A.class", "A");
        write("bin/com/x/A$1.class", "A$1");
        write("bin/com/x/AB.class", "AB");
        write("src/conf.properties", "k=v");
        write("WebRoot/index.jsp", "<html/>");
    }

    /**
     * Every commit is read under the repository path /trunk/demo, so changed paths outside it,
     * such as /trunk/other/src/B.java, belong to no project here.
     */
    private Map<String, Set<String>> select(LogEntry... entries) {
        return ExportUploadSvc.getUploadFilePaths(
                new SVNHistoryPage(new StructuredSelection(entries), () -> "/trunk/demo"));
    }

    private LogEntry commit(String... paths) {
        return new LogEntry(project.toFile(), Stream.of(paths).map(LogEntryChangePath::new)
                .toArray(LogEntryChangePath[]::new));
    }

    @Test
    void exportsClassesInnerClassesAndFilesOfSelectedCommits() throws Exception {
        writeProject();
        // Gone.java has no source or class on disk, and B.java lies outside /trunk/demo. Neither
        // appears among the expected exports, yet exportFile still returns true, so such paths are
        // skipped rather than failing the export.
        Map<String, Set<String>> paths = select(
                commit("/trunk/demo/src/com/x/A.java", "/trunk/demo/src/conf.properties",
                        "/trunk/other/src/B.java"),
                commit("/trunk/demo/WebRoot/index.jsp", "/trunk/demo/src/com/x/Gone.java"));

        assertTrue(ExportUploadSvc.exportFile(target.toString(), paths));
        try (Stream<Path> files = Files.walk(target)) {
            assertEquals(new TreeSet<>(Set.of("bin/com/x/A.class", "bin/com/x/A$1.class",
                    "bin/conf.properties", "WebRoot/index.jsp")),
                    files.filter(Files::isRegularFile).map(f -> target.relativize(f).toString())
                            .collect(Collectors.toCollection(TreeSet::new)));
        }
        // A changed file under src lands in bin with its content unchanged.
        assertEquals("k=v", Files.readString(target.resolve("bin/conf.properties")));
    }

    @Test
    void errorPaths() throws Exception {
        // An empty selection gives an empty map.
        assertTrue(select().isEmpty(), "未选择提交批次");

        write("src/com/x/A.java", "class A {}");
        // The project has no .classpath yet, so the export throws a message asking the user to
        // right-click the project to export.
        Map<String, Set<String>> paths = select(commit("/trunk/demo/src/com/x/A.java"));
        Exception e = assertThrows(Exception.class,
                () -> ExportUploadSvc.exportFile(target.toString(), paths));
        assertTrue(e.getMessage().startsWith("请右键您要导出更新文件的项目"), e.getMessage());

        writeProject();
        // With the project complete but A.class deleted, the export fails and its message contains
        // that class file's full path.
        Files.delete(project.resolve("bin/com/x/A.class"));
        e = assertThrows(Exception.class, () -> ExportUploadSvc.exportFile(target.toString(), paths));
        assertTrue(e.getMessage().contains(new File(project.toFile(), "bin/com/x/A.class").getPath()),
                e.getMessage());
    }
}

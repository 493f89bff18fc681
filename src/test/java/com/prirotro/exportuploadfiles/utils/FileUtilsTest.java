/*
 * Checks whether FileUtils.copy treats a target as a folder or a file, and how getSimpleFileName
 * and getFileSuffix split a name at its dot.
 */
package com.prirotro.exportuploadfiles.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {
    @TempDir
    Path dir;

    @Test
    void copyTreatsTargetWithoutDotAsFolder() throws Exception {
        File src = Files.writeString(dir.resolve("a.txt"), "abc").toFile();

        // out/sub has no dot, so it is a folder and the copy keeps the name a.txt. out2/b.cfg has
        // a dot, so it becomes the copy itself; neither directory exists beforehand.
        assertTrue(FileUtils.copy(src, dir.resolve("out/sub").toFile()));
        assertEquals("abc", Files.readString(dir.resolve("out/sub/a.txt")));

        assertTrue(FileUtils.copy(src, dir.resolve("out2/b.cfg").toFile()));
        assertEquals("abc", Files.readString(dir.resolve("out2/b.cfg")));

        // A missing source makes copy return false rather than throw.
        assertFalse(FileUtils.copy(dir.resolve("missing.txt").toFile(), dir.resolve("out").toFile()));
    }

    @Test
    void fileNameAndSuffix() throws Exception {
        File f = Files.writeString(dir.resolve("A.class"), "").toFile();
        File plain = Files.writeString(dir.resolve("README"), "").toFile();

        assertEquals("A", FileUtils.getSimpleFileName(f));
        assertEquals(".class", FileUtils.getFileSuffix(f));
        assertEquals("README", FileUtils.getSimpleFileName(plain));
        assertEquals("", FileUtils.getFileSuffix(plain));
        // A file that does not exist gives an empty name, while README, which has no dot, keeps
        // its whole name.
        assertEquals("", FileUtils.getSimpleFileName(dir.resolve("none.txt").toFile()));
    }
}

/*
 * Static helpers for copying files or directory trees and for splitting a file name at its last
 * dot. copy recurses through a source directory and writes every file flat into the same target
 * directory, treating a target whose name has no dot as a directory. The name helpers return an
 * empty string when the file does not exist.
 */
package com.prirotro.exportuploadfiles.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {
    /**
     * 文件拷贝
     * @param from 源文件或目录
     * @param to 目标目录或文件（名称中不含"."时视为目录）
     */
    public static boolean copy(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        boolean isSuccess = true;
        if(!to.exists()) {
            // A missing dotless target is created as a directory; otherwise only its parent is
            // created.
            if(to.getName().indexOf(".") == -1) {
                isSuccess = to.mkdirs();
            }else {
                if(!to.getParentFile().exists()) {
                    isSuccess = to.getParentFile().mkdirs();
                }
            }
            if(!isSuccess) {
                return false;
            }
        }
        if (from.isDirectory()) {
            // A directory source needs a directory target, so a target such as out.txt fails here.
            if (!to.isDirectory()) {
                return false;
            }
            for (File f : from.listFiles()) {
                if(!copy(f,to)) {
                    return false;
                }
            }
            return true;
        }else {
            // A dotless target is a directory, so copying a.txt to out writes out/a.txt.
            if(to.getName().indexOf(".") == -1) {
                to = new File(to,from.getName());
            }
        }
        try {
            FileInputStream in = new FileInputStream(from);
            FileOutputStream out = new FileOutputStream(to);
            byte bt[] = new byte[1024];
            int c;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ((c = in.read(bt)) > 0) {
                out.write(bt, 0,c);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 获取文件名称(不带文件后缀名)
     */
    public static String getSimpleFileName(File f) {
        if (!f.exists()) {
            return "";
        }
        // Uses the last dot, so a.tar.gz gives a.tar.
        int dotIndex = f.getName().lastIndexOf(".");
        if (dotIndex == -1) {
            return f.getName();
        }
        return f.getName().substring(0, dotIndex);
    }

    /**
     * 获取文件后缀名
     */
    public static String getFileSuffix(File f) {
        if (!f.exists()) {
            return "";
        }
        int dotIndex = f.getName().lastIndexOf(".");
        if (dotIndex == -1) {
            return "";
        }
        // The suffix keeps its dot: a.tar.gz gives .gz.
        return f.getName().substring(dotIndex);
    }

}

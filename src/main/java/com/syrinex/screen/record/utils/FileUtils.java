/*
 * Small file helpers over java.io for creating directories, copying, deleting and renaming by
 * path, and making a timestamp name. Failures come back as a status string or false rather than as
 * exceptions.
 */
package com.syrinex.screen.record.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 创建目录，返回结果说明
     */
    public static String createDirectory(String path) {
        File dir = new File(path);
        // An existing directory returns "exists" untouched; a plain file at the path falls
        // through, and mkdirs then fails.
        if (dir.isDirectory()) {
            return "exists";
        }
        return dir.mkdirs() ? "created" : "failed";
    }

    public static String getTimestampName() {
        // Second precision, so two calls within the same second return the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and each pass writes only the n bytes that read
            // delivered.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}

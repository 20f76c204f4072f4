/*
 * Names and places recording files. The folder is "record" inside the app-specific external files
 * directory. The name is the prefix, an underscore and a timestamp to the millisecond, shaped like
 * prefix_yyyyMMdd_HHmmss_SSS, with no extension.
 */
package com.pribevia.mediaprojection.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制文件的目录与文件名
 */
public class FileUtils {

    public static File getOutputDir(Context context) {
        return new File(context.getExternalFilesDir(null), "record");
    }

    public static String createFileName(String prefix) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}

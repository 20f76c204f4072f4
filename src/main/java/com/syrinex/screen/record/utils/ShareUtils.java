/*
 * Opens the system chooser to share one video file as a FileProvider content Uri with a temporary
 * read grant.
 */
package com.syrinex.screen.record.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 分享
 */
public class ShareUtils {

    public static void shareVideo(Context context, String path) {
        // The authority is packageName + ".fileprovider"; getUriForFile throws if no matching
        // provider covers the path.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享视频"));
    }
}

/*
 * Either entry point funnels into request with the hosting activity, whose result registry serves
 * both cases. Already granted permissions are skipped, and the rest are asked for together through
 * a launcher that is removed after its single answer. The settings branch ends the request early.
 */
package com.syrinex.screen.record.utils;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionHelper;

/**
 * 权限申请：MANAGE_EXTERNAL_STORAGE 打开其设置页（请求码 1025，由页面的 handlePermissionReturn 接着处理），
 * 其余权限走运行时申请，全部授予后回调 onGranted
 */
public class PermissionUtils {
    /**
     * Gives each registration a distinct key, e.g. permissions#0 then permissions#1, so requests
     * never share a launcher.
     */
    private static int requestCount = 0;

    public interface Callback {
        void onGranted();
    }

    public static void requestPermissions(Fragment fragment, Callback callback, String... permissions) {
        request(fragment.requireActivity(), fragment, callback, permissions);
    }

    public static void requestPermissions(ComponentActivity activity, Callback callback, String... permissions) {
        request(activity, null, callback, permissions);
    }

    private static void request(ComponentActivity activity, Fragment fragment, Callback callback, String... permissions) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionHelper.isGranted(activity, permission)) {
                continue;
            }
            // Returns at once: permissions listed after this one are not requested, and callback
            // is not called here.
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 1025);
                } else {
                    activity.startActivityForResult(intent, 1025);
                }
                return;
            }
            runtime.add(permission);
        }
        // Nothing left to ask, so callback runs synchronously before request returns.
        if (runtime.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The one-element list lets the result lambda reach the launcher it is registered with,
        // which does not exist yet when the lambda is created.
        List<ActivityResultLauncher<String[]>> holder = new ArrayList<>();
        holder.add(activity.getActivityResultRegistry().register("permissions#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Registered without a lifecycle owner, so it must be unregistered by hand
                    // after its one use.
                    holder.get(0).unregister();
                    // A single denial means callback is never called for this request.
                    if (!result.containsValue(false)) {
                        callback.onGranted();
                    }
                }));
        holder.get(0).launch(runtime.toArray(new String[0]));
    }
}

/*
 * Checks one permission: MANAGE_EXTERNAL_STORAGE through Environment's storage-manager query,
 * everything else through checkSelfPermission.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * 权限检查；MANAGE_EXTERNAL_STORAGE 在应用是外部存储管理者时才算已授予
 */
public class PermissionHelper {

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            // Below Android R this is always false, because the storage-manager query exists only
            // from R on.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

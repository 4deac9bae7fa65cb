/*
 * Checks and lists the app's two storage permissions, read and write external storage. Below
 * Android M (API 23), permissions are granted at install, so allow returns true without consulting
 * PermissionResultHandler.
 */
package net.valvinex.callflash.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import unnamed.PermissionItem;
import unnamed.PermissionResultHandler;

public final class CfPermissionUtil {
    public static boolean allow(Context context, String... permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionResultHandler.allPermissionsGranted(context, permission);
    }

    public static boolean isStoragePermissionAllowed(Context context) {
        return allow(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds a fresh list on each call, write then read, matching the pair that
     * isStoragePermissionAllowed checks.
     */
    public static ArrayList<PermissionItem> getRequirePermissions(Activity activity) {
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        permissions.add(new PermissionItem(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
        return permissions;
    }
}

package com.rentarix;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.List;

import unnamed.PermissionResultHandler;

/**
 * Permission checks of the AppMixActivity gate, over the shared permission handler.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Context context, List<String> permissions) {
        return PermissionResultHandler.allPermissionsGranted(context, permissions.toArray(new String[0]));
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        return PermissionResultHandler.shouldShowRationale(activity, permissions.toArray(new String[0]));
    }
}

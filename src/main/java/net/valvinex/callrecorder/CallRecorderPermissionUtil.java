/*
 * Lists the four runtime permissions the recorder needs (contacts, phone state, external storage
 * writing and audio recording), checks whether they are all granted, and requests them under a
 * private request code. requestPermissions returns the PermissionOptions whose callback first
 * enables call recording on allow and then forwards to the caller's listener. The activity must
 * keep those options and pass them back to onRequestPermissionsResult, which handles only results
 * with this request code while the activity is not finishing.
 */
package net.valvinex.callrecorder;

import android.Manifest;
import android.app.Activity;

import java.util.ArrayList;

import net.valvinex.callrecorder.utils.CrPrefManager;

import unnamed.PermissionAllowListener;
import unnamed.PermissionItem;
import unnamed.PermissionOptions;
import unnamed.PermissionRequester;
import unnamed.PermissionResultHandler;

public class CallRecorderPermissionUtil {
    /**
     * Used both to send the request and to filter results; results with any other code are
     * ignored.
     */
    private static final int REQUEST_PERMISSION = 3213;

    /**
     * Builds a new list on every call, always in this order.
     */
    public static ArrayList<PermissionItem> getRequirePermissions(Activity activity) {
        ArrayList<PermissionItem> allPermissions = new ArrayList<>();
        allPermissions.add(new PermissionItem(activity, Manifest.permission.READ_CONTACTS));
        allPermissions.add(new PermissionItem(activity, Manifest.permission.READ_PHONE_STATE));
        allPermissions.add(new PermissionItem(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        allPermissions.add(new PermissionItem(activity, Manifest.permission.RECORD_AUDIO));
        return allPermissions;
    }

    public static boolean isAllPermissionGranted(Activity activity) {
        // A null activity counts as not granted, which is the path when onCreated was not given an
        // AppCompatActivity.
        if (activity == null) return false;
        return PermissionResultHandler.areAllGranted(activity, getRequirePermissions(activity));
    }

    public static PermissionOptions requestPermissions(Activity activity, PermissionAllowListener permissionListener) {
        // Requests permission.
        PermissionOptions permissionOptions = new PermissionOptions()
                .setPermissions(getRequirePermissions(activity))
                .setCallback(new PermissionAllowListener() {
                    @Override
                    public void onAllow() {
                        // The superclass runs first, then recording is enabled, then the caller's
                        // listener is told.
                        super.onAllow();
                        CrPrefManager.setEnableCallRecord(true);
                        if (permissionListener != null) {
                            permissionListener.onAllow();
                        }
                    }

                    @Override
                    public void onDeny() {
                        super.onDeny();
                        if (permissionListener != null) {
                            permissionListener.onDeny();
                        }
                    }
                });
        new PermissionRequester(permissionOptions).requestPermission(activity, REQUEST_PERMISSION);
        return permissionOptions;
    }

    public static void onRequestPermissionsResult(Activity activity, PermissionOptions permissionOptions, int requestCode, String[] permissions, int[] grantResults) {
        // permissionOptions must be non-null here, because its callback is read for matching
        // results.
        if (requestCode == REQUEST_PERMISSION && !activity.isFinishing()) {
            PermissionResultHandler.handleResult(activity, permissions, grantResults, permissionOptions.getCallback());
        }
    }
}

/*
 * Checks, requests and reports Android runtime permissions for lists of PermissionItem. A request
 * with options first goes through handlePermissions. That step either sends the user to the
 * settings screen of the first ungranted special permission or strips the special items out of the
 * options. The list-based requestPermissions then reports onAllow, shows a RationaleDialog, or
 * calls ActivityCompat.requestPermissions. Grant results passed to handleResult become onAllow,
 * onDeny, or onDontAskAgain together with a settings dialog. Throughout, a permission whose
 * minimum SDK in minSdkByPermission is above the device's is counted as granted.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import com.appplatform.runtimepermission.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PermissionResultHandler {

    /**
     * Mapping from permission as key and min SDK version as value.
     */
    private static final SimpleArrayMap<String, Integer> minSdkByPermission;

    static {
        // Map< permission, SDKint>
        minSdkByPermission = new SimpleArrayMap<>(8);
        // A permission with no entry in this map counts as supported on every SDK level; see
        // isSdkSupported.
        minSdkByPermission.put(Manifest.permission.ADD_VOICEMAIL, Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        minSdkByPermission.put(Manifest.permission.BODY_SENSORS, Build.VERSION_CODES.KITKAT_WATCH);
        minSdkByPermission.put(Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put(Manifest.permission.USE_SIP, Build.VERSION_CODES.GINGERBREAD);
        minSdkByPermission.put(Manifest.permission.WRITE_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put(Manifest.permission.SYSTEM_ALERT_WINDOW, Build.VERSION_CODES.M);
        minSdkByPermission.put(Manifest.permission.WRITE_SETTINGS, Build.VERSION_CODES.M);

        // Special permissions.
        minSdkByPermission.put("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",
                Build.VERSION_CODES.JELLY_BEAN_MR2);
        minSdkByPermission.put("android.permission.PACKAGE_USAGE_STATS", Build.VERSION_CODES.M);
    }

    public static boolean allGranted(final int... grantResults) {
        // An empty array yields false, so a result with no entries is never reported as allowed.
        // Otherwise every entry must equal PERMISSION_GRANTED.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSdkSupported(String permission) {
        // Returns true when the permission has no entry or the device SDK is at or above its
        // entry. For example, WRITE_SETTINGS maps to M (23), so on SDK 22 this is false and
        // callers skip that permission as if it were granted.
        Integer minSdk = minSdkByPermission.get(permission);
        if (minSdk == null || Build.VERSION.SDK_INT >= minSdk) {
            return true;
        }
        return false;
    }

    public static boolean allPermissionsGranted(Context context, final String... permissions) {

        // Only a supported permission that is not granted can make this false. An empty argument
        // list returns true.
        for (String permission : permissions) {
            boolean supported = isSdkSupported(permission);
            boolean granted = isGranted(context, permission);
        /*
         * if sdk version < minsdk, the permission will be ignored.
         * If sdk >= minsdk, check by permission status.
         */
            if (supported) {
                if (!granted) {
                    return false;
                }
            }
        }
        return true;
    }



    public static boolean isGranted(Context context, String permission) {
        // On M and later, a device whose manufacturer is Xiaomi takes its answer from checkAppOps
        // instead of the plain check. Everywhere else PermissionChecker decides, and a
        // RuntimeException from it leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            /*
             * On Xiaomi devices the app op of the permission is checked as well.
             */
            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                return checkAppOps(context, permission);
            }

        }

        boolean granted = false;
        try {
            final int permissionState = PermissionChecker.checkSelfPermission(context, permission);
            granted = permissionState == PermissionChecker.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
        }

        return granted;
    }

    private static boolean checkAppOps(Context context, String permission) {
        // permissionToOp gives null for a permission with no app op, and such a permission then
        // counts as granted without any further check.
        final String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
      /*
      permission has no related app op
      */
            return true;
        }
        // The app op must be MODE_ALLOWED and the runtime permission must also be granted; either
        // one alone gives false. noteOp also records an access of the op for this uid and package.
        final int noteOp = AppOpsManagerCompat.noteOp(context, op, Process.myUid(), context.getPackageName());
        return noteOp == AppOpsManagerCompat.MODE_ALLOWED && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Return true if user choose deny permission ,but rationale description expected to show.
     */
    public static boolean shouldShowRationale(final Activity activity, final String... permissions) {

        // True as soon as any one permission wants a rationale, and false for an empty array. The
        // system also answers false after a denial with "don't ask again", and handleResult treats
        // false after a denial as that case.
        for (String permission : permissions) {
            boolean can = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            if (can)
                return true;
        }


        return false;

    }


    /**
     * Should show rationale description of permission?
     *
     * @param activity    activity of host
     * @param permissions target permissions
     * @return true -> show
     */
    public static boolean shouldShowRationale(final Activity activity, List<PermissionItem> permissions) {
        // Same rule as the array form, reading the permission string from each item.
        for (PermissionItem permission : permissions) {
            boolean can = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.getPermission());

            if (can)
                return true;
        }


        return false;

    }


    /**
     * open application info detailed
     */
    public static void openAppSettings(Context context) {
        // A null context returns without doing anything. Otherwise the intent opens this app's
        // details page in system settings as a new task kept out of recents.
        if (context == null)
            return;
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Request permission in standard mode and callback a result
     *
     * @param activity which reuqest permission
     * @param options  all option include permission request description and callback when finish
     */
    public static void requestPermissions(Activity activity, int requestCode, PermissionOptions options) {
        // getCallback creates an empty listener when none is set, so this check does not stop
        // requests built with PermissionOptions.
        if (options.getCallback() == null)
            return;
        // When checkPermissions returns false, the user has just been sent to a settings screen,
        // and no runtime request is made on this call.
        if (checkPermissions(activity, options))
            requestWithOptions(activity, options, requestCode);
    }

    private static boolean checkPermissions(Activity activity, PermissionOptions options) {
        // The callback writes the filtered list back into the options, so requestWithOptions later
        // reads the list without special permissions.
        return handlePermissions(activity, options.getPermissions(), new ResultCallback() {
            @Override
            public void onResult(List<PermissionItem> out) {
                options.setPermissions(out);
            }
        });
    }

    public static boolean handlePermissions(Activity activity, List<PermissionItem> original, ResultCallback callback) {
        // Returns true at once, without calling the callback, when every item is granted or
        // unsupported. Otherwise the special items are checked in list order. The first one that
        // is supported and not granted opens its settings screen and returns false, leaving the
        // list untouched. If none does, every special item is removed from the list in place, so
        // the list must be mutable. For example, [CAMERA, granted special] gives the callback
        // [CAMERA].
        if (areAllGranted(activity, original)) {
            return true;
        }
        List<PermissionItem> reduce = new ArrayList<>();

        for (PermissionItem item : original) {
            String permission = item.getPermission();
         /* if sdk version < minsdk, the permission will be ignored.
         * If sdk >= minsdk, check by permission status.*/
            if (item.isSpecial()) {
                SpecialPermission sp = SpecialPermission.fromPermission(permission);
                boolean supported = isSdkSupported(permission);
                boolean granted = sp.isGranted(activity);
                if (supported && !granted) {
                    GuideConfig config = new GuideConfig.Builder().setScrollable(sp.requiresRecheck()).build();
                    Intent intent = sp.getSettingsIntent(activity);
                    // Only one settings screen is opened per call; any later ungranted special
                    // permission waits for a later call.
                    SettingsLauncher.launchIntent(activity, config, intent);
                    return false;
                }
                reduce.add(item);
            }
        }
        original.removeAll(reduce);

        callback.onResult(original);
        return true;
    }

    /**
     * Request permission in standard mode and callback a result
     *
     * @param context           which reuqest permission
     * @param permissions       permissions which needed
     * @param showDialog        when false and a rationale should be shown, a rationale dialog is shown before the request
     * @param requestCode       code to to identify request in activity resull
     * @param permissionAllowListener callback when request permission finished
     */
    public static void requestPermissions(Activity context, List<PermissionItem> permissions, boolean showDialog, final int requestCode, final PermissionAllowListener permissionAllowListener) {
        // When everything is granted or unsupported, the listener gets onAllow right away and no
        // system prompt appears.
        if (areAllGranted(context, permissions)) {
            permissionAllowListener.onAllow();
            return;
        }

        // dontShow is true when showDialog was false. Requests from PermissionRequester therefore
        // show the rationale dialog whenever the system reports that one is due.
        final boolean dontShow = !showDialog;
        final boolean shouldShow = shouldShowRationale(context, permissions);

        // The array keeps list order and holds every item, including those already granted or
        // unsupported.
        final String[] permissionArray = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {

            permissionArray[i] = permissions.get(i).getPermission();
        }
     /* show the rationale dialog before requesting
      */
        if (dontShow && shouldShow) {
            // Reached only when showDialog was false and at least one permission wants a
            // rationale; otherwise the system request goes out directly.
            final RationaleDialog rationaleDialog = new RationaleDialog(context)
                    .setTitle(R.string.rtp_rationale_dialog_title)
                    .setMessage(R.string.rtp_rationale_dialog_message)
                    .setNegativeButton(R.string.rtp_rationale_dialog_negative, new RationaleDialog.NegativeListener() {
                        @Override
                        public void onNegativeClick() {
                            // Refusing, or cancelling the dialog, which RationaleDialog routes to
                            // this same listener, reports onDeny without any system request.
                            permissionAllowListener.onDeny();
                        }
                    })
                    .setPositiveButton(R.string.rtp_rationale_dialog_positive, new RationaleDialog.PositiveListener() {
                        @Override
                        public void onPositiveClick() {
                            // The system prompt appears only after the user accepts. Its result
                            // arrives later in the activity, where handleResult can map it.
                            ActivityCompat.requestPermissions(context, permissionArray, requestCode);
                        }
                    });
            rationaleDialog.show();

        } else
            ActivityCompat.requestPermissions(context, permissionArray, requestCode);
    }

    /**
     * Request permission in standard mode and callback a result
     *
     * @param context               which reuqest permission
     * @param permissions               used to check permission state list
     * @param grantResults              result list for each permission requested
     * @param permissionAllowListener callback when request permission finished
     */
    public static void handleResult(Activity context, String[] permissions, int[] grantResults, PermissionAllowListener permissionAllowListener) {
        // An empty result array counts as not granted. On failure, if no permission wants a
        // rationale any more, the settings dialog is shown and onDontAskAgain fires at once,
        // before the user answers that dialog; otherwise onDeny fires.
        final boolean allGranted = allGranted(grantResults);
        if (allGranted) {
            permissionAllowListener.onAllow();
        } else {
            if (!shouldShowRationale(context, permissions)) {
                /*said that when user denied permission without asking again*/
                showSettingsDialog(context, permissions, permissionAllowListener);
                permissionAllowListener.onDontAskAgain();
            } else
                permissionAllowListener.onDeny();
        }
    }

    /**
     * @param context   which reuqest permission
     * @param permissionItems permissions which needed callback to to identify request in
     * @return list for permission that not granted yet
     * activity resull
     */
    public static List<PermissionItem> getDeniedPermissions(Activity context, List<PermissionItem> permissionItems) {
        // Returns, in input order, each supported item that is not granted. Special items are
        // checked through SpecialPermission and the others through isGranted. A null or empty
        // input gives an empty list.
        List<PermissionItem> out = new ArrayList<>();
        if (permissionItems == null || permissionItems.isEmpty())
            return out;
        for (PermissionItem item : permissionItems) {
            final String permission = item.getPermission();
            final boolean supported = isSdkSupported(permission);
            if (item.isSpecial()) {
                final boolean granted = SpecialPermission.fromPermission(permission).isGranted(context);
                if (supported && !granted)
                    out.add(item);
            } else {
                final boolean notGranted = !isGranted(context, permission);
                if (supported && notGranted)
                    out.add(item);
            }


        }
        return out;
    }

    /*
    * check if all permissions (normal/special) granted **/
    public static boolean areAllGranted(Activity context, List<PermissionItem> permissionItems) {
        // Uses the same rules as getDeniedPermissions, so it is true exactly when that list would
        // be empty, including for a null or empty input. It returns false at the first supported
        // item that is not granted.
        boolean flag = true;
        if (permissionItems == null || permissionItems.isEmpty())
            return flag;
        for (PermissionItem item : permissionItems) {
            final String permission = item.getPermission();
            final boolean supported = isSdkSupported(permission);
            if (item.isSpecial()) {
                final boolean granted = SpecialPermission.fromPermission(permission).isGranted(context);
                if (supported && !granted)
                    return false;
            } else {
                final boolean notGranted = !isGranted(context, permission);
                if (supported && notGranted)
                    return false;
            }


        }
        return flag;
    }

    public static void notifyIfAllowed(Activity context, List<PermissionItem> permissionItems, PermissionAllowListener permissionAllowListener) {
        // Only reports success; when any permission is still missing, the listener is not called
        // at all.
        boolean all = areAllGranted(context, permissionItems);
        if (all)
            permissionAllowListener.onAllow();
    }

    /**
     * Shows a dialog that leads the user to the app's settings page to grant the denied permissions.
     */
    private static void showSettingsDialog(final Activity context, String[] permissions, final PermissionAllowListener callback) {

        // The set drops duplicate titles, so two permissions with the same title show it once. A
        // HashSet has no fixed order, so the names may appear in any order.
        Set<String> replace = new HashSet<>();
        for (String s : permissions) {
            if (!isGranted(context, s))
                replace.add(PermissionType.forPermission(s).getTitle(context));
        }
        // With titles A and B the loop builds " A, B," (length 6). trim gives "A, B,", and
        // substring(0, 4) gives "A, B". With one title, " A," becomes "A". The end index uses the
        // untrimmed length, so exactly the trailing comma is cut. With no titles the name stays
        // empty.
        String permissionName = "";
        for (String s : replace)
            permissionName = permissionName.concat(" ").concat(s).concat(",");
        if (permissionName.length() > 2)
            permissionName = TextUtils.substring(permissionName.trim(), 0, permissionName.length() - 2);
        final RationaleDialog dialog = new RationaleDialog(context)
                .setTitle(R.string.rtp_setting_dialog_title)
                .setMessage(context.getString(R.string.rtp_setting_dialog_body, permissionName))
                .setNegativeButton(R.string.rtp_setting_dialog_negative, new RationaleDialog
                        .NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        // Closing the dialog, or cancelling it, which RationaleDialog routes here
                        // too, reports onCloseSettingDialog.
                        callback.onCloseSettingDialog();
                    }
                });
        // The positive button is set after the declaration because its listener refers to dialog,
        // which a variable's own initializer cannot use.
        dialog.setPositiveButton(R.string.rtp_setting_dialog_positive, new RationaleDialog.PositiveListener() {
            @Override
            public void onPositiveClick() {
                openAppSettings(context);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private static void requestWithOptions(Activity context, PermissionOptions options, int requestCode) {
        // Passes the options' possibly filtered list, the dialog flag and the listener to the
        // list-based overload.
        requestPermissions(context, options.getPermissions(), options.getShowDialog(), requestCode, options.getCallback());
    }

    /**
     * result listener from {@link PermissionResultHandler}
     */
    public static interface ResultCallback {
        /**
         * Receives the list that remains after the special permissions were removed.
         */
        public void onResult(List<PermissionItem> out);

    }
}

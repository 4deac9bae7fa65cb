/*
 * Checks runtime and overlay permissions and runs two permission request flows: one for the
 * combined feature set, whose permission items are gathered by reflection from other modules, and
 * one for the camera needed by call flash. Each request builds PermissionOptions with a listener,
 * hands it to PermissionRequester under its own request code, and returns the options. The
 * Activity must pass those options back into onRequestPermissionsResult so the grant results reach
 * the listener. Listener outcomes are announced on the default EventBus, and on success they
 * enable the matching feature and start CallLibsPhoneStateService.
 */
package net.valvinex.calllibs.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valvinex.calllibs.CallLibsCallRecorderServiceApi;
import net.valvinex.calllibs.event.CallLibsAppMessageEvent;
import net.valvinex.calllibs.event.CallLibsCallFlashFeatureStateChangeEvent;
import net.valvinex.calllibs.event.CallLibsPermissionRequireEvent;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;

import org.greenrobot.eventbus.EventBus;
import unnamed.PermissionAllowListener;
import unnamed.PermissionItem;
import unnamed.PermissionOptions;
import unnamed.PermissionRequester;
import unnamed.PermissionResultHandler;

public final class CallLibsPermissionUtil {
    /**
     * Below API 23 permissions are granted at install time, so the check reports true; otherwise
     * every listed permission must be granted.
     */
    public static boolean allow(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return  PermissionResultHandler.allPermissionsGranted(context, permissions);
    }

    public static void requestPermission() {
        EventBus.getDefault().post(new CallLibsAppMessageEvent("REQUEST_PERMISSION"));
    }

    /**
     * Checks each permission on its own and keeps input order and any duplicates; an empty result
     * means all are granted.
     */
    public static List<String> getPermissionsNotAllow(Context context, String... permissions) {
        List<String> permissionsDeny = new ArrayList<>();
        for (String permission : permissions) {
            if (!allow(context, permission))
                permissionsDeny.add(permission);
        }
        return permissionsDeny;
    }

    /**
     * Overlay drawing needs no special grant before API 23.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Distinct from RQC_REQUEST_CALL_FLASH. Both codes reach the same handler below, which then
     * uses whichever callback the supplied options hold.
     */
    private final static int RQC_REQUEST_PERMISSION = 34431;
    public static PermissionOptions requestRequirePermission(Activity activity) {
        // A class that is absent from the build adds an empty list, so the request covers only the
        // modules that are present.
        List<PermissionItem> permissions = new ArrayList<>(getPermissionsByClassName(activity, "net.valvinex.callflash.helper.CfPermissionUtil"));
        permissions.addAll(getPermissionsByClassName(activity, "net.valvinex.callrecorder.CallRecorderPermissionUtil"));

        PermissionOptions options = new PermissionOptions().setPermissions(permissions).setCallback(new PermissionAllowListener() {
            @Override
            public void onAllow() {
                super.onAllow();
                CallLibsCallRecorderServiceApi.setEnableCallRecord(true);
                EventBus.getDefault().post(new CallLibsPermissionRequireEvent(CallLibsPermissionRequireEvent.CallLibsPermissionEvent.ALLOW));
                CallLibsPhoneStateService.start(activity);
            }

            @Override
            public void onDeny() {
                super.onDeny();
                EventBus.getDefault().post(new CallLibsPermissionRequireEvent(CallLibsPermissionRequireEvent.CallLibsPermissionEvent.DENY));
            }

            @Override
            public void onCloseSettingDialog() {
                super.onCloseSettingDialog();
                EventBus.getDefault().post(new CallLibsPermissionRequireEvent(CallLibsPermissionRequireEvent.CallLibsPermissionEvent.CLOSE_SETTING_DIALOG));
            }

            @Override
            public void onDontAskAgain() {
                super.onDontAskAgain();
                EventBus.getDefault().post(new CallLibsPermissionRequireEvent(CallLibsPermissionRequireEvent.CallLibsPermissionEvent.DONT_ASK_AGAIN));
            }
        });
        PermissionRequester requester = new PermissionRequester(options);
        requester.requestPermission(activity, RQC_REQUEST_PERMISSION);
        return options;
    }

    public static void onRequestPermissionsResult(Activity activity, PermissionOptions options, int requestCode, String[] permissions, int[] grantResults) {
        // Without options from an earlier request there is no listener to notify, so results are
        // dropped; request codes other than the two defined here are ignored.
        if (options == null) return;
        if (requestCode == RQC_REQUEST_PERMISSION || requestCode == RQC_REQUEST_CALL_FLASH)
            PermissionResultHandler.handleResult(activity, permissions, grantResults, options.getCallback());
    }

    /**
     * Looks up a public static getRequirePermissions(Activity) on the named class and invokes it
     * with a null receiver. Any of the caught reflection failures is printed and turns into an
     * empty immutable list. The returned list is cast without checking its element type.
     */
    private static List<PermissionItem> getPermissionsByClassName(Activity activity, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getRequirePermissions", Activity.class);
            method.setAccessible(true);
            return (List<PermissionItem>) method.invoke(null, activity);
        } catch (NoSuchMethodException| ClassNotFoundException| InvocationTargetException| IllegalAccessException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * True only when both write and read external storage are granted, and always below API 23.
     */
    public static boolean isStoragePermissionAllowed(Context context) {
        return allow(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private final static int RQC_REQUEST_CALL_FLASH = 34415;
    /**
     * Requests the camera permission alone. A grant turns the flash preference on; deny,
     * don't-ask-again and closing the settings dialog all turn it off.
     */
    public static PermissionOptions requestEnableCallFlashFeature(Activity activity) {
        PermissionOptions options = new PermissionOptions().setPermissions(activity, Manifest.permission.CAMERA).setCallback(new PermissionAllowListener() {
            @Override
            public void onAllow() {
                super.onAllow();
                // setEnableFlashLight also posts a TOGGLE_FLASH app message, so subscribers get
                // that as well as the state change event below, which carries the value just
                // stored.
                CallLibsPreferencesUtil.get().setEnableFlashLight(true);
                EventBus.getDefault().post(new CallLibsCallFlashFeatureStateChangeEvent(CallLibsPreferencesUtil.get().isEnableFlashLight()));
                CallLibsPhoneStateService.start(activity);
            }

            @Override
            public void onDeny() {
                super.onDeny();
                CallLibsPreferencesUtil.get().setEnableFlashLight(false);
                EventBus.getDefault().post(new CallLibsCallFlashFeatureStateChangeEvent(false));
            }

            @Override
            public void onDontAskAgain() {
                super.onDontAskAgain();
                CallLibsPreferencesUtil.get().setEnableFlashLight(false);
                EventBus.getDefault().post(new CallLibsCallFlashFeatureStateChangeEvent(false));
            }

            @Override
            public void onCloseSettingDialog() {
                super.onCloseSettingDialog();
                CallLibsPreferencesUtil.get().setEnableFlashLight(false);
                EventBus.getDefault().post(new CallLibsCallFlashFeatureStateChangeEvent(false));
            }
        });
        PermissionRequester requester = new PermissionRequester(options);
        requester.requestPermission(activity, RQC_REQUEST_CALL_FLASH);
        return options;
    }
}

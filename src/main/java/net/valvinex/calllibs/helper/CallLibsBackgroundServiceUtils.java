package net.valvinex.calllibs.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

/**
 * Vendor auto-start settings: some phone makers stop background services unless the user allows
 * the app to start by itself in the maker's own settings screen.
 */
public final class CallLibsBackgroundServiceUtils {

    private static final String[] BRANDS_WITH_AUTO_START = {
            "xiaomi", "huawei", "honor", "oppo", "vivo", "letv", "meizu", "oneplus", "zte", "lenovo", "asus"
    };

    private static final ComponentName[] AUTO_START_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.meizu.safe", "com.meizu.safe.security.SHOW_APPSEC"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
            new ComponentName("cn.nubia.security", "cn.nubia.security.NubiaSecurity"),
            new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity")
    };

    private CallLibsBackgroundServiceUtils() {
    }

    /**
     * True on makers known to block background starts until auto-start is allowed.
     */
    public static boolean checkPhoneChina() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        for (String brand : BRANDS_WITH_AUTO_START) {
            if (manufacturer.contains(brand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the first auto-start settings screen this device has; does nothing when none exists.
     */
    public static void startPowerSaverIntent(Context context) {
        for (ComponentName component : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(component);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                continue;
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

/**
 * The special-access permissions of PermissionType (isSpecialAccess()), granted on a settings
 * screen instead of the runtime dialog.
 */
public enum SpecialPermission {

    SYSTEM_ALERT_WINDOW("android.permission.SYSTEM_ALERT_WINDOW", false) {
        @Override
        public boolean isGranted(Activity activity) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
        }

        @Override
        public Intent getSettingsIntent(Activity activity) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(activity));
        }
    },
    WRITE_SETTINGS("android.permission.WRITE_SETTINGS", false) {
        @Override
        public boolean isGranted(Activity activity) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity);
        }

        @Override
        public Intent getSettingsIntent(Activity activity) {
            return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri(activity));
        }
    },
    NOTIFICATION_ACCESS("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", true) {
        @Override
        public boolean isGranted(Activity activity) {
            return NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.getPackageName());
        }

        @Override
        public Intent getSettingsIntent(Activity activity) {
            return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        }
    },
    ACCESSIBILITY("android.permission.BIND_ACCESSIBILITY_SERVICE", true) {
        @Override
        public boolean isGranted(Activity activity) {
            String services = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) return false;
            for (String service : services.split(":")) {
                if (service.startsWith(activity.getPackageName() + "/")) return true;
            }
            return false;
        }

        @Override
        public Intent getSettingsIntent(Activity activity) {
            return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
    },
    PACKAGE_USAGE_STATS("android.permission.PACKAGE_USAGE_STATS", true) {
        @Override
        public boolean isGranted(Activity activity) {
            AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }

        @Override
        public Intent getSettingsIntent(Activity activity) {
            return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        }
    };

    private final String permission;
    /**
     * True when the settings screen lists every app, so the user has to find this one (the guide
     * scrolls); false when it opens on this app's own page.
     */
    private final boolean listScreen;

    SpecialPermission(String permission, boolean listScreen) {
        this.permission = permission;
        this.listScreen = listScreen;
    }

    /**
     * Returns null for a permission that is not special access.
     */
    public static SpecialPermission fromPermission(String permission) {
        for (SpecialPermission value : values()) {
            if (TextUtils.equals(value.permission, permission)) return value;
        }
        return null;
    }

    public abstract boolean isGranted(Activity activity);

    public abstract Intent getSettingsIntent(Activity activity);

    public boolean requiresRecheck() {
        return listScreen;
    }

    private static Uri packageUri(Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }
}

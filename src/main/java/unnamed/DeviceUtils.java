package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test devices for ad requests: in a debuggable build, this device's id in the form the ad SDK
 * prints for it (MD5 of ANDROID_ID, upper case); none in a release build.
 */
public class DeviceUtils {

    public static List<String> getDeviceList(Context context) {
        return getTestDevices(context);
    }

    public static List<String> getTestDevices(Context context) {
        List<String> devices = new ArrayList<>();
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!debuggable) {
            return devices;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            devices.add(md5(androidId));
        }
        return devices;
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest)).toUpperCase(Locale.US);
        } catch (Exception e) {
            return value.toUpperCase(Locale.US);
        }
    }
}

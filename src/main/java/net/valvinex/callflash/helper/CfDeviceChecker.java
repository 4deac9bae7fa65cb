/*
 * Identifies the device's system skin once and caches the result. It probes vendor system
 * properties through the getprop shell command in a fixed order, then checks the build display
 * string, and finally falls back to the uppercased manufacturer. The label is kept in DEVICE_NAME,
 * so later check calls only compare strings.
 */
package net.valvinex.callflash.helper;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CfDeviceChecker {
    private static String DEVICE_NAME = null;

    /**
     * The first property that returns non-empty text wins, so the order matters if several are
     * set. The comparison is case-sensitive and the labels are uppercase, so callers must pass
     * uppercase types.
     */
    public static boolean check(String type) {
        if (DEVICE_NAME != null) return DEVICE_NAME.equals(type);

        if (!TextUtils.isEmpty(getDeviceName("ro.miui.ui.version.name"))) {
            DEVICE_NAME = "MIUI";
        } else if (!TextUtils.isEmpty(getDeviceName("ro.build.version.emui"))) {
            DEVICE_NAME = "EMUI";
        } else if (!TextUtils.isEmpty(getDeviceName("ro.build.version.opporom"))) {
            DEVICE_NAME = "OPPO";
        } else if (!TextUtils.isEmpty(getDeviceName("ro.vivo.os.version"))) {
            DEVICE_NAME = "VIVO";
        } else if (!TextUtils.isEmpty(getDeviceName("ro.smartisan.version"))) {
            DEVICE_NAME = "SMARTISAN";
        } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
            DEVICE_NAME = "FLYME";
        } else {
            DEVICE_NAME = android.os.Build.MANUFACTURER.toUpperCase();
        }

        return DEVICE_NAME.equals(type);
    }

    /**
     * Runs getprop for one key and returns its first output line. On any exception it returns the
     * empty starting value, and readLine gives null when there is no output; TextUtils.isEmpty
     * treats both as unset.
     */
    private static String getDeviceName(String name) {
        String line = "";
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            Log.i("DeviceChecker", "getDeviceName: " + line);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}

package il.co.dorvinor.callrecorder.yoni;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import il.co.dorvinor.callrecorder.yoni.config.SettingsConfig;

import java.util.Calendar;
import java.util.Locale;

public class Utils {

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The number as the phone's country writes it, e.g. "0501234567" in Israel gives
     * "050-123-4567"; a number that cannot be formatted is returned as it is.
     */
    public static String formatPhoneNumber(String phoneNumber, Context context) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        String formatted = PhoneNumberUtils.formatNumber(phoneNumber, country.toUpperCase(Locale.US));
        return formatted != null ? formatted : phoneNumber;
    }

    public static int convertDpToPixel(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    public static int convertPixelsToDp(int px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(px / metrics.density);
    }

    /**
     * The same calendar set to midnight of its day.
     */
    public static Calendar getDayStartMillis(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The recording method chosen in the settings: 1 records through AudioRecord, anything else
     * through MediaRecorder (the default).
     */
    public static int getRecordingMethod() {
        return AndroidApplication.getInstance().preference()
                .getInt(SettingsConfig.RECORDING_METHOD, SettingsConfig.RECORDING_METHOD_ONE);
    }
}

/*
 * A static facade over one SharedPreferences instance, with named accessors for app flags such as
 * rated state, first launch and ad timing. initialize must run before any getter or setter,
 * because every method reads the static pref field, which stays null until then. A later
 * initialize replaces that instance for all callers. Writes use apply, so memory is updated at
 * once and the disk is written asynchronously.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class PrefManager {
    private static SharedPreferences pref;
    private static final String CAN_SHOW_NOTE = "can_show_note";
    private static Object formatType;

    /**
     * An empty or null name selects the app's default preferences file; any other name opens that
     * file with mode 0, which is MODE_PRIVATE.
     */
    private static void initPrefs(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            pref = context.getSharedPreferences(name, 0);
        }
    }

    public static void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public static void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    public static void putFloat(String key, float value) {
        pref.edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return pref.getFloat(key, def);
    }

    public static void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return pref.getLong(key, def);
    }

    /**
     * The Boolean parameter is unboxed, so passing null throws NullPointerException, and the same
     * holds for getBoolean's default.
     */
    public static void putBoolean(String key, Boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, Boolean def) {
        return pref.getBoolean(key, def);
    }

    public static void putStringSet(String key, Set<String> value) {
        pref.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> def) {
        return pref.getStringSet(key, def);
    }

    public static Map<String, ?> getAll() {
        return pref.getAll();
    }

    public static boolean containsPreference(String key) {
        return pref.contains(key);
    }

    public static void removeKey(String key) {
        pref.edit().remove(key).apply();
    }

    /**
     * Throws at once on a null context rather than failing later inside the preferences lookup.
     */
    public static void initialize(Context context, String prefName) {
        if (context == null) {
            throw new RuntimeException("Context not set, please set " +
                    "context on your Application class before using it.");
        }
        initPrefs(context, prefName);
    }

    /**
     * The empty name routes to the default preferences file.
     */
    public static void initialize(Context context) {
        initialize(context, "");
    }

    /**
     * Check is rated app
     *
     * @return boolean
     */
    public static boolean isRated() {
        // Defaults to false, so an install that has never rated still gets the rating prompt.
        return getBoolean("rated", false);
    }

    public static void rateApp() {
        putBoolean("rated", true);
    }

    public static boolean isFirstTimeOpenApp() {
        // Every read returns true until logFirstTimeOpenApp writes false.
        return getBoolean("first_time_open_app", true);
    }

    public static void logFirstTimeOpenApp() {
        putBoolean("first_time_open_app", false);
    }

    /**
     * Get time request ads MC
     *
     * @return time
     */
    public static long getTimeRequestAdsMC() {
        // Returns -1 when no request time has been stored, which callers can tell apart from any
        // stored non-negative time.
        return getLong("time_request_ads_mc", -1);
    }

    /**
     * Set time request ads MC
     *
     * @param time - time
     */
    public static void setTimeRequestAdsMC(long time) {
        putLong("time_request_ads_mc", time);
    }


    public static long getTimeRequestAdSplash() {
        // Also -1 when unset; the setter stores any long it is given under this key unchanged.
        return getLong("time_request_ads_splash", -1);
    }

    public static void setTimeRequestAdSplash(long splashAdsCounter) {
        putLong("time_request_ads_splash", splashAdsCounter);
    }

    public static int getFrequencyShowAdSplash() {
        // Defaults to 0 when never set.
        return getInt("frequency_show_ad_splash", 0);
    }

    public static void setFrequencyShowAdSplash(int frequencyShowAd) {
        putInt("frequency_show_ad_splash", frequencyShowAd);
    }

    public static long getDayShowAd() {
        // Defaults to 0 when unset, unlike the -1 used for request times.
        return getLong("day_show_ad", 0);
    }

    public static void setDayShowAd(long dayShowAd) {
        putLong("day_show_ad", dayShowAd);
    }

    public static boolean isShowDialogExitApp() {
        // Both exit flags default to false until set.
        return getBoolean("show_dialog_exit_app", false);
    }

    public static void setShowDialogExitApp(boolean showDialogExitApp) {
        putBoolean("show_dialog_exit_app", showDialogExitApp);
    }

    public static boolean isShowAdExitApp() {
        return getBoolean("show_ad_exit_app", false);
    }

    public static void setShowAdExitApp(boolean showAdExitApp) {
        putBoolean("show_ad_exit_app", showAdExitApp);
    }
}

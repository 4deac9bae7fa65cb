/*
 * Process-wide store for the library's settings and counters, backed by one private
 * SharedPreferences file. init must run once before get, which otherwise throws; later init calls
 * keep the first context. Reads supply defaults for unset keys, and writes use apply, so they
 * reach memory at once and disk asynchronously. A few setters do more than store: the call screen
 * and flash toggles post app messages on the default EventBus, and the call-end-dialog setter
 * starts or stops CallLibsPhoneStateService. Theme leases are kept as an expiry timestamp per
 * theme plus a semicolon-separated list of every theme ever leased.
 */
package net.valvinex.calllibs.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Calendar;

import net.valvinex.calllibs.CallLibsCallRecorderServiceApi;
import net.valvinex.calllibs.event.CallLibsAppMessageEvent;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

import org.greenrobot.eventbus.EventBus;

public class CallLibsPreferencesUtil implements CallLibsConsts {
    /**
     * Set once by init and never cleared.
     */
    private static CallLibsPreferencesUtil instance;
    private SharedPreferences sharedPreferences;
    /**
     * Used for the dialer-package default and for starting or stopping the phone state service.
     */
    private Context context;

    private CallLibsPreferencesUtil(Context context) {
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences("call_flash_pre", Context.MODE_PRIVATE);
    }

    /**
     * Throws RuntimeException when init has not run, instead of returning null.
     */
    public static CallLibsPreferencesUtil get() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("PreferencesUtil is not init!");
    }

    /**
     * Not synchronized. Once an instance exists, repeated calls do nothing, even when given a
     * different context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CallLibsPreferencesUtil(context);
        }
    }

    /**
     * Defaults to true until requestAutoStartPermission records that the request was made.
     */
    public boolean canRequestAutoStartPermission() {
        return sharedPreferences.getBoolean("can_request_autostart_permission", true);
    }

    public void requestAutoStartPermission() {
        sharedPreferences.edit().putBoolean("can_request_autostart_permission", false).apply();
    }

    /**
     * Exposes the raw preferences so callers can use keys not wrapped here; they share this same
     * file.
     */
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * "colorful" is the fallback when no theme has been chosen, and checkLeaseAndUpdateChooseTheme
     * in CallLibsUtils reverts to the same name.
     */
    public String getChooseTheme() {
        return sharedPreferences.getString("themeChooseName", "colorful");
    }

    public void setChooseTheme(String themeName) {
        sharedPreferences.edit().putString("themeChooseName", themeName).apply();
    }

    public void enableCallScreen(boolean enable) {
        // Storing the same value again posts nothing, so TOGGLE_CALL_SCREEN fires only on a real
        // change.
        if (enable == isEnableCallScreen()) {
            return;
        }
        sharedPreferences.edit().putBoolean("enableCallScreen", enable).apply();
        EventBus.getDefault().post(new CallLibsAppMessageEvent("TOGGLE_CALL_SCREEN", null));
    }

    public int getThemeMicroOri() {
        return sharedPreferences.getInt("themeMicroOri", 0);
    }

    public boolean isEnableCallScreen() {
        return sharedPreferences.getBoolean("enableCallScreen", false);
    }

    public boolean isEnableFlashLight() {
        return sharedPreferences.getBoolean("enableFlashLight", false);
    }

    /**
     * Unlike enableCallScreen, this posts TOGGLE_FLASH on every call, even when the value is
     * unchanged.
     */
    public void setEnableFlashLight(boolean enable) {
        sharedPreferences.edit().putBoolean("enableFlashLight", enable).apply();
        EventBus.getDefault().post(new CallLibsAppMessageEvent("TOGGLE_FLASH", null));
    }

    public boolean isShowRateOnChooseThemeScreen() {
        return sharedPreferences.getBoolean("show_rate_on_choose_theme_screen", false);
    }

    public void showRateOnChooseThemeScreen() {
        sharedPreferences.edit().putBoolean("show_rate_on_choose_theme_screen", true).apply();
    }

    public boolean isFirstTimeOpenApp() {
        return getSharedPreferences().getBoolean("firstTimeOpenApp", true);
    }

    public void logFirstTimeOpenApp() {
        getSharedPreferences().edit().putBoolean("firstTimeOpenApp", false).apply();
    }

    public int getSelectContactCount() {
        return getSharedPreferences().getInt("select_contact_count", 0);
    }

    /**
     * Reads, increments and writes back, so a first call on an unset key stores 1.
     */
    public void countSelectContact() {
        int selectContactCount = getSelectContactCount() + 1;
        getSharedPreferences().edit().putInt("select_contact_count", selectContactCount).apply();
    }

    public void countViewThemeFromHome() {
        int count = getViewThemeFromHomeCount() + 1;
        getSharedPreferences().edit().putInt("view_theme_for_home_count", count).apply();
    }

    public int getViewThemeFromHomeCount() {
        return getSharedPreferences().getInt("view_theme_for_home_count", 0);
    }

    public void saveSystemDefaultDialerPackage(String packageName) {
        getSharedPreferences().edit().putString("system_default_dialer_package", packageName).apply();
    }

    public String getSystemDefaultDialerPackage() {
        // While nothing has been saved, the fallback dialer is looked up on every read; a saved
        // value always wins.
        return getSharedPreferences().getString("system_default_dialer_package", CallLibsCallUtils.getSystemDialerPackageName(context));
    }

    public boolean getMuteStatus() {
        return getSharedPreferences().getBoolean("mute_status", false);
    }

    public void saveMuteStatus(boolean mute) {
        getSharedPreferences().edit().putBoolean("mute_status", mute).apply();
    }

    public void enableDefaultDialer(boolean enable) {
        getSharedPreferences().edit().putBoolean("default_dialer", enable).apply();
    }

    public boolean isEnableDefaultDialer() {
        return getSharedPreferences().getBoolean("default_dialer", false);
    }

    public boolean isEnableCallEndDialog() {
        return getSharedPreferences().getBoolean("enable_call_end_dialog", true);
    }

    public void enableCallEndDialog(boolean enable) {
        // Uses the new value rather than the stored one. The service keeps running if any of the
        // call-end dialog, call screen, flash or call recorder features is on, and stops only when
        // all four are off.
        if (enable || isEnableCallScreen() || isEnableFlashLight() || CallLibsCallRecorderServiceApi.isEnableCallRecorder()) {
            CallLibsPhoneStateService.start(context);
        } else {
            CallLibsPhoneStateService.stop(context);
        }
        getSharedPreferences().edit().putBoolean("enable_call_end_dialog", enable).apply();
    }

    /**
     * Stores wall-clock milliseconds; getRequestDefaultCallerTime returns -1 until this has run
     * once.
     */
    public void logRequestDefaultCallerTime() {
        getSharedPreferences().edit().putLong("request_default_caller", System.currentTimeMillis()).apply();
    }

    public long getRequestDefaultCallerTime() {
        return getSharedPreferences().getLong("request_default_caller", -1);
    }

    public boolean canChangeDefaultDialer() {
        return getSharedPreferences().getBoolean("can_change_default_caller", true);
    }

    public void setCanChangeDefaultDialer(boolean enable) {
        getSharedPreferences().edit().putBoolean("can_change_default_caller", enable).apply();
    }

   /**
    * A theme counts as leased while its stored expiry lies in the future. A theme that never had a
    * lease returns false rather than relying on the getLong default.
    */
   public boolean isLeaseTheme(String themeName) {
       String key = "time_lease_theme_" + themeName;
       if (!getSharedPreferences().contains(key)) return false;

       long now = System.currentTimeMillis();
       long limit = getSharedPreferences().getLong(key, now);

       return now < limit;
   }

   /**
    * Without a stored expiry this returns the current time, which callers see as already expired.
    */
   public long getTimeLeaseTheme(String themeName) {
        return getSharedPreferences().getLong("time_lease_theme_" + themeName, System.currentTimeMillis());
   }

    /**
     * Adds the theme to the leased list if it is not there yet, then extends its expiry by amount
     * units of the Calendar field. An unexpired lease is extended from its expiry, otherwise from
     * now: with three days left, adding DAY_OF_MONTH 7 leaves ten days; with a lapsed lease it
     * leaves seven. Theme names must not contain ';', which separates the list.
     */
    public void addTimeLeaseTheme(String themeName, int field, int amount) {
        String leaseTheme = getSharedPreferences().getString("lease_theme", "");

        String[] listThemeHasBeenLease = getListThemeHasBeenLease();
        // Exact, case-sensitive match against the names already listed, so each theme is appended
        // only once.
        if (Arrays.asList(listThemeHasBeenLease).indexOf(themeName) < 0) {
            getSharedPreferences().edit().putString("lease_theme", leaseTheme + themeName + ";").apply();
        }

        long now  = System.currentTimeMillis();
        long leaseTime = getSharedPreferences().getLong("time_lease_theme_" + themeName, now);
        Calendar calendar = Calendar.getInstance();

        if (leaseTime > now) {
            calendar.setTimeInMillis(leaseTime);
        }

        calendar.add(field, amount);

        getSharedPreferences().edit().putLong("time_lease_theme_" + themeName, calendar.getTimeInMillis()).apply();
    }

    /**
     * Returns names in insertion order. String.split drops the trailing empty piece, so "a;b;"
     * gives [a, b]; an unset or empty value gives an empty array.
     */
    public String[] getListThemeHasBeenLease() {
        String leaseTheme = getSharedPreferences().getString("lease_theme", "");
        if (TextUtils.isEmpty(leaseTheme)) return new String[0];

        return leaseTheme.split(";");
    }

    public boolean isFirstTimeCheckTheme() {
        return sharedPreferences.getBoolean("first_time_check_theme", true);
    }

    public void logFirstTimeCheckContactTheme() {
        sharedPreferences.edit().putBoolean("first_time_check_theme", false).apply();
    }

    public boolean isShowDialogNeedPermission() {
        return sharedPreferences.getBoolean("show_dialog_need_permission", false);
    }

    public void setShowDialogNeedPermission() {
        sharedPreferences.edit().putBoolean("show_dialog_need_permission", true).apply();
    }

    public boolean isShowIntroductionCoins() {
        return sharedPreferences.getBoolean("show_introduction", false);
    }

    public void setShowIntroductionCoins(boolean show) {
        sharedPreferences.edit().putBoolean("show_introduction", show).apply();
    }

    public boolean canRequestStartInBackgroundPermission() {
        return sharedPreferences.getBoolean("can_request_start_in_background_permission", true);
    }

    public void requestStartInBackgroundPermission() {
        sharedPreferences.edit().putBoolean("can_request_start_in_background_permission", false).apply();
    }

    public void resetRequestStartInBackgroundPermissionLog() {
        sharedPreferences.edit().putBoolean("can_request_start_in_background_permission", true).apply();
    }

    public boolean isPassCodeLock() {
        return sharedPreferences.getBoolean("pass_code_lock", false);
    }

    public void setPassCodeLock(boolean lock) {
        sharedPreferences.edit().putBoolean("pass_code_lock", lock).apply();
    }

    public boolean isFirstTimeCheckLogDefaultDialog() {
        return sharedPreferences.getBoolean("first_time_check_log_default_dialer", true);
    }

    public void logFirstTimeCheckLogDefaultDialog() {
        sharedPreferences.edit().putBoolean("first_time_check_log_default_dialer", false).apply();
    }

    public void savePrevChangeDialerStatus(boolean status) {
        sharedPreferences.edit().putBoolean("prev_dialer_status", status).apply();
    }

    public boolean getPrevChangeDialerStatus() {
        return sharedPreferences.getBoolean("prev_dialer_status", false);
    }

    public void setSessionApp(boolean session) {
        sharedPreferences.edit().putBoolean("session_app_select_contact", session).apply();
    }

    /**
     * Session flags default to true when never set.
     */
    public boolean isSessionApp() {
        return sharedPreferences.getBoolean("session_app_select_contact", true);
    }

    public void setSessionAppViewTheme(boolean session) {
        sharedPreferences.edit().putBoolean("session_app_view_theme", session).apply();
    }

    public boolean isSessionAppViewTheme() {
        return sharedPreferences.getBoolean("session_app_view_theme", true);
    }

    public void setTimeRequestHomeCallFlash(long time) {
        sharedPreferences.edit().putLong("time_request_home_call_flash", time).apply();
    }

    /**
     * -1 marks a time that was never set; the same holds for the save-contact and view-theme
     * request times.
     */
    public long getTimeRequestHomeCallFlash() {
        return sharedPreferences.getLong("time_request_home_call_flash", -1);
    }

    public void setShowRateInSession(boolean show) {
        sharedPreferences.edit().putBoolean("show_rate_in_session", show).apply();
    }

    public boolean isShowRateInSession() {
        return sharedPreferences.getBoolean("show_rate_in_session", false);
    }

    public void setTimeRequestSaveContact(long time) {
        sharedPreferences.edit().putLong("time_request_save_contact", time).apply();
    }

    public long getTimeRequestSaveContact() {
        return sharedPreferences.getLong("time_request_save_contact", -1);
    }

    public void setTimeRequestViewTheme(long time) {
        sharedPreferences.edit().putLong("time_request_view_theme", time).apply();
    }

    public long getTimeRequestViewTheme() {
        return sharedPreferences.getLong("time_request_view_theme", -1);
    }

    public boolean isOpenThemeActivity() {
        return sharedPreferences.getBoolean("open_theme_activity", false);
    }

    public void setOpenThemeActivity(boolean open) {
        sharedPreferences.edit().putBoolean("open_theme_activity", open).apply();
    }
}

/*
 * Shared string constants used across the library: asset folder names, Base64-encoded endpoint
 * strings, the preferences file name and its keys, category ids and Intent extra names. Interface
 * fields are implicitly public static final, so other classes read them by name or by implementing
 * the interface. Stored values and passed extras are matched by these exact strings, so changing a
 * value makes anything saved under the old string unreachable.
 */
package net.valvinex.calllibs.helper;

/**
 * All interface constants in project
 */
public interface CallLibsConsts {

    /**
     * Local json folder
     */
    String LOCAL_JSON_PATH = "local/json";
    /**
     * Local micros folder
     */
    String THEME_MICROS_PATH = "local/micros";

    /**
     * Kept as Base64 text rather than plain strings; CallLibsEncryptUtil.decrypt turns such text
     * back into a string.
     */
    String THEME_CONFIG_API = "aHR0cHM6Ly90aGVtZS52aWRlb3Nob3cubW9iaS9jYWxsZmxhc2gvMS4wL29hdXRoL2NvbmZpZw==";
    String THEME_API = "aHR0cHM6Ly90aGVtZS52aWRlb3Nob3cubW9iaS9jYWxsZmxhc2gvMS4wL3RoZW1lcw==";
    String THEME_API_DEV = "aHR0cHM6Ly9wYXN0ZWJpbi5jb20vcmF3L0NoU0MxNUJU";

    /**
     * Shared preferences name
     */
    String PREF_NAME = "call_flash_pre";

    /**
     * Preference key for enable/disable FlashLight
     */
    String K_ENABLE_FLASHLIGHT = "enableFlashLight";
    /**
     * Like the flashlight key, a feature switch key stored under the PREF_NAME preferences file.
     */
    String K_ENABLE_CALL_SCREEN = "enableCallScreen";

    /**
     * Key for user first time open app
     */
    String K_FIRST_TIME_OPEN_APP = "firstTimeOpenApp";
    /**
     * Key for show introduction
     */
    String K_SHOW_INTRODUCTION = "show_introduction";

    /**
     * Get current theme choose name
     */
    String K_THEME_CHOOSE_NAME = "themeChooseName";
    /**
     * Used as-is, unlike K_TIME_LEASE_THEME below, which is a prefix joined with a theme id.
     */
    String K_LEASE_THEME = "lease_theme";

    /**
     * Lease theme time key prefix, key = prefix + themeId
     */
    String K_TIME_LEASE_THEME = "time_lease_theme_";

    /**
     * My-theme category id
     */
    String MY_THEME_CATEGORY_ID = "my_theme";
    /**
     * All category id
     */
    String ALL_CATEGORY_ID = "all";

    /**
     * Default dialer status
     */
    String K_DEFAULT_DIALER = "default_dialer";
    /**
     * Key used as-is with no per-item suffix; keep each key string unique so two settings never
     * share one stored value.
     */
    String K_MUTE_STATUS = "mute_status";
    /**
     * System previous dialer package name
     */
    String K_SYSTEM_DEFAULT_DIALER_PACKAGE = "system_default_dialer_package";
    /**
     * A one-time check flag key; reusing an existing string here would merge it with another
     * setting.
     */
    String K_FIRST_TIME_CHECK_LOG_DEFAULT_DIALER = "first_time_check_log_default_dialer";

    /**
     * Prev Default dialer status
     */
    String K_PREV_DIALER_STATUS = "prev_dialer_status";

    /**
     * Key whose name matches CallLibsPreferencesUtil.setCanChangeDefaultDialer, which
     * CallLibsDefaultDialerUtil calls to record that the system will not let the app become
     * default dialer.
     */
    String K_CAN_CHANGE_DEFAULT_CALLER = "can_change_default_caller";

    /**
     * Key whose name matches getRequestDefaultCallerTime, which CallLibsDefaultDialerUtil reads to
     * time how fast a request came back.
     */
    String K_REQUEST_DEFAULT_CALLER = "request_default_caller";

    /**
     * Permission-prompt flags, one key each so every prompt is tracked independently.
     */
    String K_CAN_REQUEST_START_IN_BACKGROUND_PERMISSION = "can_request_start_in_background_permission";
    String K_CAN_REQUEST_AUTOSTART_PERMISSION = "can_request_autostart_permission";
    String K_SHOW_DIALOG_NEED_PERMISSION = "show_dialog_need_permission";

    /**
     * Rating prompt keys, split by where the prompt can appear.
     */
    String K_SHOW_RATE_IN_SESSION = "show_rate_in_session";
    String K_SHOW_RATE_ON_CHOOSE_THEME_SCREEN = "show_rate_on_choose_theme_screen";

    /**
     * Counter keys; their values are kept under these names across app launches.
     */
    String K_VIEW_THEME_FOR_HOME_COUNT = "view_theme_for_home_count";
    String K_SELECT_CONTACT_COUNT = "select_contact_count";

    /**
     * One-time check flag for themes.
     */
    String K_FIRST_TIME_CHECK_THEME = "first_time_check_theme";

    /**
     * Key for the passcode lock setting.
     */
    String K_PASS_CODE_LOCK = "pass_code_lock";

    /**
     * Key named after the theme screen.
     */
    String K_OPEN_THEME_ACTIVITY = "open_theme_activity";

    /**
     * Per-screen request time keys plus the session and call-end dialog keys, each used as a
     * single fixed string with no suffix.
     */
    String K_TIME_REQUEST_VIEW_THEME = "time_request_view_theme";
    String K_TIME_REQUEST_HOME_CALL_FLASH = "time_request_home_call_flash";
    String K_TIME_REQUEST_SAVE_CONTACT = "time_request_save_contact";
    String SESSION_APP_VIEW_THEME = "session_app_view_theme";
    String SESSION_APP_SELECT_CONTACT = "session_app_select_contact";
    String K_ENABLE_CALL_END_DIALOG = "enable_call_end_dialog";

    /**
     * Intent extra names; the sending and receiving code must both use these constants for the
     * value to arrive.
     */
    String EXTRA_COMING_CALL = "coming_call";

    String EXTRA_CONTACT_INFO = "contact_info";

    String EXTRA_TIME_STRING = "time_string";

    String EXTRA_IS_MISSED_CALL = "is_missed_call";
}

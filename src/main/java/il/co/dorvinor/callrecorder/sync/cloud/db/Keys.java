/*
 * Holds string key constants. The first five are public, while the last four have package access,
 * so only code in this db package can name them directly.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

public class Keys {

    public static final String CALL_STATE = "call_state";
    public static final String CALL_NUMBER = "call_number";
    public static final String CALL_TYPE = "call_type";
    public static final String CALL_START_DATE = "call_start_date";
    public static final String LAST_SHOWN_CONSENT = "last_shown_consent";

    static final String WIFI_ONLY = "wifi_only";
    static final String CLOUD_STORAGE_TYPE = "cloud_storage_type";
    static final String CLOUD_SYNC_DISABLED = "cloud_sync_disabled";
    static final String LAST_SYNC_SUCCESSED = "last_sync_successed";
}

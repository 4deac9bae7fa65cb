/*
 * Shared constants: preference keys with their defaults, recording-method codes, usage-tracking
 * keys, a product identifier and recording time limits.
 */
package il.co.dorvinor.callrecorder.yoni.config;

public class SettingsConfig {

    public static final String PRODUCT_PACKAGE = "premium";

    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    public static final int MAX_RECORD_TIME = 15;
    /**
     * 18000000 ms is 5 hours.
     */
    public static final int MAX_RECORD_TIME_MILLIS = 18000000; //in millis

    //usage keys
    public static final String LAST_TOTAL_USAGE_UPDATE_KEY = "total_usage_update";
    public static final String TOTAL_USAGE_KEY = "total_usage";
    public static final String AUTO_DETECT_CALLER_KEY = "auto_detect_caller";

    public static final String RECORDING_METHOD = "recording_method";
    /**
     * Values stored under the RECORDING_METHOD key.
     */
    public static final int RECORDING_METHOD_ONE = 0;
    public static final int RECORDING_METHOD_TWO = 1;

    /**
     * Recording of incoming and outgoing calls defaults to on, and the trial flag defaults to
     * true.
     */
    public static final String IN_CALL_RECORD_PKEY = "in_call_record";
    public static final boolean IN_CALL_RECORD_DEFAULT = true;
    public static final String OUT_CALL_RECORD_PKEY = "out_call_record";
    public static final boolean OUT_CALL_RECORD_DEFAULT = true;
    public static final String TRIAL_VERSION_PKEY = "is_trial_version";
    public static final boolean TRIAL_VERSION_DEFAULT = true;
}

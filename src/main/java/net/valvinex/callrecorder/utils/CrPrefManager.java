/*
 * Wraps one static SharedPreferences instance, chosen once by initialize, with typed get and put
 * helpers and named accessors for the recorder's settings. Writes go through apply, so the
 * in-memory value changes at once and the disk write happens in the background. It also keeps the
 * played recording ids as one delimited string under a single key, and posts a refresh event when
 * a new id is added.
 */
package net.valvinex.callrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.external.CrCallRecorderConst;

import org.greenrobot.eventbus.EventBus;

/**
 * <h1>CrPrefManager</h1>
 * PrefManager contains all key-value pairs to save feature parameters of RecordCall
 * and wrap all method allow user interact with key-value pairs
 */
public class CrPrefManager implements CrConsts {
    /**
     * whether the record feature is enabled
     */
    private static final String KEY_ENABLE_RECORD = "enable_record";
    /**
     * The stored key text is show_icon_enable, which differs from the constant's name; saved
     * values are found only under that text.
     */
    private static final String KEY_UNDER_LAYER_ENABLE = "show_icon_enable";
    private static final String KEY_SHOW_NOTIFY = "show_notify";
    private static final String KEY_FORMAT_TYPE = "format_type";
    private static final String KEY_BIT_RATE = "bitrate";
    private static final String KEY_BIT_RATE_VALUE = "bitrate_value";
    private static final String KEY_AUTO_DELETE_RECORD = "auto_delete_record";
    private static final String KEY_SHOW_DIALOG_END_CALL = "show_dialog_end_call";

    /**
     * Set by initPrefs and read by every accessor, so initialize must run before any get or put,
     * or the call throws a NullPointerException.
     */
    private static SharedPreferences pref;

    /**
     * store file record path
     */
    private static final String KEY_STORE_PATH = "store_path";

    /**
     * uri tree
     */
    private static final String KEY_URI_TREE = "uri_tree";

    /**
     * played record ids
     */
    private static final String KEY_PLAYED_RECORD_IDS = "played_record_ids";

    /**
     * can show note
     */
    private static final String CAN_SHOW_NOTE = "can_show_note";
    private static Object formatType;


    /**
     * An empty or null name selects the app's default preferences file; any other name opens a
     * private file of that name.
     */
    private static void initPrefs(Context appContext, String name) {
        if (TextUtils.isEmpty(name)) {
            pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        } else {
            //using custom preference name
            pref = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        pref.edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return pref.getFloat(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return pref.getLong(key, defaultValue);
    }

    /**
     * The Boolean is unboxed, so a null value throws.
     */
    public static void putBoolean(String key, Boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * The Boolean default is unboxed too, so passing null throws.
     */
    public static boolean getBoolean(String key, Boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        pref.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return pref.getStringSet(key, defaultValue);
    }

    /**
     * Returns every stored entry in the chosen file.
     */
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
     * initialize PrefManager with a context
     * and "prefName" as SharePreferences file name
     *
     * @param appContext the context
     * @param prefName   the preference file name
     */
    public static void initialize(Context appContext, String prefName) {
        // A null context fails at once with a RuntimeException rather than later at the first
        // lookup.
        if (appContext == null) {
            throw new RuntimeException("Context not set, please set context on your Application class before using it.");
        }
        initPrefs(appContext, prefName);
    }

    /**
     * initialize PrefManager with a context
     * and set SharePreferences file as default preferences
     *
     * @param appContext the context
     */
    public static void initialize(Context appContext) {
        // The empty name routes initPrefs to the default preferences file.
        initialize(appContext, "");
    }

    /**
     * Recording and the icon default to off, while the notification and end-call dialog default to
     * on until set.
     */
    public static boolean isEnableCallRecord() {
        return pref.getBoolean(KEY_ENABLE_RECORD, false);
    }

    public static void setEnableCallRecord(boolean enable) {
        pref.edit().putBoolean(KEY_ENABLE_RECORD, enable).apply();
    }

    public static boolean isEnableShowIcon() {
        return pref.getBoolean(KEY_UNDER_LAYER_ENABLE, false);
    }

    public static void setEnableShowIcon(boolean enable) {
        pref.edit().putBoolean(KEY_UNDER_LAYER_ENABLE, enable).apply();
    }

    public static boolean isEnableShowNotification() {
        return pref.getBoolean(KEY_SHOW_NOTIFY, true);
    }

    public static void setEnableShowNotification(boolean enable) {
        pref.edit().putBoolean(KEY_SHOW_NOTIFY, enable).apply();
    }

    public static boolean isEnableShowDialogEndCall() {
        return pref.getBoolean(KEY_SHOW_DIALOG_END_CALL, true);
    }

    public static void setEnableShowDialogEndCall(boolean enable) {
        pref.edit().putBoolean(KEY_SHOW_DIALOG_END_CALL, enable).apply();
    }

    /**
     * Stored as one string under a literal key with no constant; an unset value reads as empty.
     */
    public static void saveExcludedNumbers(String excludedNumbers) {
        pref.edit().putString("excluded_numbers", excludedNumbers).apply();
    }

    public static String getExcludedNumbers() {
        return pref.getString("excluded_numbers", "");
    }

    public static int getFormatType() {
        return pref.getInt(KEY_FORMAT_TYPE, 0);
    }

    public static void setFormatType(int format) {
        pref.edit().putInt(KEY_FORMAT_TYPE, format).apply();
    }

    /**
     * Looks up the stored format index in the list_file_type array and lowercases the entry with
     * Locale.US, so the result does not depend on the device language. Only a missing array
     * resource is caught, and it returns an empty string.
     */
    public static String getFormatTypeName(Context context) {
        try {
            return context.getResources().getStringArray(R.array.list_file_type)[pref.getInt(KEY_FORMAT_TYPE, 0)].toLowerCase(Locale.US);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The bitrate setting and its value are kept under separate keys, each defaulting to 0.
     */
    public static int getBitrate() {
        return pref.getInt(KEY_BIT_RATE, 0);
    }

    public static void setBitrate(int bitrate) {
        pref.edit().putInt(KEY_BIT_RATE, bitrate).apply();
    }

    public static int getBitrateValue() {
        return pref.getInt(KEY_BIT_RATE_VALUE, 0);
    }

    public static void setBitrateValue(int bitrateValue) {
        pref.edit().putInt(KEY_BIT_RATE_VALUE, bitrateValue).apply();
    }

    public static int getAutoDeleteRecordOption() {
        return pref.getInt(KEY_AUTO_DELETE_RECORD, 0);
    }

    public static void setAutoDeleteRecord(int autoDeleteRecord) {
        pref.edit().putInt(KEY_AUTO_DELETE_RECORD, autoDeleteRecord).apply();
    }

    public static String getUriTree() {
        // Returns null when no tree has been stored.
        return pref.getString(KEY_URI_TREE, null);
    }

    public static void setUriTree(String treeUri) {
        CrPrefManager.putString(KEY_URI_TREE, treeUri);
    }

    /**
     * The played list is one string in which each id is wrapped in semicolons, for example
     * ";3;;17;" after playing 3 then 17.
     */
    public static String getPlayedRecordId() {
        return CrPrefManager.getString(KEY_PLAYED_RECORD_IDS, "");
    }

    public static boolean isRecordPlayed(int recordId) {
        String playedRecordId = getPlayedRecordId();
        if (TextUtils.isEmpty(playedRecordId)) return false;
        // Matching on the wrapped form keeps 3 from matching inside 13, because ";13;" does not
        // contain ";3;".
        return playedRecordId.contains(";" + recordId + ";");
    }

    public static void deletePlayedRecord(int recordId) {
        String playedRecordId = getPlayedRecordId();
        if (TextUtils.isEmpty(playedRecordId)) return;
        // Replacing ";3;" with ";" turns ";3;;17;" into ";;17;", which still holds ";17;" intact.
        // The id is used as a regex pattern, in which digits, semicolons and a minus sign match
        // literally.
        savePlayedRecord(playedRecordId.replaceAll(";" + recordId + ";", ";"));
    }

    public static void savePlayedRecord(int recordId) {
        String justPlayedRecordId = getPlayedRecordId();
        String addingRecordId = ";" + recordId + ";";
        // An id already present returns early, so nothing is appended twice and no event is
        // posted.
        if (!TextUtils.isEmpty(justPlayedRecordId) && justPlayedRecordId.contains(addingRecordId)) {
            return;
        }
        // The refresh event, marked with updateNewsState, is posted before the new string is
        // saved.
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent().updateNewsState());
        savePlayedRecord(justPlayedRecordId + addingRecordId);
    }

    /**
     * Overwrites the whole list, so callers must keep the semicolon-wrapped format for the lookups
     * above to work.
     */
    public static void savePlayedRecord(String ids) {
        CrLogUtils.logD("savePlayedRecord: " + ids);
        CrPrefManager.putString(KEY_PLAYED_RECORD_IDS, ids);
    }

    public static boolean canShowNote() {
        // True until logNoted stores false; nothing in this class sets it back to true.
        return CrPrefManager.getBoolean(CAN_SHOW_NOTE, true);
    }

    public static void logNoted() {
        CrPrefManager.putBoolean(CAN_SHOW_NOTE, false);
    }

    public static String getStorePath() {
        // Falls back to APP_DATA_PATH when no path was saved.
        return CrPrefManager.getString(KEY_STORE_PATH, CrCallRecorderConst.APP_DATA_PATH);
    }

    public static void saveStorePath(String path) {
        CrPrefManager.putString(KEY_STORE_PATH, path);
    }
}

/*
 * Key names under which each record's sync metadata is stored on cloud files. DropboxProperties
 * builds both its templates and its lookups from them, so renaming a key changes which stored
 * fields are found.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model.properties;

public class Properties {
    public static final String PROPERTY_PATH_KEY = "sync_path";
    public static final String PROPERTY_NUMBER_KEY = "sync_number";
    public static final String PROPERTY_START_RECORD_KEY = "sync_start_record";
    public static final String PROPERTY_END_RECORD_KEY = "sync_end_record";
    public static final String PROPERTY_RECORD_TIME_KEY = "sync_record_time";
    public static final String PROPERTY_OUTGOING = "sync_outgoing";
}

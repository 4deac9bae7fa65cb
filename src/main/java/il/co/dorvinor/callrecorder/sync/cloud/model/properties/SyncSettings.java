/*
 * Shared names for the app folder, the records table, its temporary copy and the database;
 * Migrations builds its statements on TABLE_NAME.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model.properties;

public final class SyncSettings {
    public static final String APP_FOLDER = "callRecordsApp";
    public static final String TABLE_NAME = "records";
    public static final String TEMP_TABLE_NAME = "temp_records";
    public static final String DATABASE_NAME = "callRecords";
}

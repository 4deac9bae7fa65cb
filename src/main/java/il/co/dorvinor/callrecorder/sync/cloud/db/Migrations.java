/*
 * Moves the records table from schema 12 to 13 by rebuilding it. The old table is renamed to
 * temp_records, a new table is created with the full column set, the shared columns are copied
 * across, and the old table is dropped. The column constants are the same strings used in both the
 * CREATE and the INSERT, so columns are matched by name. The Google, Dropbox and deleted flags are
 * not copied, so every migrated row gets their default of 0.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.migration.Migration;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.SyncSettings;

public class Migrations {
    public static final String KEY_ID = "id";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_PATH = "path";
    public static final String RECORD_DATE = "record_date";
    public static final String START_RECORD = "start_record";
    public static final String END_RECORD = "end_record";
    public static final String DROPBOX = "synced_dropbox";
    public static final String GOOGLE = "synced_google";
    public static final String DELETED = "deletedCloud";
    public static final String OUTPUT_CALL = "output";

    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Drops any existing temp_records so the rename below cannot fail on a name clash.
            database.execSQL("DROP TABLE IF EXISTS temp_records");
            database.execSQL("ALTER TABLE " + SyncSettings.TABLE_NAME + " RENAME TO " + "temp_records");
            // start_record, end_record and output are NOT NULL with no default, so the copy must
            // supply them.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + SyncSettings.TABLE_NAME + "(" +
                    KEY_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    KEY_PHONE_NUMBER + " TEXT," +
                    KEY_PATH + " TEXT," +
                    RECORD_DATE + " TEXT," +
                    START_RECORD + " INTEGER NOT NULL," +
                    END_RECORD + " INTEGER NOT NULL," +
                    GOOGLE + " INTEGER NOT NULL DEFAULT 0," +
                    DROPBOX + " INTEGER NOT NULL DEFAULT 0," +
                    DELETED + " INTEGER NOT NULL DEFAULT 0," +
                    OUTPUT_CALL + " INTEGER NOT NULL" +
                    ")");

            // If an old row has null in start_record, end_record or output, it breaks the NOT NULL
            // rule and the INSERT fails.
            database.execSQL("INSERT INTO " + SyncSettings.TABLE_NAME + "(" + KEY_ID + ", " + KEY_PHONE_NUMBER + ", " + KEY_PATH + ", "
                    + RECORD_DATE + ", " + START_RECORD + ", " + END_RECORD + ", " + OUTPUT_CALL +
                    ")SELECT " + KEY_ID + ", " + KEY_PHONE_NUMBER + ", " + KEY_PATH + ", "
                    + RECORD_DATE + ", " + START_RECORD + ", " + END_RECORD + ", " + OUTPUT_CALL
                    + " FROM temp_records");
            // The old table is dropped only after the copy, so its rows stay available until the
            // INSERT has run.
            database.execSQL("DROP TABLE temp_records");
        }
    };
}

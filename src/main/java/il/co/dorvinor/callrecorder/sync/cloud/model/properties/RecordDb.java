package il.co.dorvinor.callrecorder.sync.cloud.model.properties;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the records table (schema version 13, see AppDatabase_Impl): a recording's file,
 * number, times and its sync state with each cloud.
 */
@Entity(tableName = SyncSettings.TABLE_NAME)
public class RecordDb {

    @ColumnInfo(name = "phone_number")
    public String phoneNumber;

    @ColumnInfo(name = "record_date")
    public String recordTime;

    @ColumnInfo(name = "start_record")
    public long startRecord;

    @ColumnInfo(name = "end_record")
    public long endRecord;

    @ColumnInfo(name = "output")
    public int outgoingCall;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "path")
    private String path;

    @ColumnInfo(name = "synced_google")
    private boolean syncedGoogle;

    @ColumnInfo(name = "synced_dropbox")
    private boolean syncedDropbox;

    @ColumnInfo(name = "deletedCloud")
    private boolean deleteFromCloud;

    public RecordDb() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public long getStartRecord() {
        return startRecord;
    }

    public void setStartRecord(long startRecord) {
        this.startRecord = startRecord;
    }

    public long getEndRecord() {
        return endRecord;
    }

    public void setEndRecord(long endRecord) {
        this.endRecord = endRecord;
    }

    public int getOutgoingCall() {
        return outgoingCall;
    }

    public void setOutgoingCall(int outgoingCall) {
        this.outgoingCall = outgoingCall;
    }

    public boolean isSyncedGoogle() {
        return syncedGoogle;
    }

    public void setSyncedGoogle(boolean syncedGoogle) {
        this.syncedGoogle = syncedGoogle;
    }

    public boolean isSyncedDropbox() {
        return syncedDropbox;
    }

    public void setSyncedDropbox(boolean syncedDropbox) {
        this.syncedDropbox = syncedDropbox;
    }

    public boolean isDeleteFromCloud() {
        return deleteFromCloud;
    }

    public void setDeleteFromCloud(boolean deleteFromCloud) {
        this.deleteFromCloud = deleteFromCloud;
    }

    @Override
    public String toString() {
        return "RecordDb{id=" + id + ", number=" + phoneNumber + ", path=" + path
                + ", start=" + startRecord + ", end=" + endRecord + ", outgoing=" + outgoingCall
                + ", google=" + syncedGoogle + ", dropbox=" + syncedDropbox
                + ", deleteFromCloud=" + deleteFromCloud + "}";
    }
}

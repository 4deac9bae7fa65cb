/*
 * Data holder for one recording, filled from the database by DatabaseHandler or through the full
 * constructor, and handed between Android components as a Parcelable. Its fields are public and
 * also have setters. Parceling writes and reads id, path, phoneNumber, recordTime, startRecord,
 * endRecord, outgoingCall, dateId and date in one fixed order. synced and isSelected are not
 * parceled, so both are false after unparceling.
 */
package il.co.dorvinor.callrecorder.yoni.Sqlite;

import android.os.Parcel;
import android.os.Parcelable;

import il.co.dorvinor.callrecorder.yoni.model.InfoUI;

public class Record extends InfoUI implements Parcelable {
    public int id;
    public String path;
    public String phoneNumber;
    public String recordTime;
    public long startRecord;
    public long endRecord;
    /**
     * Kept as an int, exactly as RecordDb stores it, not as a boolean.
     */
    public int outgoingCall;
    public int dateId;
    public String date;
    public boolean synced;
    /**
     * Selection state for the UI; it is neither stored nor parceled.
     */
    private boolean isSelected = false;

    public Record() {

    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setStartRecord(long startRecord) {
        this.startRecord = startRecord;
    }

    public void setEndRecord(long endRecord) {
        this.endRecord = endRecord;
    }

    public void setOutgoingCall(int outgoingCall) {
        this.outgoingCall = outgoingCall;
    }

    /**
     * id is not set here and stays 0 until setID is called.
     */
    public Record(String path, String phoneNumber, long startRecord, long endRecord, int outgoingCall, String recordTime, boolean synced) {
        this.path = path;
        this.phoneNumber = phoneNumber;
        this.startRecord = startRecord;
        this.endRecord = endRecord;
        this.outgoingCall = outgoingCall;
        this.recordTime = recordTime;
        this.synced = synced;
    }

    public int getID() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getStartRecord() {
        return startRecord;
    }

    public long getEndRecord() {
        return endRecord;
    }


    public String getRecordTime() {
        return recordTime;
    }

    /**
     * Returns the raw int flag despite the boolean-style name.
     */
    public int isOutgoingCall() {
        return outgoingCall;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any mismatch shifts
     * every later value.
     */
    protected Record(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
        this.phoneNumber = in.readString();
        this.recordTime = in.readString();
        this.startRecord = in.readLong();
        this.endRecord = in.readLong();
        this.outgoingCall = in.readInt();
        this.dateId = in.readInt();
        this.date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.recordTime);
        dest.writeLong(this.startRecord);
        dest.writeLong(this.endRecord);
        dest.writeInt(this.outgoingCall);
        dest.writeInt(this.dateId);
        dest.writeString(this.date);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    @Override
    public int getInfoType() {
        return 0;
    }

}

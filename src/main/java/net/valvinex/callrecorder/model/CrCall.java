package net.valvinex.callrecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded call that can be sent in a Parcel. The setters return this so calls can be chained.
 */
public class CrCall implements Parcelable {
    private String peopleName;
    private String phoneNumber;
    private long callAt;
    private int type;
    private boolean isFavorite;

    /**
     * isSelected and isNew are UI state, yet they are written to the Parcel too.
     */
    private boolean isSelected = false;
    private boolean isNew = false;

    private String note;
    private String filePath;
    private long fileDuration;
    private int id;
    private String createdDay;
    /**
     * Starts at -1, so an unset color can be told apart from 0.
     */
    private int color = -1;

    public CrCall() {
    }
    /**
     * phoneNumber comes before peopleName here, which is the reverse of the field order. id and
     * color are not set here.
     */
    public CrCall(String phoneNumber, String peopleName, int type, long callAt,
                  String note, boolean isFavorite,
                  String callRecordFilePath, long duration,
                  String createdDay) {
        this.peopleName = peopleName;
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.callAt = callAt;
        this.note = note;
        this.isFavorite = isFavorite;
        this.filePath = callRecordFilePath;
        this.fileDuration = duration;
        this.createdDay = createdDay;
    }

    public CrCall setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public CrCall setNew(boolean New) {
        isNew = New;
        return this;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public CrCall setPeopleName(String peopleName) {
        this.peopleName = peopleName;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public CrCall setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public long getCallAt() {
        return callAt;
    }

    public CrCall setCallAt(long callAt) {
        this.callAt = callAt;
        return this;
    }

    public int getType() {
        return type;
    }

    public CrCall setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public CrCall setFavorite(boolean favorite) {
        isFavorite = favorite;
        return this;
    }

    public String getNote() {
        return note;
    }

    public CrCall setNote(String note) {
        this.note = note;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public CrCall setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public CrCall setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
        return this;
    }

    public int getId() {
        return id;
    }

    public CrCall setId(int id) {
        this.id = id;
        return this;
    }

    public String getCreatedDay() {
        return createdDay;
    }

    public CrCall setCreatedDay(String createdDay) {
        this.createdDay = createdDay;
        return this;
    }

    public int getColor() {
        return color;
    }

    public CrCall setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them: callAt, color,
     * createdDay, fileDuration, filePath, id, the three flags, note, peopleName, phoneNumber,
     * type. Adding a field means changing both methods in the same place.
     */
    protected CrCall(Parcel in) {
        callAt = in.readLong();
        color = in.readInt();
        createdDay = in.readString();
        fileDuration = in.readLong();
        filePath = in.readString();
        id = in.readInt();
        // Each boolean is sent as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        isFavorite = in.readByte() != 0;
        isNew = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        note = in.readString();
        peopleName = in.readString();
        phoneNumber = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(callAt);
        dest.writeInt(color);
        dest.writeString(createdDay);
        dest.writeLong(fileDuration);
        dest.writeString(filePath);
        dest.writeInt(id);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(note);
        dest.writeString(peopleName);
        dest.writeString(phoneNumber);
        dest.writeInt(type);
    }

    public static final Creator<CrCall> CREATOR = new Creator<CrCall>() {
        @Override
        public CrCall createFromParcel(Parcel in) {
            return new CrCall(in);
        }

        @Override
        public CrCall[] newArray(int size) {
            return new CrCall[size];
        }
    };
}

/*
 * Holds one call's details, namely times, number, contact, direction, flags, label, file location
 * and bitrate, and lets it pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor write and read the same thirteen fields in the same order, which is what
 * keeps a round trip intact. CREATOR is the entry the platform uses to rebuild instances. The
 * setters return this so values can be chained while a call is built.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Call implements Parcelable {

    public long startTime;
    /**
     * Starts at -1 rather than 0, so an unset status differs from a status of 0; parceling carries
     * the value through unchanged.
     */
    public int status = -1;
    public String number;
    public long duration;
    public String contactName;
    public int direction;
    public boolean favorite;
    public boolean marked=false;
    public boolean locked=false;
    public String label;
    public String fileName;
    public String filePath;
    public int bitrate;

    /**
     * Leaves every field at its default: status is -1, strings are null, numbers are zero and the
     * flags are false.
     */
    public Call(){

    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Like the other setters, it returns this so calls can chain, for example new
     * Call().setNumber(n).setDuration(d).
     */
    public Call setMarked(boolean marked) {
        this.marked = marked;
        return this;
    }

    public Call setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public Call setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Call setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public int getDirection() {
        return direction;
    }

    public String getLabel() {
        return label;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isLocked(){return locked;};

    /**
     * The field order here is a contract with the Parcel constructor below, and inserting or
     * moving a field in only one of them shifts every later read. Booleans go out as one byte
     * each, either 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeInt(this.status);
        dest.writeString(this.number);
        dest.writeLong(this.duration);
        dest.writeString(this.contactName);
        dest.writeInt(this.direction);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.marked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeInt(this.bitrate);
    }

    public Call setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Call setContactName(String contactName) {
        this.contactName = contactName;
        return this;
    }

    public Call setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public String getContactName() {
        return contactName;
    }

    public Call setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public Call setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Call setLabel(String label) {
        this.label = label;
        return this;
    }

    public Call setNumber(String number) {
        this.number = number;
        return this;
    }

    public Call setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any nonzero byte reads as true, so a byte of
     * 2 for favorite still gives true.
     */
    public Call(Parcel in) {
        this.startTime = in.readLong();
        this.status = in.readInt();
        this.number = in.readString();
        this.duration = in.readLong();
        this.contactName = in.readString();
        this.direction = in.readInt();
        this.favorite = in.readByte() != 0;
        this.marked = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.label = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.bitrate = in.readInt();
    }

    public Call setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getStatus() {
        return status;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static field by name to rebuild Call objects. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel source) {
            return new Call(source);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };
}

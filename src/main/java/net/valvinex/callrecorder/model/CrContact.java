package net.valvinex.callrecorder.model;

import net.valvinex.callrecorder.utils.CrUtils;

/**
 * A contact that sorts by display name without regard to case.
 */
public class CrContact implements Comparable<CrContact> {
    private String peopleName;
    private String phoneNumber;
    private int colorCode;
    private boolean isSelected = false;
    private String photoUri;

    public CrContact(String phoneNumber, String peopleName) {
        this.phoneNumber = phoneNumber;
        // A null name falls back to the phone number, so compareTo always has a name to work with.
        if(peopleName == null) {
            this.peopleName = phoneNumber;
        } else {
            this.peopleName = peopleName;
        }
        // The color code is worked out once from the phone number. A later setPhoneNumber does not
        // change it.
        this.colorCode = CrUtils.hash(this.phoneNumber, 5);
    }

    public CrContact(String phoneNumber, String peopleName, String photoUri) {
        this.phoneNumber = phoneNumber;
        if(peopleName == null) {
            this.peopleName = phoneNumber;
        } else {
            this.peopleName = peopleName;
        }
        this.photoUri = photoUri;
        this.colorCode = CrUtils.hash(this.phoneNumber, 5);
    }

    public CrContact setPeopleName(String peopleName) {
        this.peopleName = peopleName;
        return this;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public CrContact setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int compareTo(CrContact another) {
        // toLowerCase uses the default locale. A name set to null through setPeopleName makes this
        // throw.
        return this.peopleName.toLowerCase().compareTo(another.peopleName.toLowerCase());
    }

    public int getColorCode() {
        return colorCode;
    }

    public CrContact setColorCode(int colorCode) {
        this.colorCode = colorCode;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public CrContact setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public CrContact setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
        return this;
    }
}

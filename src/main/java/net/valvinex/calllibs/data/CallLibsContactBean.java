/*
 * Serializable contact record that also carries a chosen theme name and a selection flag; its
 * setters return this so calls can be chained. Identity rests on the contact id alone. equals and
 * hashCode ignore the name, number, portrait, theme and checked state. Two beans for the same
 * contact therefore compare equal even after one of them was edited.
 */
package net.valvinex.calllibs.data;

import java.io.Serializable;
import java.util.Objects;

public class CallLibsContactBean implements Serializable {
    private String contactId, displayName;
    private String number, portraitUri;
    private String chosenTheme;
    /**
     * Selection state; copy includes it, but equals does not.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public CallLibsContactBean setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public String getChosenTheme() {
        return chosenTheme;
    }

    public CallLibsContactBean setChosenTheme(String chosenTheme) {
        this.chosenTheme = chosenTheme;
        return this;
    }

    /**
     * Leaves every field null and checked false, whereas the argument constructors turn a null id,
     * number or portrait into an empty string.
     */
    public CallLibsContactBean() {
    }

    public String getContactId() {
        return contactId;
    }

    public CallLibsContactBean setContactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public CallLibsContactBean setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public CallLibsContactBean setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public CallLibsContactBean setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
        return this;
    }

    public CallLibsContactBean(String contactId, String displayName, String number, String portraitUri) {
        this(contactId, displayName, number, portraitUri, null);

    }

    /**
     * A null id, number or portrait URI becomes an empty string; the display name and the theme
     * are stored as given, even when null.
     */
    public CallLibsContactBean(String contactId, String displayName, String number, String portraitUri, String chosenTheme) {
        this.contactId = contactId == null ? "" : contactId;
        this.displayName = displayName;
        this.number = number == null ? "" : number;
        this.portraitUri = portraitUri == null ? "" : portraitUri;
        this.chosenTheme = chosenTheme;
    }

    /**
     * Overwrites every field of this instance from data, so existing references see the new
     * values; data must be non-null.
     */
    public void copy(CallLibsContactBean data) {
        this.contactId = data.contactId;
        this.displayName = data.displayName;
        this.number = data.number;
        this.portraitUri = data.portraitUri;
        this.chosenTheme = data.chosenTheme;
        this.checked = data.checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CallLibsContactBean)) return false;
        CallLibsContactBean bean = (CallLibsContactBean) o;
        return Objects.equals(contactId, bean.contactId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps this consistent with equals treating two null ids as
        // equal.
        return contactId != null ? contactId.hashCode() : 0;
    }
}

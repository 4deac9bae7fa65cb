/* Stand-in for Android Contact Picker (com.onegravity.contactpicker), which is not served here (and is built on the old support library). */
package com.onegravity.contactpicker.contact;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A contact picked in {@link com.onegravity.contactpicker.core.ContactPickerActivity}: its id,
 * display name and phone numbers. Serializable, as the picker returns a list of them in its
 * result Intent.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String displayName;
    /** Numbers keyed 0, 1, 2, ... in the order read, so two numbers of one type are both kept. */
    private final LinkedHashMap<Integer, String> mapPhone = new LinkedHashMap<>();

    public Contact(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /** The contact's id in ContactsContract.Contacts. */
    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The contact's phone numbers (as stored in the phone's contacts), keyed 0, 1, 2, ... */
    public Map<Integer, String> getMapPhone() {
        return Collections.unmodifiableMap(mapPhone);
    }

    /** Adds a number unless the contact already has it; returns whether it was added. */
    public boolean addPhone(String number) {
        if (number == null || number.trim().isEmpty() || mapPhone.containsValue(number)) {
            return false;
        }
        mapPhone.put(mapPhone.size(), number);
        return true;
    }

    @Override
    public String toString() {
        return "Contact{" + id + ", " + displayName + ", " + mapPhone.values() + "}";
    }
}

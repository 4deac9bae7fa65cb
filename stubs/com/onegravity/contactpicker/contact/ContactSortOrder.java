/* Stand-in for Android Contact Picker (com.onegravity.contactpicker), which is not served here (and is built on the old support library). */
package com.onegravity.contactpicker.contact;

/** How the picker orders contacts. */
public enum ContactSortOrder {
    /** By display name, in the phone's language order. */
    AUTOMATIC
}

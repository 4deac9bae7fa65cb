/* Stand-in for Android Contact Picker (com.onegravity.contactpicker), which is not served here (and is built on the old support library). */
package com.onegravity.contactpicker.picture;

/** The shape of the contact pictures in the picker (this stand-in shows no pictures). */
public enum ContactPictureType {
    ROUND
}

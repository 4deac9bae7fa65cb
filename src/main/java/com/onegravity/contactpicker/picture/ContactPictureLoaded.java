/*
 * An EventBus event that carries a loaded contact bitmap, its key and the ContactImageView it is
 * meant for. post builds the event and publishes it on the default bus, and package-private
 * getters let subscribers in this package read its fields.
 */
package com.onegravity.contactpicker.picture;

import android.graphics.Bitmap;

import com.onegravity.contactpicker.ContactImageView;

import org.greenrobot.eventbus.EventBus;

public class ContactPictureLoaded {

    private final String mKey;
    private final ContactImageView mBadge;
    private final Bitmap mBitmap;

    static void post(String key, ContactImageView badge, Bitmap bitmap) {
        ContactPictureLoaded event = new ContactPictureLoaded(key, badge, bitmap);
        EventBus.getDefault().post(event);
    }

    private ContactPictureLoaded(String key, ContactImageView badge, Bitmap bitmap) {
        mKey = key;
        mBadge = badge;
        mBitmap = bitmap;
    }

    ContactImageView getBadge() {
        return mBadge;
    }

    String getKey() {
        return mKey;
    }

    Bitmap getBitmap() {
        return mBitmap;
    }
}

/* Stand-in for Android Contact Picker (com.onegravity.contactpicker), which is not served here (and is built on the old support library). */
package com.onegravity.contactpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view that shows a contact's picture. Only named by picture/ContactPictureLoaded, which
 * nothing posts or subscribes to; here it is a plain ImageView.
 */
public class ContactImageView extends ImageView {

    public ContactImageView(Context context) {
        super(context);
    }

    public ContactImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Empty placeholder for the AdChoices badge of a native ad. */
public class AdChoicesView extends FrameLayout {

    private final NativeAd nativeAd;
    private final boolean expandable;

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        this.nativeAd = nativeAd;
        this.expandable = expandable;
    }
}

/* Stand-in for the CT ad SDK (com.pridefen.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.pridefen.ads.core;

import android.view.View;

/** A native ad with its assets; only failed ones exist here, so every asset is null. */
public class CTAdvanceNative extends CTNative {

    CTAdvanceNative(String errorsMsg) {
        super(errorsMsg);
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getButtonStr() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    /** No ad, so no click tracking. */
    public void registeADClickArea(View view) {
    }
}

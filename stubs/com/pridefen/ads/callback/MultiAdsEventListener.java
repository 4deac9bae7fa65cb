/* Stand-in for the CT ad SDK (com.pridefen.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;

import java.util.List;

/** Callbacks of a multi-ad request; every method is a no-op meant to be overridden. */
public class MultiAdsEventListener {

    public void onAdviewClicked(CTNative ad) {
    }

    public void onAdviewGotAdFail(CTNative ad) {
    }

    public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> ads) {
    }
}

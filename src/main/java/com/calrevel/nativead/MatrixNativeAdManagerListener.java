/*
 * Callback contract for native ad managers; it adds click and impression events to the generic ad
 * listener's callbacks.
 */
package com.calrevel.nativead;

import com.calrevel.options.GenericAdListener;

public interface MatrixNativeAdManagerListener extends GenericAdListener<GenericNativeManagerAd> {

    void onAdClicked(GenericNativeManagerAd ad);

    void onAdImpression(GenericNativeManagerAd ad);
}

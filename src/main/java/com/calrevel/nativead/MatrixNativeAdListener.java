package com.calrevel.nativead;

import com.calrevel.options.GenericAdListener;

/**
 * Adds click and impression events to the load callbacks inherited from GenericAdListener.
 */
public interface MatrixNativeAdListener extends GenericAdListener<GenericNativeAd> {

    void onAdClicked(GenericNativeAd ad);

    void onAdImpression(GenericNativeAd ad);
}

package com.calrevel.nativead;

import com.calrevel.Channel;

/**
 * Empty listener to override only the events wanted.
 */
public abstract class MatrixNativeAdAbsListener implements MatrixNativeAdListener {

    @Override
    public void onAdLoaded(GenericNativeAd ad) {
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String errorMessage, int errorCode) {
    }

    @Override
    public void onAdClicked(GenericNativeAd ad) {
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {
    }
}

package com.calrevel.interstitial;

import com.calrevel.Channel;

/**
 * Empty listener to override only the events wanted.
 */
public abstract class MatrixInterstitialAdAbsListener implements MatrixInterstitialAdListener {

    @Override
    public void onAdLoaded(GenericInterstitialAd ad) {
    }

    @Override
    public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode) {
    }

    @Override
    public void onAdClicked(GenericInterstitialAd ad) {
    }

    @Override
    public void onAdImpression(GenericInterstitialAd ad) {
    }

    @Override
    public void onAdDismissed(GenericInterstitialAd ad) {
    }
}

package com.calrevel.interstitial;

import com.calrevel.options.GenericAdListener;

/**
 * Adds click, impression and dismissal events to the load callbacks inherited from
 * GenericAdListener.
 */
public interface MatrixInterstitialAdListener extends GenericAdListener<GenericInterstitialAd> {

    void onAdClicked(GenericInterstitialAd ad);

    void onAdImpression(GenericInterstitialAd ad);

    void onAdDismissed(GenericInterstitialAd ad);
}

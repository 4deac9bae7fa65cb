package com.calrevel.interstitial;

import android.content.Context;

import com.calrevel.GenericAd;

/**
 * A full-screen ad of one network: load() first, show() once it has loaded.
 */
public abstract class GenericInterstitialAd extends GenericAd<MatrixInterstitialAdListener> {

    public GenericInterstitialAd(Context context, String adUnitId, boolean enabled, MatrixInterstitialAdListener listener) {
        super(context, adUnitId, enabled, listener);
    }

    public abstract void show();
}

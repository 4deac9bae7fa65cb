package com.calrevel.nativead;

import android.content.Context;

import com.calrevel.GenericAd;

/**
 * A native ad of one network.
 */
public abstract class GenericNativeAd extends GenericAd<MatrixNativeAdListener> {

    public GenericNativeAd(Context context, String adUnitId, boolean enabled, MatrixNativeAdListener listener) {
        super(context, adUnitId, enabled, listener);
    }
}

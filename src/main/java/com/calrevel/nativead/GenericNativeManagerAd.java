/*
 * Base for a channel-specific native ad manager, built from a context, ad id, auto-load flag and
 * manager listener, that keeps its native ads of type C in a list; the constructor without the
 * flag passes true, and getNativeAdList hands out the list itself rather than a copy.
 */
package com.calrevel.nativead;

import android.content.Context;

import com.calrevel.GenericAd;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericNativeManagerAd<C extends GenericNativeAd> extends GenericAd<MatrixNativeAdManagerListener> {

    protected List<C> nativeAdList = new ArrayList<>();
    protected int adNum = 1;

    public GenericNativeManagerAd(Context context, String adId, MatrixNativeAdManagerListener matrixAdListener) {
        this(context, adId, true, matrixAdListener);
    }

    public GenericNativeManagerAd(Context context, String adId, boolean autoLoad, MatrixNativeAdManagerListener matrixAdListener) {
        super(context, adId, autoLoad, matrixAdListener);
    }

    public List<C> getNativeAdList() {
        return nativeAdList;
    }
}

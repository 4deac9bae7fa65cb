/*
 * Adapts a Facebook ads SDK NativeAd to GenericNativeAd by acting as the SDK's AdListener itself.
 * When built from options, load() creates and requests the NativeAd. When built around a NativeAd
 * a manager has already delivered, only event forwarding is wired up and no load is needed. Load,
 * error, click and impression events reach the stored listener with this wrapper as the source.
 */
package com.calrevel.channel.fan;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FANNativeCalreVel extends GenericNativeAd implements AdListener {

    private NativeAd nativeAd;

    public FANNativeCalreVel(@NonNull Context context, @NonNull FANNativeOptions FANNativeOptions,
                             @NonNull MatrixNativeAdListener matrixAdListener) {
        super(context, FANNativeOptions.getAdUnitId(), FANNativeOptions.isEnabled(), matrixAdListener);
    }

    /**
     * The base gets no unit id, enabled set to true and a null listener. Registering as the SDK
     * listener still routes the wrapped ad's events through the null checks below.
     */
    public FANNativeCalreVel(@NonNull Context context, @NonNull NativeAd nativeAd) {
        super(context, null, true, null);
        this.nativeAd = nativeAd;
        this.nativeAd.setAdListener(this);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void load() {
        try {
            nativeAd = new NativeAd(getContext(), getAdUnitId());
            // The listener is registered before loadAd() so that the outcome reaches onAdLoaded or
            // onError.
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The SDK's message and code are forwarded with the inherited channel.
        if (getListener() != null) {
            ((MatrixNativeAdListener) getListener()).onAdFailedToLoad(this, channel, adError.getErrorMessage(), adError.getErrorCode());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (getListener() != null) {
            ((MatrixNativeAdListener) getListener()).onAdLoaded(this);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (getListener() != null) {
            getListener().onAdClicked(this);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (getListener() != null) {
            getListener().onAdImpression(this);
        }
    }
}

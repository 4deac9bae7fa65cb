/*
 * Loads a batch of Facebook ads SDK native ads through NativeAdsManager and exposes them as
 * FANNativeCalreVel wrappers. The constructor copies the requested count from the options into the
 * inherited adNum, which load() passes to the manager. On success each unique ad is wrapped,
 * tagged with this manager's channel and appended to the inherited nativeAdList. The manager
 * listener then gets a single onAdLoaded call. A load error is reported once with the SDK's
 * message and code.
 */
package com.calrevel.channel.fan;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.nativead.GenericNativeManagerAd;
import com.calrevel.nativead.MatrixNativeAdManagerListener;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class FANNativeManagerCalreVel extends GenericNativeManagerAd<FANNativeCalreVel> {

    private NativeAdsManager nativeAdsManager;

    public FANNativeManagerCalreVel(@NonNull Context context, @NonNull FANNativeManagerOptions FANNativeAdOptions,
                                    @NonNull MatrixNativeAdManagerListener matrixAdListener) {
        super(context, FANNativeAdOptions.getAdUnitId(), FANNativeAdOptions.isEnabled(), matrixAdListener);
        // This must be set before load(), which reads adNum when it constructs the
        // NativeAdsManager.
        this.adNum = FANNativeAdOptions.getAdNum();
    }

    @Override
    public void load() {
        nativeAdsManager = new NativeAdsManager(getContext(), getAdUnitId(), adNum);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // getUniqueNativeAdCount() bounds the loop so that nextNativeAd() is called once
                // per distinct ad; a count of 3 adds three wrappers.
                for (int i = 0; i < nativeAdsManager.getUniqueNativeAdCount(); i++) {
                    NativeAd nativeAd = nativeAdsManager.nextNativeAd();

                    FANNativeCalreVel nativeCalreVel = new FANNativeCalreVel(getContext(), nativeAd);
                    nativeCalreVel.setChannel(getChannel());
                    nativeAdList.add(nativeCalreVel);
                }

                if (getListener() != null) {
                    ((MatrixNativeAdManagerListener) getListener()).onAdLoaded(FANNativeManagerCalreVel.this);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                if (getListener() != null) {
                    ((MatrixNativeAdManagerListener) getListener()).onAdFailedToLoad(FANNativeManagerCalreVel.this, channel, adError.getErrorMessage(), adError.getErrorCode());
                }
            }
        });

        nativeAdsManager.loadAds();
    }
}

/*
 * Fetches a batch of native ads in one SDK call and exposes each as a YeahMobiNativeCalreVel in
 * the inherited nativeAdList. The batch size adNum comes from the options at construction. load
 * passes it, with the 19:10 image ratio, to CTService.getMultiNativeAds, and the
 * MultiAdsEventListener callbacks relay clicks, failures and the loaded batch to the
 * MatrixNativeAdManagerListener.
 */
package com.calrevel.channel.yeahmobi;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.calrevel.nativead.GenericNativeManagerAd;
import com.calrevel.nativead.MatrixNativeAdManagerListener;
import com.pridefen.ads.callback.MultiAdsEventListener;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.enums.CTImageRatioType;

import java.util.List;

public class YeahMobiNativeManagerCalreVel extends GenericNativeManagerAd<YeahMobiNativeCalreVel> {
    public static final String TAG = YeahMobiNativeManagerCalreVel.class.getSimpleName();

    public YeahMobiNativeManagerCalreVel(@NonNull Context context, @NonNull YeahMobiNativeManagerOptions options, @NonNull MatrixNativeAdManagerListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
        // Copied once here, so the count that load requests is fixed when the manager is built.
        this.adNum = options.getAdNum();
    }

    @Override
    public void load() {
        try {
            CTService.getMultiNativeAds(adNum, getAdUnitId(), getContext(), CTImageRatioType.RATIO_19_TO_10, new MultiAdsEventListener() {
                @Override
                public void onAdviewClicked(CTNative ctNative) {
                    super.onAdviewClicked(ctNative);
                    if (getListener() != null) {
                        getListener().onAdClicked(YeahMobiNativeManagerCalreVel.this);
                    }
                }

                @Override
                public void onAdviewGotAdFail(CTNative ctNative) {
                    super.onAdviewGotAdFail(ctNative);
                    // Forwards the SDK's error message with the manager's channel and code 0.
                    if (getListener() != null) {
                        ((MatrixNativeAdManagerListener) getListener()).onAdFailedToLoad(YeahMobiNativeManagerCalreVel.this, getChannel(), ctNative.getErrorsMsg(), 0);
                    }
                }

                @Override
                public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> list) {
                    super.onMultiNativeAdsSuccessful(list);
                    Log.d(TAG, "onMultiNativeAdsSuccessful: ");
                    // Each SDK ad is wrapped with no ad unit or listener of its own, takes the
                    // manager's channel and is appended to the list.
                    for (CTAdvanceNative ctAdvanceNative : list) {
                        YeahMobiNativeCalreVel nativeCalreVel = new YeahMobiNativeCalreVel(getContext(), ctAdvanceNative);
                        nativeCalreVel.setChannel(getChannel());
                        nativeAdList.add(nativeCalreVel);
                    }
                    // onAdLoaded fires once per batch, after every ad is added; if the SDK returns
                    // three ads, three wrappers are added before the single call, and an empty
                    // list still triggers it.
                    if (getListener() != null) {
                        ((MatrixNativeAdManagerListener) getListener()).onAdLoaded(YeahMobiNativeManagerCalreVel.this);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions from starting the batch request are printed only, with no callback.
            e.printStackTrace();
        }
    }
}

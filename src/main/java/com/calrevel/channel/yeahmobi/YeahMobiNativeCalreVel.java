/*
 * Adapts the SDK's advance native ad to GenericNativeAd in two ways. As a loader, it fetches one
 * ad with a 19:10 image ratio and reports to a MatrixNativeAdListener. As a holder, it wraps a
 * CTAdvanceNative fetched elsewhere, which is how the native manager hands out each ad of a batch.
 * Either way, getCtAdvanceNative exposes the SDK object to callers.
 */
package com.calrevel.channel.yeahmobi;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.enums.CTImageRatioType;
import com.pridefen.ads.vo.AdsNativeVO;

public class YeahMobiNativeCalreVel extends GenericNativeAd {

    /**
     * Filled by the wrapping constructor or by a successful load; null before either.
     */
    private CTAdvanceNative ctAdvanceNative;

    public YeahMobiNativeCalreVel(@NonNull Context context, @NonNull YeahMobiNativeOptions options, @NonNull MatrixNativeAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
    }

    /**
     * Passes an empty ad unit id, enabled true and a null listener to the base class, because the
     * SDK ad is already in hand and needs no load.
     */
    public YeahMobiNativeCalreVel(@NonNull Context context, CTAdvanceNative ctAdvanceNative) {
        super(context, "", true, null);
        this.ctAdvanceNative = ctAdvanceNative;
    }

    public CTAdvanceNative getCtAdvanceNative() {
        return ctAdvanceNative;
    }

    @Override
    public void load() {
        try {
            // Requests a single ad for this unit, with its image in the 19:10 ratio.
            CTService.getAdvanceNative(getAdUnitId(), getContext(), CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {
                @Override
                public void onInterstitialLoadSucceed(CTNative ctNative) {
                }

                @Override
                public void onAdviewGotAdSucceed(CTNative ctNative) {
                    // A null result returns early, leaving the field unchanged and the listener
                    // uncalled.
                    if (ctNative == null) {
                        return;
                    }
                    // Stored before the listener is notified, so onAdLoaded can already read
                    // getCtAdvanceNative. Unlike the interstitial, it is stored even when no
                    // listener is set.
                    ctAdvanceNative = (CTAdvanceNative) ctNative;
                    if (getListener() != null) {
                        ((MatrixNativeAdListener) getListener()).onAdLoaded(YeahMobiNativeCalreVel.this);
                    }
                }

                @Override
                public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

                }

                @Override
                public void onAdviewGotAdFail(CTNative ctNative) {
                    // Forwards the SDK's error message with code 0.
                    if (getListener() != null) {
                        ((MatrixNativeAdListener) getListener()).onAdFailedToLoad(YeahMobiNativeCalreVel.this, channel, ctNative.getErrorsMsg(), 0);
                    }
                }

                @Override
                public void onAdviewClicked(CTNative ctNative) {
                    if (getListener() != null) {
                        getListener().onAdClicked(YeahMobiNativeCalreVel.this);
                    }
                }

                @Override
                public void onAdviewIntoLandpage(CTNative ctNative) {

                }

                // Left empty, so closes, landing-page and destroy events are not forwarded for
                // native ads.
                @Override
                public void onAdviewClosed(CTNative ctNative) {

                }

                @Override
                public void onAdviewDestroyed(CTNative ctNative) {

                }

                @Override
                public void onAdviewDismissedLandpage(CTNative ctNative) {

                }

                @Override
                public void onStartLandingPageFail(CTNative ctNative) {

                }
            });
        } catch (Exception e) {
            // Exceptions from starting the request are printed only; the listener hears nothing.
            e.printStackTrace();
        }
    }
}

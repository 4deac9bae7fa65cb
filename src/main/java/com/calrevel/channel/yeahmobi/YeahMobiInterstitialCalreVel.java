/*
 * Adapts the SDK's MRAID interstitial to GenericInterstitialAd. load asks CTService to preload an
 * interstitial and routes SDK events to the MatrixInterstitialAdListener. A successful fetch
 * stores the CTNative in a field that show reads, so show does nothing until a load has succeeded.
 * Clicks map to onAdClicked and closes to onAdDismissed, while show reports the impression itself.
 */
package com.calrevel.channel.yeahmobi;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.vo.AdsNativeVO;

public class YeahMobiInterstitialCalreVel extends GenericInterstitialAd {

    /**
     * Null until a load delivers a loaded ad while a listener is set.
     */
    private CTNative ctNative;

    protected YeahMobiInterstitialCalreVel(@NonNull Context context, @NonNull YeahMobiInterstitialOptions options, @NonNull MatrixInterstitialAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
    }

    public CTNative getCtNative() {
        return ctNative;
    }

    @Override
    public void load() {
        try {
            // Exceptions thrown while starting the preload are caught below and only printed, so
            // they reach no listener callback.
            CTService.preloadMRAIDInterstitial(getContext(), getAdUnitId(), new CTAdEventListener() {
                // Left empty; success is handled in onAdviewGotAdSucceed instead.
                @Override
                public void onInterstitialLoadSucceed(CTNative ctNative) {
                }

                @Override
                public void onAdviewGotAdSucceed(CTNative ctNative) {
                    // With no listener the ad is not stored either, so a later show will not
                    // display it.
                    if (getListener() != null) {
                        // An ad that is null or not yet loaded is reported as a load failure with
                        // the message CTNative null and code 0.
                        if (ctNative != null && ctNative.isLoaded()) {
                            YeahMobiInterstitialCalreVel.this.ctNative = ctNative;
                            ((MatrixInterstitialAdListener) getListener()).onAdLoaded(YeahMobiInterstitialCalreVel.this);
                        } else {
                            // TODO: define code errors
                            ((MatrixInterstitialAdListener) getListener()).onAdFailedToLoad(YeahMobiInterstitialCalreVel.this, channel, "CTNative null", 0);
                        }

                    }
                }

                @Override
                public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

                }

                @Override
                public void onAdviewGotAdFail(CTNative ctNative) {
                    // Forwards the SDK's error message as the failure reason, always with code 0.
                    if (getListener() != null) {
                        ((MatrixInterstitialAdListener) getListener()).onAdFailedToLoad(YeahMobiInterstitialCalreVel.this, channel, ctNative.getErrorsMsg(), 0);
                    }
                }

                @Override
                public void onAdviewClicked(CTNative ctNative) {
                    if (getListener() != null) {
                        getListener().onAdClicked(YeahMobiInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdviewIntoLandpage(CTNative ctNative) {

                }

                @Override
                public void onAdviewClosed(CTNative ctNative) {
                    // Closing the interstitial is reported to the listener as a dismissal.
                    if (getListener() != null) {
                        getListener().onAdDismissed(YeahMobiInterstitialCalreVel.this);
                    }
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
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Only a stored, loaded ad is shown; otherwise show returns without any callback.
            if (ctNative != null && ctNative.isLoaded()) {
                CTService.showInterstitial(ctNative);
                // The listener above has no shown callback, so the show counts as the impression.
                if (getListener() != null) {
                    getListener().onAdImpression(this);
                }
            }
        } catch (Exception e) {
            // Errors from showing are printed only, and the impression callback is skipped if
            // showInterstitial threw.
            e.printStackTrace();
        }
    }

}

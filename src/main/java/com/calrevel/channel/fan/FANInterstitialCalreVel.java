/*
 * Wraps a Facebook ads SDK interstitial in the shared GenericInterstitialAd contract. load()
 * builds a fresh InterstitialAd for the configured unit id, attaches a listener and starts the
 * request. show() displays the ad only once the SDK reports it loaded. Each SDK callback is passed
 * to the listener given to the constructor, with this wrapper as the source instead of the SDK's
 * Ad, so callers see one type across channels. Exceptions thrown in load() or show() are printed
 * and swallowed, so they show up only in the log and never reach onAdFailedToLoad.
 */
package com.calrevel.channel.fan;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

public class FANInterstitialCalreVel extends GenericInterstitialAd {
    /**
     * Null until the first load() and replaced by each later call, so show() and
     * getInterstitialAd() must cope with null.
     */
    private InterstitialAd interstitialAd;

    public FANInterstitialCalreVel(@NonNull Context context, @NonNull FANInterstitialOptions options,
                                   @NonNull MatrixInterstitialAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public void load() {
        try {
            // A new SDK object is made per call, so a second load() replaces the reference to any
            // earlier ad, including one that was loaded but not yet shown.
            interstitialAd = new InterstitialAd(getContext(), getAdUnitId());
            interstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);

                    if (getListener() != null) {
                        getListener().onAdClicked(FANInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);

                    // The cast relies on the stored listener being the
                    // MatrixInterstitialAdListener handed to the constructor.
                    if (getListener() != null) {
                        ((MatrixInterstitialAdListener) getListener()).onAdLoaded(FANInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);

                    // The SDK's message and numeric code pass through unchanged, together with the
                    // inherited channel field.
                    if (getListener() != null) {
                        ((MatrixInterstitialAdListener) getListener()).onAdFailedToLoad(FANInterstitialCalreVel.this, channel, adError.getErrorMessage(), adError.getErrorCode());
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);

                    if (getListener() != null) {
                        getListener().onAdDismissed(FANInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    super.onLoggingImpression(ad);

                    if (getListener() != null) {
                        getListener().onAdImpression(FANInterstitialCalreVel.this);
                    }
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // When the SDK has not reported a loaded ad, because the load is pending or failed,
            // this call does nothing and no event is sent.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.calrevel.channel.admob;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial.
 */
public class AdMobInterstitialCalreVel extends GenericInterstitialAd {

    private final AdMobInterstitialOptions options;
    private InterstitialAd interstitialAd;

    public AdMobInterstitialCalreVel(@NonNull Context context, @NonNull AdMobInterstitialOptions options,
                                     @NonNull MatrixInterstitialAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
        this.options = options;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public void load() {
        try {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getAdUnitId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (getListener() != null) {
                        getListener().onAdLoaded(AdMobInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (getListener() != null) {
                        getListener().onAdFailedToLoad(AdMobInterstitialCalreVel.this, channel, "AdMob error " + errorCode, errorCode);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (getListener() != null) {
                        getListener().onAdClicked(AdMobInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdImpression() {
                    if (getListener() != null) {
                        getListener().onAdImpression(AdMobInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdClosed() {
                    if (getListener() != null) {
                        getListener().onAdDismissed(AdMobInterstitialCalreVel.this);
                    }
                }
            });

            AdRequest.Builder request = new AdRequest.Builder();
            for (String device : options.getDeviceList()) {
                request.addTestDevice(device);
            }
            interstitialAd.loadAd(request.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

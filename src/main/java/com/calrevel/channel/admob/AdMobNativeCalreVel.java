package com.calrevel.channel.admob;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * An AdMob native ad: a content ad or an app-install ad, whichever the request gets.
 */
public class AdMobNativeCalreVel extends GenericNativeAd {

    private final AdMobNativeOptions options;
    private NativeAd nativeAd;

    public AdMobNativeCalreVel(@NonNull Context context, @NonNull AdMobNativeOptions options,
                               @NonNull MatrixNativeAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
        this.options = options;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public NativeContentAd getNativeContentAd() {
        return nativeAd instanceof NativeContentAd ? (NativeContentAd) nativeAd : null;
    }

    public NativeAppInstallAd getNativeAppInstallAd() {
        return nativeAd instanceof NativeAppInstallAd ? (NativeAppInstallAd) nativeAd : null;
    }

    @Override
    public void load() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), getAdUnitId());
            if (options.isEnabledContent()) {
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        onNativeAdLoaded(nativeContentAd);
                    }
                });
            }
            if (options.isEnabledAppInstall()) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        onNativeAdLoaded(nativeAppInstallAd);
                    }
                });
            }
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (getListener() != null) {
                        getListener().onAdFailedToLoad(AdMobNativeCalreVel.this, channel, "AdMob error " + errorCode, errorCode);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (getListener() != null) {
                        getListener().onAdClicked(AdMobNativeCalreVel.this);
                    }
                }

                @Override
                public void onAdImpression() {
                    if (getListener() != null) {
                        getListener().onAdImpression(AdMobNativeCalreVel.this);
                    }
                }
            }).build();

            AdRequest.Builder request = new AdRequest.Builder();
            for (String device : options.getDeviceList()) {
                request.addTestDevice(device);
            }
            adLoader.loadAd(request.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNativeAdLoaded(NativeAd ad) {
        nativeAd = ad;
        if (getListener() != null) {
            getListener().onAdLoaded(this);
        }
    }
}

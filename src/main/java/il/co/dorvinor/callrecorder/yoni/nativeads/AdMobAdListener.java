/*
 * Adapts the Google ads SDK's AdListener to NativeAd.NativeAdListener. Only a load failure is
 * handled: it is logged with its error code under NativeAd's shared tag and passed on as
 * onAdFailed.
 */
package il.co.dorvinor.callrecorder.yoni.nativeads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * {@link AdListener} for admob ads, notify our ad class events
 */
class AdMobAdListener extends AdListener {

    final AdMobNativeAd adMobNativeAd;
    final NativeAd.NativeAdListener nativeAdListener;

    AdMobAdListener(AdMobNativeAd adMobNativeAd, NativeAd.NativeAdListener nativeAdListener) {
        this.adMobNativeAd = adMobNativeAd;
        this.nativeAdListener = nativeAdListener;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.v(NativeAd.TAG, "onAdFailedToLoad - " + i);

        // The listener is optional; without one the failure is only logged.
        if (nativeAdListener != null) {
            nativeAdListener.onAdFailed();
        }
    }
}

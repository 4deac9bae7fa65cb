/*
 * Shows one native ad in a FrameLayout, falling back through a fixed list of providers.
 * loadAndShowAd loads the ad at the current position, and onAdLoaded shows that same ad.
 * onAdFailed moves to the next position and loads it, or tells the listener that every provider
 * failed when the last one fails. The position is not reset, so a later loadAndShowAd starts from
 * whichever ad was current last.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.app.Activity;
import android.widget.FrameLayout;

import il.co.dorvinor.callrecorder.yoni.nativeads.AdMobNativeAd;
import il.co.dorvinor.callrecorder.yoni.nativeads.FacebookNativeAd;
import il.co.dorvinor.callrecorder.yoni.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager implements NativeAd.NativeAdListener {

    /**
     * These constants are both list indices and the fallback order, so they must match the order
     * of the add calls in initAdsList.
     */
    private static final int FB_NATIVE_AD_POSITION = 0;
    private static final int ADMOB_NATIVE_AD_POSITION = 1;

    private List<NativeAd> nativeAds;
    private int currentAdPosition = 0;
    private Activity activity;
    private FrameLayout flContent;
    private AdsManagerListener adsManagerListener;

    public interface AdsManagerListener {
        void onAdShown();

        void onAdFailed();
    }

    public NativeAdsManager(Activity activity, final FrameLayout flContent, AdsManagerListener adsManagerListener) {
        this.activity = activity;
        this.flContent = flContent;
        this.adsManagerListener = adsManagerListener;

        currentAdPosition = FB_NATIVE_AD_POSITION;
        initAdsList();
    }

    private void initAdsList() {
        nativeAds = new ArrayList<>();
        NativeAd fbNativeAd = new FacebookNativeAd("YOUR_FACEBOOK_PLACEMENT_ID", activity, flContent, this);
        NativeAd admobNativeAd = new AdMobNativeAd("YOUR_ADMOB_AD_UNIT_ID", activity, flContent, this);
        // Inserting index 0 before index 1 keeps each constant pointing at the ad it names.
        nativeAds.add(FB_NATIVE_AD_POSITION, fbNativeAd);
        nativeAds.add(ADMOB_NATIVE_AD_POSITION, admobNativeAd);
    }

    public void loadAndShowAd() {
        nativeAds.get(currentAdPosition).loadAd();
    }

    // ============================================================================================
    // Native Ad Listener
    // ============================================================================================

    @Override
    public void onAdShown() {
        if (adsManagerListener != null) {
            adsManagerListener.onAdShown();
        }
    }

    @Override
    public void onAdLoaded() {
        // Assumes the callback comes from the ad at currentAdPosition, since only that ad has been
        // asked to load.
        nativeAds.get(currentAdPosition).showAd();
    }

    @Override
    public void onAdFailed() {
        // With two ads, a failure at position 0 loads position 1, and a failure at position 1,
        // which equals size - 1, reports onAdFailed.
        if (currentAdPosition == nativeAds.size() - 1) {
            if (adsManagerListener != null) {
                adsManagerListener.onAdFailed();
            }
            return;
        }

        currentAdPosition++;
        nativeAds.get(currentAdPosition).loadAd();
    }

}

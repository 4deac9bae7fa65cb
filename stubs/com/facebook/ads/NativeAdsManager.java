/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads a batch of native ads. A load always ends in onAdError(AdError.NO_FILL). */
public class NativeAdsManager {

    private final Context context;
    private final String placementId;
    private final int adCount;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.context = context;
        this.placementId = placementId;
        this.adCount = adCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    /** There are no ads to hand out. */
    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}

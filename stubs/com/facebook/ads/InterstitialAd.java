/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Full-screen ad. A load always ends in onError(this, AdError.NO_FILL); show() does nothing. */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private AbstractAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AbstractAdListener listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}

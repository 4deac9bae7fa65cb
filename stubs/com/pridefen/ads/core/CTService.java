/* Stand-in for the CT ad SDK (com.pridefen.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.pridefen.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.callback.MultiAdsEventListener;
import com.pridefen.ads.enums.CTImageRatioType;

/**
 * SDK entry points. Every request ends, on the main thread, in onAdviewGotAdFail with a result
 * whose getErrorsMsg() is "no fill".
 */
public final class CTService {

    private static final String NO_FILL = "no fill";

    private CTService() {
    }

    /** Nothing to set up: there is no ad service behind this stand-in. */
    public static void init(Context context, String appId) {
    }

    public static void preloadMRAIDInterstitial(Context context, String slotId, final CTAdEventListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onAdviewGotAdFail(new CTNative(NO_FILL));
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public static void showInterstitial(CTNative ad) {
    }

    public static boolean isInterstitialAvailable(CTNative ad) {
        return false;
    }

    public static void getAdvanceNative(String slotId, Context context, CTImageRatioType ratio,
                                        final CTAdEventListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onAdviewGotAdFail(new CTAdvanceNative(NO_FILL));
            }
        });
    }

    public static void getMultiNativeAds(int count, String slotId, Context context, CTImageRatioType ratio,
                                         final MultiAdsEventListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onAdviewGotAdFail(new CTNative(NO_FILL));
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

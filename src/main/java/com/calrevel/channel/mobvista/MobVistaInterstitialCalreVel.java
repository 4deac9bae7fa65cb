/*
 * Wraps a Mintegral interstitial in GenericInterstitialAd. load() creates an
 * MTGInterstitialHandler keyed by the unit id, attaches a listener and calls preload(). show()
 * displays the ad only after the load-success callback has set the loaded flag. Close, show, click
 * and both failure callbacks go to the constructor's listener with this wrapper as the source.
 * Failures carry the SDK's text and a code of 0, since these callbacks supply no code. Exceptions
 * thrown during load or show are printed and not reported to the listener.
 */
package com.calrevel.channel.mobvista;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;
import java.util.Map;

public class MobVistaInterstitialCalreVel extends GenericInterstitialAd {
    private MTGInterstitialHandler interstitialHandler;
    /**
     * Becomes true in onInterstitialLoadSuccess; because show() requires it, calling show() before
     * that callback does nothing.
     */
    private boolean loaded = false;

    public MobVistaInterstitialCalreVel(@NonNull Context context, @NonNull MobVistaInterstitialOptions options,
                                        @NonNull MatrixInterstitialAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
    }

    public MTGInterstitialHandler getMtgInterstitialHandler() {
        return interstitialHandler;
    }

    @Override
    public void load() {
        try {
            Map<String, Object> map = new HashMap<>();
            // The SDK takes its configuration as a map, with the unit id under the unit_id key.
            map.put("unit_id", getAdUnitId());

            interstitialHandler = new MTGInterstitialHandler(getContext(), map);

            InterstitialListener interstitialListener = new InterstitialListener() {

                @Override
                public void onInterstitialClosed() {
                    if (getListener() != null) {
                        getListener().onAdDismissed(MobVistaInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onInterstitialLoadSuccess() {
                    loaded = true;

                    if (getListener() != null) {
                        ((MatrixInterstitialAdListener) getListener()).onAdLoaded(MobVistaInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onInterstitialLoadFail(String s) {
                    if (getListener() != null) {
                        ((MatrixInterstitialAdListener) getListener()).onAdFailedToLoad(MobVistaInterstitialCalreVel.this, channel, s, 0);
                    }
                }

                @Override
                public void onInterstitialShowSuccess() {
                    if (getListener() != null) {
                        getListener().onAdImpression(MobVistaInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onInterstitialShowFail(String s) {
                    if (getListener() != null) {
                        ((MatrixInterstitialAdListener) getListener()).onAdFailedToLoad(MobVistaInterstitialCalreVel.this, channel, s, 0);
                    }
                }

                @Override
                public void onInterstitialAdClick() {
                    if (getListener() != null) {
                        getListener().onAdClicked(MobVistaInterstitialCalreVel.this);
                    }
                }
            };

            // The listener is attached before preload() so that the load result is delivered to
            // it.
            interstitialHandler.setInterstitialListener(interstitialListener);
            interstitialHandler.preload();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Both checks matter: loaded covers a preload that is pending or failed, and the null
            // check covers show() called before any load().
            if (loaded && interstitialHandler != null) {
                interstitialHandler.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.calrevel.interstitial;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;

/**
 * Interstitial over a priority of channels. It is the listener of every adapter it creates: it
 * logs each event, tells the app listener and moves on to the next channel after a failure.
 */
public class MatrixInterstitialAd extends MatrixAd<GenericInterstitialAd, MatrixInterstitialAdListener> implements MatrixInterstitialAdListener {

    private static final String TAG = "MatrixInterstitialAd";
    private final String successSuffix = "_success";
    private final String clickSuffix = "_click";
    private final String impressSuffix = "_impress";
    private final String errorSuffix = "_error";

    private boolean isAdShowed;
    private boolean destroyed;

    private MatrixInterstitialAd(@NonNull Builder builder) {
        super(builder);
    }

    /**
     * The adapter class is found by the channel's name and built with (Context, options, listener);
     * a channel without options or without an adapter in the build gives null.
     */
    @Override
    protected GenericInterstitialAd createAd() {
        GenericOptions options = getChannelOptions();
        if (options == null) {
            return null;
        }
        try {
            Class<?> adClass = context.getClassLoader().loadClass(channel.getInterstitialClassName());
            Constructor<?> constructor = adClass.getDeclaredConstructor(Context.class, options.getClass(), MatrixInterstitialAdListener.class);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return (GenericInterstitialAd) constructor.newInstance(context, options, this);
        } catch (Exception e) {
            Log.w(TAG, "no interstitial adapter for " + channel + ": " + e);
        }
        return null;
    }

    /**
     * Shows the loaded ad once; does nothing before it has loaded.
     */
    public void show() {
        if (ad != null && isAdLoaded && !isAdShowed) {
            isAdShowed = true;
            ad.show();
        }
    }

    /**
     * True once show() has put the loaded ad on screen.
     */
    public boolean isAdShowed() {
        return isAdShowed;
    }

    /**
     * Drops the ad and the listener; callbacks still arriving are ignored.
     */
    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        isAdLoaded = false;
    }

    @Override
    public void onAdLoaded(GenericInterstitialAd ad) {
        // Only the adapter of the current load counts.
        if (ad != this.ad) {
            return;
        }
        isAdLoaded = true;
        CalreVelLogger.getInstance(context).log(channel.getInterstitialEventPrefix() + adPlacementName + successSuffix);
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdClicked(GenericInterstitialAd ad) {
        CalreVelLogger.getInstance(context).log(channel.getInterstitialEventPrefix() + adPlacementName + clickSuffix);
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdImpression(GenericInterstitialAd ad) {
        CalreVelLogger.getInstance(context).log(channel.getInterstitialEventPrefix() + adPlacementName + impressSuffix);
        if (listener != null) {
            listener.onAdImpression(ad);
        }
    }

    /**
     * A shown interstitial is used up.
     */
    @Override
    public void onAdDismissed(GenericInterstitialAd ad) {
        isAdLoaded = false;
        if (listener != null) {
            listener.onAdDismissed(ad);
        }
    }

    /**
     * The app listener hears the failure of this channel first; then the next channel, if any,
     * is loaded.
     */
    @Override
    public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode) {
        if (ad != this.ad) {
            return;
        }
        CalreVelLogger.getInstance(context).log(this.channel.getInterstitialEventPrefix() + adPlacementName + errorSuffix, "errorMessage: " + errorMessage + " - errorCode: " + errorCode);
        if (listener != null) {
            listener.onAdFailedToLoad(ad, channel, errorMessage, errorCode);
        }
        if (!destroyed && dispatchChannel()) {
            load();
        }
    }

    public static class Builder extends MatrixAd.Builder<MatrixInterstitialAd, Builder, MatrixInterstitialAdListener> {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public MatrixInterstitialAd build() {
            return new MatrixInterstitialAd(this);
        }
    }
}

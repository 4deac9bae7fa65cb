package com.calrevel.nativead;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;

/**
 * Native ad over a priority of channels. It is the listener of every adapter it creates: it logs
 * each event, tells the app listener, moves on to the next channel after a failure and, when an
 * ad view was given, shows the loaded ad in it.
 */
public class MatrixNativeAd extends MatrixAd<GenericNativeAd, MatrixNativeAdListener> implements MatrixNativeAdListener {

    private static final String TAG = "MatrixNativeAd";
    private final String successSuffix = "_success";
    private final String clickSuffix = "_click";
    private final String impressSuffix = "_impress";
    private final String errorSuffix = "_error";

    private MatrixNativeAdView adView;
    private MatrixNativeAdViewListener adViewListener;
    private MatrixNativeAdViewOptions templateOptions;
    private TemplateStyle templateStyle = TemplateStyle.BANNER_2;
    private boolean isAdClicked;
    private boolean destroyed;

    private MatrixNativeAd(@NonNull Builder builder) {
        super(builder);
        adView = builder.adView;
        adViewListener = builder.adViewListener;
        templateOptions = builder.templateOptions;
        if (builder.templateStyle != null) {
            templateStyle = builder.templateStyle;
        }
    }

    /**
     * Wraps an ad a native manager has already loaded.
     */
    public MatrixNativeAd(Context context, GenericNativeAd ad, Channel channel) {
        super(context, channel);
        this.ad = ad;
        this.isAdLoaded = true;
    }

    public void setAdPlacementName(String adPlacementName) {
        this.adPlacementName = adPlacementName;
    }

    /**
     * The adapter class is found by the channel's name and built with (Context, options, listener);
     * a channel without options or without an adapter in the build gives null.
     */
    @Override
    protected GenericNativeAd createAd() {
        GenericOptions options = getChannelOptions();
        if (options == null) {
            return null;
        }
        try {
            Class<?> adClass = context.getClassLoader().loadClass(channel.getNativeClassName());
            Constructor<?> constructor = adClass.getDeclaredConstructor(Context.class, options.getClass(), MatrixNativeAdListener.class);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return (GenericNativeAd) constructor.newInstance(context, options, this);
        } catch (Exception e) {
            Log.w(TAG, "no native adapter for " + channel + ": " + e);
        }
        return null;
    }

    /**
     * Loads again from the first channel of the priority.
     */
    public void reload() {
        if (destroyed) {
            return;
        }
        isAdClicked = false;
        rewindChannel();
        load();
    }

    /**
     * Drops the ad and the listener; callbacks still arriving are ignored.
     */
    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        isAdLoaded = false;
        if (adView != null) {
            adView.removeAllViews();
        }
    }

    public boolean isAdClicked() {
        return isAdClicked;
    }

    @Override
    public void onAdLoaded(GenericNativeAd ad) {
        // Only the adapter of the current load counts.
        if (ad != this.ad) {
            return;
        }
        isAdLoaded = true;
        CalreVelLogger.getInstance(context).log(channel.getNativeEventPrefix() + adPlacementName + successSuffix);
        if (adView != null) {
            adView.showNativeAd(ad, templateStyle, templateOptions, adViewListener);
        }
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdClicked(GenericNativeAd ad) {
        isAdClicked = true;
        CalreVelLogger.getInstance(context).log(channel.getNativeEventPrefix() + adPlacementName + clickSuffix);
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {
        CalreVelLogger.getInstance(context).log(channel.getNativeEventPrefix() + adPlacementName + impressSuffix);
        if (listener != null) {
            listener.onAdImpression(ad);
        }
    }

    /**
     * The app listener hears the failure of this channel first; then the next channel, if any,
     * is loaded.
     */
    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String errorMessage, int errorCode) {
        if (ad != this.ad) {
            return;
        }
        CalreVelLogger.getInstance(context).log(this.channel.getNativeEventPrefix() + adPlacementName + errorSuffix, "errorMessage: " + errorMessage + " - errorCode: " + errorCode);
        if (listener != null) {
            listener.onAdFailedToLoad(ad, channel, errorMessage, errorCode);
        }
        if (!destroyed && dispatchChannel()) {
            load();
        }
    }

    public static class Builder extends MatrixAd.Builder<MatrixNativeAd, Builder, MatrixNativeAdListener> {

        private MatrixNativeAdView adView;
        private MatrixNativeAdViewListener adViewListener;
        private MatrixNativeAdViewOptions templateOptions;
        private TemplateStyle templateStyle;

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder setTemplateOptions(MatrixNativeAdViewOptions templateOptions) {
            this.templateOptions = templateOptions;
            return this;
        }

        /**
         * The loaded ad is shown in adView; adViewListener loads the images given as URLs.
         */
        public Builder setAdView(MatrixNativeAdView adView, MatrixNativeAdViewListener adViewListener) {
            this.adView = adView;
            this.adViewListener = adViewListener;
            return this;
        }

        public Builder setTemplateStyle(TemplateStyle templateStyle) {
            this.templateStyle = templateStyle;
            return this;
        }

        @Override
        public MatrixNativeAd build() {
            return new MatrixNativeAd(this);
        }
    }
}

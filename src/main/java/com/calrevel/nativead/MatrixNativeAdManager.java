/*
 * Picks a channel-specific native ad manager at run time and relays its events. createAd loads
 * that channel's manager class by name and builds it reflectively with the context, the channel's
 * options and this object as listener, so callbacks from the channel object arrive here first.
 * Each callback logs an event named from the channel prefix, the placement name and a suffix, then
 * forwards to the app's listener if one is set. A load failure may also move to another channel
 * and reload. Instances come only from Builder.
 */
package com.calrevel.nativead;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.MatrixAd;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class MatrixNativeAdManager extends MatrixAd<GenericNativeManagerAd, MatrixNativeAdManagerListener> implements MatrixNativeAdManagerListener {

    private final String logTag = "MatrixNativeAdManager";
    /**
     * The suffixes are appended after the channel prefix and the placement name to form logged
     * event names; for placement "home", a click logs prefix + "home_click".
     */
    private final String successSuffix = "_success";
    private final String clickSuffix = "_click";
    private final String impressSuffix = "_impress";
    private final String errorSuffix = "_error";

    private MatrixNativeAdManager(@NonNull Builder builder) {
        super(builder);
    }

    @Override
    protected GenericNativeManagerAd createAd() {
        try {
            // The implementation class name comes from the channel, so the adapter is resolved
            // through the context class loader at run time instead of being linked at compile
            // time.
            Class<?> nativeAdManagerClass = context.getClassLoader().loadClass(channel.getNativeManagerClassName());
            Constructor<?> constructor = null;
            Object[] args = null;

            switch (channel) {
                case ADX:
                        // Without options for the selected channel no manager can be built, so
                        // null is returned before any constructor lookup.
                        if (adXOptions == null) return null;
                        Class<?> adXOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.adx.AdXNativeManagerOptions");
                        // Every case looks up the same three-parameter shape, (Context, options
                        // class, listener). If the adapter lacks this constructor,
                        // getDeclaredConstructor throws NoSuchMethodException, which the catch
                        // below turns into null.
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, adXOptionsClass, MatrixNativeAdManagerListener.class);
                        // Passing this as the listener routes the adapter's callbacks through the
                        // logging overrides below before they reach the app's listener.
                        args = new Object[]{
                                this.context,
                                this.adXOptions,
                                this
                        };
                    break;
                case MP:
                        if (moPubOptions == null) return null;
                        Class<?> moPubOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.mopub.MoPubNativeOptions");
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, moPubOptionsClass, MatrixNativeAdManagerListener.class);
                        args = new Object[]{
                                this.context,
                                this.moPubOptions,
                                this
                        };
                    break;
                case AL:
                        if (appLovinOptions == null) return null;
                        Class<?> appLovinOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.applovin.AppLovinNativeManagerOptions");
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, appLovinOptionsClass, MatrixNativeAdManagerListener.class);
                        args = new Object[]{
                                this.context,
                                this.appLovinOptions,
                                this
                        };
                    break;
                case FAN:
                        if (fanOptions == null) return null;
                        Class<?> fanOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.fan.FANNativeManagerOptions");
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, fanOptionsClass, MatrixNativeAdManagerListener.class);
                        args = new Object[]{
                                this.context,
                                this.fanOptions,
                                this
                        };
                    break;
                case GAD:
                        if (adMobOptions == null) return null;
                        Class<?> adMobOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.admob.AdMobNativeManagerOptions");
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, adMobOptionsClass, MatrixNativeAdManagerListener.class);
                        args = new Object[]{
                                this.context,
                                this.adMobOptions,
                                this
                        };
                    break;
                case MVT:
                        if (mobVistaOptions == null) return null;
                        Class<?> mobVistaOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.mobvista.MobVistaNativeManagerOptions");
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, mobVistaOptionsClass, MatrixNativeAdManagerListener.class);
                        args = new Object[]{
                                this.context,
                                this.mobVistaOptions,
                                this
                        };
                    break;
                case YM:
                        if (yeahMobiOptions == null) return null;
                        Class<?> yeahMobiOptionsClass = context.getClassLoader().loadClass("com.calrevel.channel.yeahmobi.YeahMobiNativeManagerOptions");
                        constructor = nativeAdManagerClass.getDeclaredConstructor(Context.class, yeahMobiOptionsClass, MatrixNativeAdManagerListener.class);
                        args = new Object[]{
                                this.context,
                                this.yeahMobiOptions,
                                this
                        };
                    break;
                // A channel with no case here leaves constructor null, so the method falls through
                // and returns null.
                default:
                    break;
            }

            if (constructor != null) {
                // getDeclaredConstructor also finds non-public constructors; making the
                // constructor accessible lets newInstance call them.
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
                return (GenericNativeManagerAd) constructor.newInstance(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a fresh list on each call. Each ad held by the current channel manager is wrapped
     * with this manager's context, channel and placement name, and adding to or removing from the
     * returned list leaves the manager's own list unchanged.
     */
    public List<MatrixNativeAd> getNativeAdList() {
        List<MatrixNativeAd> matrixNativeAdList = new ArrayList<>();
        for (int i = 0; i < ad.getNativeAdList().size(); i++) {
            // The cast is needed because ad is used as a raw GenericNativeManagerAd, so its list
            // yields Object.
            GenericNativeAd nativeAd = (GenericNativeAd) ad.getNativeAdList().get(i);
            MatrixNativeAd matrixNativeAd = new MatrixNativeAd(getContext(), nativeAd, getChannel());
            matrixNativeAd.setAdPlacementName(getAdPlacementName());
            matrixNativeAdList.add(matrixNativeAd);
        }
        return matrixNativeAdList;
    }

    @Override
    public void onAdLoaded(GenericNativeManagerAd ad) {
        // The flag is set before logging and notifying, so code run by the listener already sees
        // the manager as loaded.
        isAdLoaded = true;
        CalreVelLogger.getInstance(context).log(channel.getNativeManagerEventPrefix() + adPlacementName + successSuffix);
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdClicked(GenericNativeManagerAd ad) {
        CalreVelLogger.getInstance(context).log(channel.getNativeManagerEventPrefix() + adPlacementName + clickSuffix);
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdImpression(GenericNativeManagerAd ad) {
        CalreVelLogger.getInstance(context).log(channel.getNativeManagerEventPrefix() + adPlacementName + impressSuffix);
        if (listener != null) {
            listener.onAdImpression(ad);
        }
    }


    @Override
    public void onAdFailedToLoad(GenericNativeManagerAd ad, Channel channel, String errorMessage, int errorCode) {
        // The event name uses this.channel, the manager's current channel, while the channel
        // parameter is only forwarded to the listener. Message and code go into the log line as
        // "errorMessage: m - errorCode: c".
        CalreVelLogger.getInstance(context).log(this.channel.getNativeManagerEventPrefix() + adPlacementName + errorSuffix, "errorMessage: " + errorMessage + " - errorCode: " + errorCode);

        // When dispatchChannel() returns true, load() starts again before the app's listener hears
        // of this failure. The listener may therefore get a failure while a new attempt is already
        // under way.
        if (dispatchChannel()) {
            load();
        }
        if (listener != null) {
            listener.onAdFailedToLoad(ad, channel, errorMessage, errorCode);
        }
    }

    /**
     * Collects the configuration handled by MatrixAd.Builder; build is the only way to create a
     * manager, because its constructor is private.
     */
    public static class Builder extends MatrixAd.Builder<MatrixNativeAdManager, Builder, MatrixNativeAdManagerListener> {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public MatrixNativeAdManager build() {
            return new MatrixNativeAdManager(this);
        }
    }
}

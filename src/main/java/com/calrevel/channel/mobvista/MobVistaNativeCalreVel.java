/*
 * Adapts a single Mintegral native ad to GenericNativeAd. When built from options, load() requests
 * one campaign through a new MtgNativeHandler and keeps the first result. When built from a
 * handler and campaign a manager has already fetched, it simply holds both so they can be rendered
 * through the getters. Load, error, click and impression callbacks are forwarded with this wrapper
 * as the source. Errors carry code 0 because the SDK gives only a message.
 */
package com.calrevel.channel.mobvista;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class MobVistaNativeCalreVel extends GenericNativeAd {

    private MtgNativeHandler nativeHandler;
    /**
     * For wrappers built from options this stays null until onAdLoaded, so an earlier
     * getCampaign() returns null.
     */
    private Campaign campaign;

    public MobVistaNativeCalreVel(@NonNull Context context, @NonNull MobVistaNativeOptions options,
                                  @NonNull MatrixNativeAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
    }

    public MobVistaNativeCalreVel(@NonNull Context context, @NonNull MtgNativeHandler nativeHandler,
                                  @NonNull Campaign campaign) {
        // The base gets no unit id or listener here. When MobVistaNativeManagerCalreVel creates
        // the wrapper, the handler's listener belongs to that manager, so events arrive there and
        // not here.
        super(context, null, true, null);
        this.nativeHandler = nativeHandler;
        this.campaign = campaign;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public MtgNativeHandler getMtgNativeHandler() {
        return nativeHandler;
    }

    @Override
    public void load() {
        try {
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(getAdUnitId());
            // ad_num 1 matches onAdLoaded keeping only list.get(0); the video size is requested as
            // 720 by 480.
            properties.put("ad_num", 1);
            properties.put("native_video_width", 720);
            properties.put("native_video_height", 480);

            nativeHandler = new MtgNativeHandler(properties, getContext());
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    // This relies on the SDK returning at least one campaign; the int argument is
                    // ignored.
                    campaign = list.get(0);

                    if (getListener() != null) {
                        ((MatrixNativeAdListener) getListener()).onAdLoaded(MobVistaNativeCalreVel.this);
                    }
                }

                @Override
                public void onAdLoadError(String s) {
                    if (getListener() != null) {
                        ((MatrixNativeAdListener) getListener()).onAdFailedToLoad(MobVistaNativeCalreVel.this, channel, s, 0);
                    }
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    if (getListener() != null) {
                        getListener().onAdClicked(MobVistaNativeCalreVel.this);
                    }
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {

                }

                @Override
                public void onLoggingImpression(int i) {
                    if (getListener() != null) {
                        getListener().onAdImpression(MobVistaNativeCalreVel.this);
                    }
                }
            });
            nativeHandler.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

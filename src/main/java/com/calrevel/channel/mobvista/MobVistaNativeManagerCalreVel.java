/*
 * Loads several Mintegral native ads with one MtgNativeHandler and splits them into
 * MobVistaNativeCalreVel wrappers. adNum, copied from the options in the constructor, becomes the
 * ad_num request property. When the SDK returns its campaign list, each campaign is wrapped with
 * the shared handler, tagged with this manager's channel and appended to the inherited
 * nativeAdList. The manager listener then gets one onAdLoaded call. Clicks and impressions on any
 * of these ads are reported against the manager rather than the individual wrapper, because the
 * handler's listener is this manager's.
 */
package com.calrevel.channel.mobvista;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.nativead.GenericNativeManagerAd;
import com.calrevel.nativead.MatrixNativeAdManagerListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class MobVistaNativeManagerCalreVel extends GenericNativeManagerAd<MobVistaNativeCalreVel> {

    private MtgNativeHandler nativeHandler;

    public MobVistaNativeManagerCalreVel(@NonNull Context context, @NonNull MobVistaNativeManagerOptions options,
                                         @NonNull MatrixNativeAdManagerListener matrixAdListener) {
        super(context, options.getAdUnitId(), options.isEnabled(), matrixAdListener);
        this.adNum = options.getAdNum();
    }

    /**
     * All wrappers from one load share this handler, and each load() replaces it.
     */
    public MtgNativeHandler getMtgNativeHandler() {
        return nativeHandler;
    }

    @Override
    public void load() {
        try {
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(getAdUnitId());
            // For example, adNum 3 puts 3 here, but the loop below wraps however many campaigns
            // the list actually holds, not adNum.
            properties.put("ad_num", adNum);
            properties.put("native_video_width", 720);
            properties.put("native_video_height", 480);

            nativeHandler = new MtgNativeHandler(properties, getContext());
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    // An empty list adds no wrappers, but onAdLoaded is still called.
                    for (Campaign campaign : list) {
                        MobVistaNativeCalreVel calreVel =
                                new MobVistaNativeCalreVel(getContext(), nativeHandler, campaign);
                        calreVel.setChannel(channel);
                        nativeAdList.add(calreVel);
                    }

                    if (getListener() != null) {
                        ((MatrixNativeAdManagerListener) getListener()).onAdLoaded(MobVistaNativeManagerCalreVel.this);
                    }
                }

                @Override
                public void onAdLoadError(String s) {
                    if (getListener() != null) {
                        ((MatrixNativeAdManagerListener) getListener()).onAdFailedToLoad(MobVistaNativeManagerCalreVel.this, channel, s, 0);
                    }
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    if (getListener() != null) {
                        getListener().onAdClicked(MobVistaNativeManagerCalreVel.this);
                    }
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {

                }

                @Override
                public void onLoggingImpression(int i) {
                    if (getListener() != null) {
                        getListener().onAdImpression(MobVistaNativeManagerCalreVel.this);
                    }
                }
            });
            nativeHandler.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

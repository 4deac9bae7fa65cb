/*
 * Loads a native ad into a caller-supplied container when the ad config enables the "nt_home_live"
 * flag. load replaces any earlier ad, puts a fresh ad view in the container, builds the ad with
 * AdMob options, priority and template style, then starts loading. The listener shows or hides the
 * container and forwards the result to the caller. destroy, reload and isAdLoaded all act on the
 * nativeAd field, so they use whatever ad load last built.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.utils.ads.NativeAdViewImpl;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdAbsListener;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.MatrixNativeAdViewOptions;
import com.calrevel.nativead.TemplateStyle;
import com.dorvavio.callrecorder.smartcallrecorder.R;

import net.valvinex.calllibs.ads.CallLibsAdListener;
import net.valvinex.calllibs.ads.CallLibsNativeAdLoader;

class NativeAdLoader implements CallLibsNativeAdLoader {

    private final Context context;
    /**
     * Stays null until load runs with the flag on, and becomes null again after destroy; reload
     * and isAdLoaded treat null as having no ad.
     */
    private MatrixNativeAd nativeAd;

    NativeAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(final ViewGroup container, final CallLibsAdListener adListener) {
        AdConfigProvider configProvider = new AdConfigProvider(context);
        AdConfig config = configProvider.getConfig();
        // When the flag is off nothing changes: the container keeps its views, the listener is
        // never called, and any earlier ad stays in the field.
        if(config.isExtraEnabled("nt_home_live")) {

            // The earlier ad is destroyed before the field is overwritten, so a second load does
            // not leave the first ad running.
            if(nativeAd != null)
                nativeAd.destroy();

            MatrixNativeAdView nativeAdView = new MatrixNativeAdView(container.getContext());
            // Removing the old children leaves the new ad view as the only view in the container.
            container.removeAllViews();
            container.addView(nativeAdView);

            // option ad mob native advanced
            AdMobNativeOptions adMobOptions = new AdMobNativeOptions.Builder()
                    .setEnabled(config.isGadEnabled("nt_home_live"))
                    .setAdUnitId(config.getAdValueOrDefault("nt_home", "Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzkyMDU1NTY2MjU="))
                    .setDeviceList(DeviceUtils.getDeviceList(context))
                    .build();

            nativeAd = new MatrixNativeAd.Builder(context)
                    .setAdPlacementName("home")
                    .setEnabled(config.isExtraEnabled("nt_home_live"))
                    .setAdMobOptions(adMobOptions)
                    .setAdPriority(config.getNetPriority())
                    .setTemplateOptions(new MatrixNativeAdViewOptions.Builder<>(context)
                            .setAdViewOptions(BaseBuilder.create()
                                    .setSpacing(R.color.colorPrimary)
                                    .setTextColor(4)).build())
                    .setAdPlacementName("home")
                    .setAdView(nativeAdView, new NativeAdViewImpl())
                    .setTemplateStyle(TemplateStyle.BANNER_2)
                    .setListener(new MatrixNativeAdAbsListener() {
                        @Override
                        public void onAdLoaded(GenericNativeAd genericNativeAd) {
                            super.onAdLoaded(genericNativeAd);
                            // The container is visible only after a successful load and gone after
                            // a failure; adListener may be null, so both callbacks check it.
                            container.setVisibility(View.VISIBLE);
                            if(adListener != null)
                                adListener.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String error, int code) {
                            container.setVisibility(View.GONE);
                            if(adListener != null)
                                adListener.onAdError(error);
                        }
                    })
                    .build();
            nativeAd.load();
        }
    }

    @Override
    public void destroy() {
        if(nativeAd != null)
            nativeAd.destroy();
        nativeAd = null;
    }

    @Override
    public void reload() {
        if(nativeAd != null)
            nativeAd.reload();
    }

    @Override
    public boolean isAdLoaded() {
        return nativeAd != null && nativeAd.isAdLoaded();
    }
}

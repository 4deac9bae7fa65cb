package unnamed;

import android.content.Context;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;

import net.valvinex.calllibs.ads.CallLibsInterAdLoader;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;

/**
 * Interstitial for viewing a theme, built like InterstitialAdLoader under the "it_view_theme" keys.
 */
class InterstitialViewThemeAd implements CallLibsInterAdLoader {
    private MatrixInterstitialAd interstitialAd;
    private Context context;

    InterstitialViewThemeAd(Context context) {
        this.context = context;
    }

    @Override
    public void preload() {
        if (!CallLibsUtils.isConnected(context)) return;
        AdConfig config = new AdConfigProvider(context).getConfig();
        if (!config.isExtraEnabled("it_view_theme_live")) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // No default unit id: AdMob takes part only when the remote config gives one.
        AdMobInterstitialOptions adMobOptions = new AdMobInterstitialOptions(new AdMobInterstitialOptions.Builder()
                .setAdUnitId(config.getAdValueOrDefault("it_view_theme", ""))
                .setDeviceList(DeviceUtils.getDeviceList(context))
                .setEnabled(config.isGadEnabled("it_view_theme_live")));
        interstitialAd = new MatrixInterstitialAd.Builder(context)
                .setEnabled(config.isExtraEnabled("it_view_theme_live"))
                .setAdMobOptions(adMobOptions)
                .setAdPriority(config.getNetPriority())
                .setAdPlacementName("view_theme")
                .setListener(new MatrixInterstitialAdAbsListener() {
                    @Override
                    public void onAdLoaded(GenericInterstitialAd genericInterstitialAd) {
                        super.onAdLoaded(genericInterstitialAd);
                        CallLibsPreferencesUtil.get().setSessionAppViewTheme(false);
                    }
                })
                .build();
        interstitialAd.load();
    }

    @Override
    public void reload() {

    }

    @Override
    public boolean canShow() {
        return isAdLoaded();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    public void show() {
        if (interstitialAd != null && context != null && CallLibsUtils.isConnected(context)) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isAdShowed() {
        return interstitialAd != null && interstitialAd.isAdShowed();
    }
}

/*
 * Preloads an interstitial ad for the "play_record" placement when the config enables
 * "it_play_record_live". Callers can then show the ad, destroy it, or ask whether it has loaded or
 * been shown. preload builds the ad and starts loading it. show, destroy and the state checks all
 * work on that same field, doing nothing or returning false while it is null.
 */
package unnamed;

import android.content.Context;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.MatrixInterstitialAd;

import net.valvinex.calllibs.ads.CallLibsInterAdLoader;

class PlayRecordInterstitialAdLoader implements CallLibsInterAdLoader {

    private final Context context;
    private MatrixInterstitialAd interstitialAd;

    PlayRecordInterstitialAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void preload() {
        AdConfigProvider configProvider = new AdConfigProvider(context);
        AdConfig config = configProvider.getConfig();
        // With the flag off no ad is built, so the field keeps its previous value, which may be
        // null.
        if(config.isExtraEnabled("it_play_record_live")) {
            AdMobInterstitialOptions adMobOptions = new AdMobInterstitialOptions(new AdMobInterstitialOptions.Builder()
                    .setAdUnitId(config.getAdValueOrDefault("it_play_record", "Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzE3MDA3NjQxNzg="))
                    .setDeviceList(DeviceUtils.getDeviceList(context))
                    .setEnabled(config.isGadEnabled("it_play_record_live")));

            interstitialAd = new MatrixInterstitialAd.Builder(context)
                    .setEnabled(config.isExtraEnabled("it_play_record_live"))
                    .setAdMobOptions(adMobOptions)
                    .setAdPriority(config.getNetPriority())
                    .setAdPlacementName("play_record")
                    .build();

            interstitialAd.load();
        }
    }

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public void destroy() {
        if(interstitialAd != null)
            interstitialAd.destroy();
        // Clearing the field makes show do nothing and both state checks return false until
        // preload runs again.
        interstitialAd = null;
    }

    @Override
    public void reload() {
        // no-op
    }

    @Override
    public void show() {
        if(interstitialAd != null)
            interstitialAd.show();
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

/*
 * Wraps one interstitial ad for the contact-selection placement behind the CallLibsInterAdLoader
 * interface. preload builds a new ad from the remote config and starts loading it, replacing and
 * destroying any earlier instance. canShow, isAdLoaded and isAdShowed read the current instance,
 * show displays it only while the device is online, and destroy releases it. The single
 * interstitialAd field is the shared state, so preload has to run before show can do anything.
 */
package unnamed;

import android.content.Context;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;

import net.valvinex.callflash.helper.CfLogUtils;
import net.valvinex.calllibs.ads.CallLibsInterAdLoader;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;

public class InterstitialAdLoader implements CallLibsInterAdLoader {
    private MatrixInterstitialAd interstitialAd;
    private Context context;

    InterstitialAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void preload() {
        CfLogUtils.showMethodName();
        // With no connection nothing is built, so any ad from an earlier preload stays in place.
        if (!CallLibsUtils.isConnected(context)) return;
        AdConfigProvider provider = new AdConfigProvider(context);
        AdConfig config = provider.getConfig();
        // The "it_select_contact_live" extra switch gates the whole placement; when it is off the
        // method returns before touching the existing ad.
        if (!config.isExtraEnabled("it_select_contact_live")) {
            return;
        }
        // Destroying the previous instance before the field is reassigned keeps each preload from
        // leaking the ad it replaces.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        AdMobInterstitialOptions adMobOptions = new AdMobInterstitialOptions(new AdMobInterstitialOptions.Builder()
                .setAdUnitId(config.getAdValueOrDefault("it_select_contact", "Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzUxNjA5ODU2Mjk="))
                .setDeviceList(DeviceUtils.getDeviceList(context))
                .setEnabled(config.isGadEnabled("it_select_contact_live")));
        interstitialAd = new MatrixInterstitialAd.Builder(context)
                .setEnabled(config.isExtraEnabled("it_select_contact_live"))
                .setAdMobOptions(adMobOptions)
                .setAdPriority(config.getNetPriority())
                .setAdPlacementName("select_contact")
                .setListener(new MatrixInterstitialAdAbsListener() {
                    @Override
                    public void onAdLoaded(GenericInterstitialAd genericInterstitialAd) {
                        super.onAdLoaded(genericInterstitialAd);
                        // A successful load clears the session-app flag in the shared preferences
                        // helper.
                        CallLibsPreferencesUtil.get().setSessionApp(false);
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
        // Nulling the field makes isAdLoaded, isAdShowed and canShow return false and show do
        // nothing until the next preload.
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

/*
 * Supplies ad unit IDs, network keys and on/off switches for the splash, home and settings
 * placements, read from two remote config nodes. Most keys are read from node1 and named as
 * prefix_key through getKey. The splash type and two general splash switches come from the
 * separate "node2" node. Some getters pass a default to getString, two check the getEString result
 * for emptiness and substitute a fixed string, and the rest return whatever getEString yields.
 */
package com.renlero.welcome;

import android.content.Context;
import android.text.TextUtils;

import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

public class AppAdConfig implements ILoadConfigRepo {
    private static final String FAN = "fan";
    private static final String GAD = "gad";

    /**
     * Taken from the shared RxConfigApp instance as the object is created, before the constructor
     * body runs.
     */
    private RxConfigNode rxConfigNode1 = RxConfigApp.get().getNode1();
    private RxConfigNode rxConfigExtra;

    public AppAdConfig(Context context) {
        // Separate node that holds the "extra"-prefixed keys used by getSplashType, isLiveITSplash
        // and isLiveNTSplash.
        this.rxConfigExtra = RxConfigApp.getNode(context, "node2");
    }

    @Override
    public String getAMInterIdSplash() {
        return rxConfigNode1.getEString(getKey(GAD, "it_splash"));
    }

    @Override
    public String getAMNativeIdSplash() {
        String nt = rxConfigNode1.getEString(getKey(GAD, "nt_splash_text"));
        // TextUtils.isEmpty treats both null and "" as empty, so either result falls back to the
        // fixed unit ID string.
        return TextUtils.isEmpty(nt) ? "YOUR_ADMOB_NATIVE_SPLASH_UNIT_ID" : nt;
    }

    @Override
    public String getAdPriority() {
        // Comma-separated network order. The default passed here lists gad, then ym, then mvt.
        return rxConfigNode1.getString("netPriority", "gad,ym,mvt");
    }

    @Override
    public String getFANInterstitialSplashId() {
        return rxConfigNode1.getEString(getKey(FAN, "it_splash"));
    }

    @Override
    public String getFANNativeSplashId() {
        return rxConfigNode1.getEString(getKey(FAN, "nt_splash_text"));
    }

    @Override
    public String getKey(String prefix, String key) {
        // Joins with an underscore, so getKey("fan", "it_splash") gives "fan_it_splash". Most keys
        // in this class are built here; the ym keys are written out in full.
        return prefix + "_" + key;
    }

    @Override
    public String getMvtAppId() {
        return rxConfigNode1.getString(getKey("mvt", "app_id"), "YOUR_MVT_APP_ID");
    }

    @Override
    public String getMvtAppKey() {
        return rxConfigNode1.getString(getKey("mvt", "app_key"), "YOUR_MVT_APP_KEY");
    }

    @Override
    public String getMvtInterstitialId() {
        return rxConfigNode1.getString(getKey("mvt", "interstitial_id"), "YOUR_MVT_INTERSTITIAL_ID");
    }

    @Override
    public String getMvtNativeId() {
        return rxConfigNode1.getString(getKey("mvt", "native_id"), "YOUR_MVT_NATIVE_ID");
    }

    @Override
    public String getSplashType() {
        // Read from the node2 node, with TEXT passed as the default splash type.
        return rxConfigExtra.getString(getKey("extra", "ad_splash_type"), "TEXT");
    }

    @Override
    public String getYMInterstitialId() {
        return rxConfigNode1.getString("ym_interstitial_id", "YOUR_YM_INTERSTITIAL_ID");
    }

    @Override
    public String getYMNativeId() {
        return rxConfigNode1.getString("ym_native_id", "YOUR_YM_NATIVE_ID");
    }

    @Override
    public boolean isLiveAMInterSplash() {
        // Defaults differ by switch. This one, every fan switch and the gad it_setting switch
        // default to false, and all the others default to true.
        return rxConfigNode1.getBool(getKey    (GAD, "it_splash_live"), false);
    }

    @Override
    public boolean isLiveAMNativeSplash() {
        // Written as a literal, but it is the same key that getKey(GAD, "nt_splash_text_live")
        // would build.
        return rxConfigNode1.getBool("gad_nt_splash_text_live", true);
    }

    @Override
    public boolean isLiveFANInterstitialSplashId() {
        return rxConfigNode1.getBool(getKey(FAN, "it_splash_live"), false);
    }

    @Override
    public boolean isLiveFANNativeSplashId() {
        return rxConfigNode1.getBool(getKey(FAN, "nt_splash_text_live"), false);
    }

    @Override
    public boolean isLiveITSplash() {
        return rxConfigExtra.getBool(getKey("extra","it_splash_live"), true);
    }

    @Override
    public boolean isLiveMvtInterstitialId() {
        return rxConfigNode1.getBool(getKey("mvt", "interstitial_id_live"), true);
    }

    @Override
    public boolean isLiveMvtNativeId() {
        return rxConfigNode1.getBool(getKey("mvt", "native_id_live"), true);
    }

    @Override
    public boolean isLiveNTSplash() {
        return rxConfigExtra.getBool(getKey("extra", "nt_splash_live"), true);
    }

    @Override
    public boolean isLiveYMInterstitial() {
        return rxConfigNode1.getBool("ym_interstitial_id_live", true);
    }

    @Override
    public boolean isLiveYMNative() {
        return rxConfigNode1.getBool("ym_native_id_live", true);
    }

    @Override
    public String getAMNTHomeVideo() {
        String nt = rxConfigNode1.getEString(getKey(GAD, "nt_home"));
        // Applies the same empty-value fallback as the splash native ID, here for the home
        // placement's unit.
        return TextUtils.isEmpty(nt) ? "YOUR_ADMOB_NATIVE_HOME_UNIT_ID" : nt;
    }

    @Override
    public String getFANNTHomeVideo() {
        // Unlike the gad home getter, this has no fallback and returns the getEString result as it
        // is.
        return rxConfigNode1.getEString(getKey(FAN, "nt_home"));
    }

    @Override
    public boolean isLiveFANNTHomeVideo() {
        return rxConfigNode1.getBool(getKey(FAN, "nt_home_live"), false);
    }

    @Override
    public boolean isLiveAMNTHomeVideo() {
        return rxConfigNode1.getBool(getKey(GAD, "nt_home_live"), true);
    }

    @Override
    public String getAMITSetting() {
        // The gad and fan settings IDs both come straight from getEString with no fallback.
        return rxConfigNode1.getEString(getKey(GAD, "it_setting"));
    }

    @Override
    public boolean isLiveAMITSetting() {
        return rxConfigNode1.getBool(getKey(GAD, "it_setting_live"), false);
    }

    @Override
    public String getFANITSetting() {
        return rxConfigNode1.getEString(getKey(FAN, "it_setting"));
    }

    @Override
    public boolean isLiveFANITSetting() {
        return rxConfigNode1.getBool(getKey(FAN, "it_setting_live"), false);
    }
}

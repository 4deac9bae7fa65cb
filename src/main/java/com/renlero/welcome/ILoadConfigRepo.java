/*
 * Declares the settings the splash reads: unit ids for each ad channel, each paired with an isLive
 * flag that switches it on, plus the splash type, a priority string, the Mvt app id and key, and a
 * getKey lookup that takes a default value.
 */
package com.renlero.welcome;

public interface ILoadConfigRepo {
    String getAMNTHomeVideo();

    String getFANNTHomeVideo();

    String getAMITSetting();

    String getFANITSetting();

    boolean isLiveAMNTHomeVideo();

    boolean isLiveFANNTHomeVideo();

    boolean isLiveFANITSetting();

    boolean isLiveAMITSetting();

    String getSplashType();

    String getAdPriority();

    String getAMNativeIdSplash();

    boolean isLiveAMNativeSplash();

    String getYMNativeId();

    boolean isLiveYMNative();

    String getFANNativeSplashId();

    boolean isLiveFANNativeSplashId();

    String getMvtNativeId();

    boolean isLiveMvtNativeId();

    boolean isLiveNTSplash();

    String getAMInterIdSplash();

    boolean isLiveAMInterSplash();

    String getYMInterstitialId();

    boolean isLiveYMInterstitial();

    String getMvtInterstitialId();

    boolean isLiveMvtInterstitialId();

    boolean isLiveFANInterstitialSplashId();

    String getFANInterstitialSplashId();

    /**
     * isLiveITSplash and isLiveNTSplash decide whether the splash interstitial or native load
     * happens at all, before any per-channel flag is read.
     */
    boolean isLiveITSplash();

    String getMvtAppId();

    String getMvtAppKey();

    String getKey(String key, String defaultValue);
}

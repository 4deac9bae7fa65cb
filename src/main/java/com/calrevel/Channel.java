package com.calrevel;

/**
 * Ad networks a priority string can name. Each is written in the priority either by its code
 * (getName(), e.g. "gad,ym,mvt") or by its constant name (e.g. "CP"), in any case. The adapter
 * classes are found by name under com.calrevel.channel, so a network whose adapter is not in the
 * build is simply skipped by the waterfall.
 */
public enum Channel {

    GAD("gad", "admob.AdMob"),
    FAN("fan", "fan.FAN"),
    YM("ym", "yeahmobi.YeahMobi"),
    MVT("mvt", "mobvista.MobVista"),
    ADX("adx", "adx.AdX"),
    MP("mp", "mopub.MoPub"),
    AL("al", "applovin.AppLovin"),
    CP("cp", "cp.CP");

    private static final String CHANNEL_PACKAGE = "com.calrevel.channel.";

    private final String name;
    private final String classPrefix;

    Channel(String name, String classPrefix) {
        this.name = name;
        this.classPrefix = CHANNEL_PACKAGE + classPrefix;
    }

    /**
     * The short code used in priority strings and event names.
     */
    public String getName() {
        return name;
    }

    public String getNativeClassName() {
        return classPrefix + "NativeCalreVel";
    }

    public String getNativeEventPrefix() {
        return name + "_nt_";
    }

    public String getInterstitialClassName() {
        return classPrefix + "InterstitialCalreVel";
    }

    public String getInterstitialEventPrefix() {
        return name + "_it_";
    }

    public String getNativeManagerClassName() {
        return classPrefix + "NativeManagerCalreVel";
    }

    public String getNativeManagerEventPrefix() {
        return name + "_ntm_";
    }

    /**
     * Reads one entry of a priority string: the code or the constant name, ignoring case and
     * surrounding blanks. Returns null for anything else.
     */
    static Channel fromCode(String code) {
        if (code == null) {
            return null;
        }
        String value = code.trim();
        for (Channel channel : values()) {
            if (channel.name.equalsIgnoreCase(value) || channel.name().equalsIgnoreCase(value)) {
                return channel;
            }
        }
        return null;
    }
}

package com.renlero.welcome;

/**
 * Splash ad kinds the config's "extra_ad_splash_type" names: a native ad (TEXT) or an
 * interstitial.
 */
public enum SplashType {
    TEXT,
    INTERSTITIAL;

    /**
     * The constant of that name, in any case; anything else is TEXT. Never null.
     */
    public static SplashType getType(String type) {
        for (SplashType splashType : values()) {
            if (splashType.name().equalsIgnoreCase(type)) {
                return splashType;
            }
        }
        return TEXT;
    }
}

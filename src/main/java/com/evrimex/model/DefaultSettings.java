package com.evrimex.model;

/**
 * What the purchase library needs from the app: the Play licence key.
 */
public class DefaultSettings {
    public final String licenseKey;

    public DefaultSettings(String licenseKey) {
        this.licenseKey = licenseKey;
    }
}

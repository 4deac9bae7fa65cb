/*
 * Options for the Mintegral native manager. Everything, including the ad count read through
 * getAdNum(), comes from GenericNativeAdManagerOptions, and the Builder only makes build() return
 * this class.
 */
package com.calrevel.channel.mobvista;

import com.calrevel.options.GenericNativeAdManagerOptions;

public class MobVistaNativeManagerOptions extends GenericNativeAdManagerOptions {

    public MobVistaNativeManagerOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericNativeAdManagerOptions.Builder<MobVistaNativeManagerOptions, Builder> {
        @Override
        public MobVistaNativeManagerOptions build() {
            return new MobVistaNativeManagerOptions(this);
        }
    }
}

/*
 * Options for the Mintegral interstitial that add nothing to GenericOptions; the Builder's type
 * parameters tie build() to this class.
 */
package com.calrevel.channel.mobvista;

import com.calrevel.options.GenericOptions;

public class MobVistaInterstitialOptions extends GenericOptions {
    public MobVistaInterstitialOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericOptions.Builder<MobVistaInterstitialOptions, Builder> {
        @Override
        public MobVistaInterstitialOptions build() {
            return new MobVistaInterstitialOptions(this);
        }
    }
}

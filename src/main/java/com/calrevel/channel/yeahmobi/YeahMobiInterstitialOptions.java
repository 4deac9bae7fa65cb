package com.calrevel.channel.yeahmobi;

import com.calrevel.options.GenericOptions;

/**
 * Options for the interstitial, carrying only the generic ad unit settings; the nested builder's
 * build passes itself to the constructor.
 */
public class YeahMobiInterstitialOptions extends GenericOptions {
    public YeahMobiInterstitialOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericOptions.Builder<YeahMobiInterstitialOptions, Builder> {
        @Override
        public YeahMobiInterstitialOptions build() {
            return new YeahMobiInterstitialOptions(this);
        }
    }
}

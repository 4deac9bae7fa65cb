/*
 * Options for the native ad manager, adding nothing to GenericNativeAdManagerOptions, which
 * supplies the batch size the manager reads through getAdNum.
 */
package com.calrevel.channel.yeahmobi;

import com.calrevel.options.GenericNativeAdManagerOptions;

public class YeahMobiNativeManagerOptions extends GenericNativeAdManagerOptions {

    public YeahMobiNativeManagerOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericNativeAdManagerOptions.Builder<YeahMobiNativeManagerOptions, Builder> {
        @Override
        public YeahMobiNativeManagerOptions build() {
            // The builder passes itself so the constructor copies its generic settings.
            return new YeahMobiNativeManagerOptions(this);
        }
    }
}

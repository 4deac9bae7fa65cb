package com.calrevel.channel.fan;

import com.calrevel.options.GenericNativeAdManagerOptions;

public class FANNativeManagerOptions extends GenericNativeAdManagerOptions {

    public FANNativeManagerOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericNativeAdManagerOptions.Builder<FANNativeManagerOptions, Builder> {
        @Override
        public FANNativeManagerOptions build() {
            return new FANNativeManagerOptions(this);
        }
    }
}

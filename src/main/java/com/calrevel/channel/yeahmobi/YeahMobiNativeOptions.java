package com.calrevel.channel.yeahmobi;

import com.calrevel.options.GenericOptions;

/**
 * Exists only to give the native ad a typed options class and builder.
 */
public class YeahMobiNativeOptions extends GenericOptions {
    public YeahMobiNativeOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericOptions.Builder<YeahMobiNativeOptions, Builder> {
        @Override
        public YeahMobiNativeOptions build() {
            return new YeahMobiNativeOptions(this);
        }
    }
}

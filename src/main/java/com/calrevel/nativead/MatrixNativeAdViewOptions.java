package com.calrevel.nativead;

import android.content.Context;

import unnamed.BaseBuilder;

/**
 * Layout options of the ad view: the size, gravity and visibility set on the view-options
 * builder. Colours and text sizes come from the TemplateStyle.
 */
public class MatrixNativeAdViewOptions {

    private final BaseBuilder<?> adViewOptions;

    private MatrixNativeAdViewOptions(Builder<?> builder) {
        adViewOptions = builder.adViewOptions;
    }

    BaseBuilder<?> getAdViewOptions() {
        return adViewOptions;
    }

    public static class Builder<T extends Builder<T>> {
        private BaseBuilder<?> adViewOptions;

        /**
         * The context is not kept: the options are plain values.
         */
        public Builder(Context context) {
        }

        public Builder<T> setAdViewOptions(BaseBuilder<?> adViewOptions) {
            this.adViewOptions = adViewOptions;
            return this;
        }

        public MatrixNativeAdViewOptions build() {
            return new MatrixNativeAdViewOptions(this);
        }
    }
}

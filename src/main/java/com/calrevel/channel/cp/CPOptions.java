package com.calrevel.channel.cp;

import com.calrevel.options.GenericOptions;

/**
 * House ads ("CP"): the ad unit id is the placement name the house-ad server and its analytics
 * know the slot by.
 */
public class CPOptions extends GenericOptions {

    public CPOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericOptions.Builder<CPOptions, Builder> {
        @Override
        public CPOptions build() {
            return new CPOptions(this);
        }
    }
}

/*
 * Options for a single Mintegral native ad, with no settings beyond GenericOptions; its Builder
 * just makes build() produce this type.
 */
package com.calrevel.channel.mobvista;

import com.calrevel.options.GenericOptions;

public class MobVistaNativeOptions extends GenericOptions {

    public MobVistaNativeOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends GenericOptions.Builder<MobVistaNativeOptions, Builder> {
        @Override
        public MobVistaNativeOptions build() {
            return new MobVistaNativeOptions(this);
        }
    }
}

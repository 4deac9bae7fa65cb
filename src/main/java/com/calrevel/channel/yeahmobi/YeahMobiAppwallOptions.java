/*
 * Options for the appwall ad, adding a theme color to the generic ad unit settings; the nested
 * builder carries the color into the constructor.
 */
package com.calrevel.channel.yeahmobi;

import com.calrevel.options.GenericOptions;
import com.pridefen.appwall.CustomizeColor;

public class YeahMobiAppwallOptions extends GenericOptions {

    private CustomizeColor customizeColor;

    public YeahMobiAppwallOptions(Builder builder) {
        super(builder);
        customizeColor = builder.customizeColor;
    }

    public CustomizeColor getCustomizeColor() {
        return customizeColor;
    }

    public static class Builder extends GenericOptions.Builder<YeahMobiAppwallOptions, Builder> {

        /**
         * Defaults to a fresh CustomizeColor, so options built without setCustomizeColor still
         * give load a color object unless null is passed in.
         */
        private CustomizeColor customizeColor = new CustomizeColor();

        @Override
        public YeahMobiAppwallOptions build() {
            return new YeahMobiAppwallOptions(this);
        }

        /**
         * Returns the builder itself so setters can be chained before build.
         */
        public Builder setCustomizeColor(CustomizeColor customizeColor) {
            this.customizeColor = customizeColor;
            return this;
        }
    }
}

package com.calrevel.channel.admob;

import com.calrevel.options.GenericOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Which AdMob native formats to ask for (content and app-install, both unless switched off) and
 * the test devices of the request.
 */
public class AdMobNativeOptions extends GenericOptions {

    private final boolean enabledAppInstall;
    private final boolean enabledContent;
    private final List<String> deviceList;

    public AdMobNativeOptions(Builder builder) {
        super(builder);
        enabledAppInstall = builder.enabledAppInstall;
        enabledContent = builder.enabledContent;
        deviceList = builder.deviceList;
    }

    public boolean isEnabledAppInstall() {
        return enabledAppInstall;
    }

    public boolean isEnabledContent() {
        return enabledContent;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public static class Builder extends GenericOptions.Builder<AdMobNativeOptions, Builder> {
        private boolean enabledAppInstall = true;
        private boolean enabledContent = true;
        private List<String> deviceList = new ArrayList<>();

        public Builder setEnabledAppInstall(boolean enabledAppInstall) {
            this.enabledAppInstall = enabledAppInstall;
            return this;
        }

        public Builder setEnabledContent(boolean enabledContent) {
            this.enabledContent = enabledContent;
            return this;
        }

        /**
         * A null list counts as empty.
         */
        public Builder setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList != null ? deviceList : new ArrayList<String>();
            return this;
        }

        @Override
        public AdMobNativeOptions build() {
            return new AdMobNativeOptions(this);
        }
    }
}

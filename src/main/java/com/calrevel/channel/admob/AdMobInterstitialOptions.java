package com.calrevel.channel.admob;

import com.calrevel.options.GenericOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the test devices of the request to the generic options.
 */
public class AdMobInterstitialOptions extends GenericOptions {

    private final List<String> deviceList;

    public AdMobInterstitialOptions(Builder builder) {
        super(builder);
        deviceList = builder.deviceList;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public static class Builder extends GenericOptions.Builder<AdMobInterstitialOptions, Builder> {
        private List<String> deviceList = new ArrayList<>();

        /**
         * A null list counts as empty.
         */
        public Builder setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList != null ? deviceList : new ArrayList<String>();
            return this;
        }

        @Override
        public AdMobInterstitialOptions build() {
            return new AdMobInterstitialOptions(this);
        }
    }
}

/*
 * Builds store product ids from the app's package name. For package "com.example" and label "pro",
 * the default id is "com.example.pro" and pack 3 gives "com.example.pro.pack3".
 */
package com.evrimex.data;

import android.content.Context;

import com.evrimex.BuildConfig;

public class IAPConverter {

    private final Context context;

    public IAPConverter(Context context) {
        this.context = context;
    }

    public String getProductPackage(final String productLabel, final int packNumber) {
        return String.format(BuildConfig.PRODUCT_PACKAGE_CUSTOM_FORMAT, context.getPackageName(), productLabel, packNumber);
    }

    public String getDefaultProductPackage(final String productLabel) {
        return String.format(BuildConfig.PRODUCT_PACKAGE_DEFAULT_FORMAT, context.getPackageName(), productLabel);
    }
}

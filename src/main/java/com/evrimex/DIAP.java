package com.evrimex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.evrimex.data.DIAPCore;
import com.evrimex.model.DefaultSettings;
import com.evrimex.model.response.ProductDetails;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Static entry to the in-app purchases: one DIAPCore for the process, made by init.
 */
public final class DIAP {
    private static DIAPCore core;

    private DIAP() {
    }

    public static synchronized void init(Context context, DefaultSettings defaultSettings, String label) {
        if (core == null) {
            core = new DIAPCore(context.getApplicationContext(), defaultSettings, label);
        }
    }

    public static void addListener(BillingProcessor.IBillingHandler listener) {
        core.addListener(listener);
    }

    public static void removeListener(BillingProcessor.IBillingHandler listener) {
        core.removeListener(listener);
    }

    public static Single<ProductDetails> loadProductDetails(String productLabel) {
        return core.loadProductDetails(productLabel);
    }

    public static ProductDetails getProductDetails(String productLabel) {
        return core.getProductDetails(productLabel);
    }

    public static void purchase(Activity activity, String productLabel) {
        core.purchase(activity, productLabel);
    }

    public static boolean isPurchased(String productLabel) {
        return core.isPurchased(productLabel);
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return core.handleActivityResult(requestCode, resultCode, data);
    }

    public static Observable<Boolean> observeProduct(String productId) {
        return core.observeProduct(productId);
    }
}

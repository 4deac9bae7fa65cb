package com.evrimex.data.local;

import android.text.TextUtils;

import com.evrimex.model.DefaultSettings;
import com.evrimex.model.response.ProductDetails;
import com.google.gson.Gson;

/**
 * Product details last received from the server, per label, and the purchase waiting to be
 * reported to the server.
 */
public class ProductStorage {
    private static final String PRODUCT_KEY = "product_details_";
    private static final String PURCHASE_PRODUCT_KEY = "purchase_product_id";
    private static final String PURCHASE_ORDER_KEY = "purchase_order_id";
    private static final String PURCHASE_TOKEN_KEY = "purchase_token";
    private static final String PURCHASE_TIME_KEY = "purchase_time";

    private final IAPKeyStorage storage;
    private final Gson gson;
    private final DefaultSettings defaultSettings;

    public ProductStorage(IAPKeyStorage storage, Gson gson, DefaultSettings defaultSettings) {
        this.storage = storage;
        this.gson = gson;
        this.defaultSettings = defaultSettings;
    }

    public void saveProductDetails(String productLabel, ProductDetails details) {
        storage.saveString(PRODUCT_KEY + productLabel, gson.toJson(details));
    }

    /**
     * The stored details; without any, the default pack (-1, no price) when withDefault is set,
     * otherwise null.
     */
    public ProductDetails getProductDetails(String productLabel, boolean withDefault) {
        String json = storage.getString(PRODUCT_KEY + productLabel, null);
        if (!TextUtils.isEmpty(json)) {
            ProductDetails details = gson.fromJson(json, ProductDetails.class);
            if (details != null) {
                return details;
            }
        }
        return withDefault ? new ProductDetails(-1, "", "") : null;
    }

    public void saveRequestAfterPurchase(String productId, String orderId, String purchaseToken, long purchaseTime) {
        storage.saveString(PURCHASE_PRODUCT_KEY, productId);
        storage.saveString(PURCHASE_ORDER_KEY, orderId);
        storage.saveString(PURCHASE_TOKEN_KEY, purchaseToken);
        storage.saveLong(PURCHASE_TIME_KEY, purchaseTime);
    }

    public String getPurchaseProductId() {
        return storage.getString(PURCHASE_PRODUCT_KEY, "");
    }

    public String getPurchaseOrderId() {
        return storage.getString(PURCHASE_ORDER_KEY, "");
    }

    public String getPurchaseToken() {
        return storage.getString(PURCHASE_TOKEN_KEY, "");
    }

    public long getPurchaseTime() {
        return storage.getLong(PURCHASE_TIME_KEY, 0L);
    }

    public DefaultSettings getDefaultSettings() {
        return defaultSettings;
    }
}

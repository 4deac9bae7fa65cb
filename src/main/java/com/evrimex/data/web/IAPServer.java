package com.evrimex.data.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.evrimex.BuildConfig;
import com.evrimex.data.local.ProductStorage;
import com.evrimex.model.response.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Talks to the purchase server over a web socket: one JSON message out, one answer back. The
 * server's address is the app's "com.evrimex.DIA_SERVER" meta-data when it has one, else
 * BuildConfig.DIA_SERVER.
 */
public class IAPServer {
    private static final String SERVER_META_DATA = "com.evrimex.DIA_SERVER";

    private final ProductStorage productStorage;
    private final Context context;
    private final Gson gson;
    private final OkHttpClient client = new OkHttpClient();

    public IAPServer(ProductStorage productStorage, Context context, Gson gson) {
        this.productStorage = productStorage;
        this.context = context;
        this.gson = gson;
    }

    public Single<ProductDetails> getProductDetails(String productLabel, long timeoutMs) {
        JsonObject data = deviceData();
        data.addProperty(BuildConfig.PRODUCT_LABEL_KEY, productLabel);
        return request(BuildConfig.MESSAGE_TYPE_GET_PRODUCT, data, timeoutMs)
                .map(answer -> gson.fromJson(answer.get(BuildConfig.DATA_KEY), ProductDetails.class));
    }

    public Completable afterPurchase(long timeoutMs) {
        JsonObject data = deviceData();
        data.addProperty(BuildConfig.PRODUCT_ID, productStorage.getPurchaseProductId());
        data.addProperty(BuildConfig.ORDER_ID_KEY, productStorage.getPurchaseOrderId());
        data.addProperty(BuildConfig.PURCHASE_TOKEN_KEY, productStorage.getPurchaseToken());
        data.addProperty(BuildConfig.PURCHASE_TIME_KEY, productStorage.getPurchaseTime());
        return request(BuildConfig.MESSAGE_TYPE_AFTER_PURCHASE, data, timeoutMs).ignoreElement();
    }

    public Completable sendReport(long timeoutMs, boolean purchased) {
        JsonObject data = deviceData();
        data.addProperty(BuildConfig.VALUE_KEY, purchased);
        return request(BuildConfig.MESSAGE_TYPE_REPORT, data, timeoutMs).ignoreElement();
    }

    private JsonObject deviceData() {
        JsonObject data = new JsonObject();
        data.addProperty(BuildConfig.PACKAGE_NAME_KEY, context.getPackageName());
        data.addProperty(BuildConfig.DEVICE_ID_KEY,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.addProperty(BuildConfig.DEVICE_DETAILS_KEY, Build.MANUFACTURER + " " + Build.MODEL);
        return data;
    }

    /**
     * Sends {type, data} and answers with the first message back whose status is acknowledged.
     */
    private Single<JsonObject> request(String type, JsonObject data, long timeoutMs) {
        return Single.<JsonObject>create(emitter -> {
            JsonObject message = new JsonObject();
            message.addProperty(BuildConfig.TYPE_KEY, type);
            message.add(BuildConfig.DATA_KEY, data);
            WebSocket socket = client.newWebSocket(new Request.Builder().url(serverUrl()).build(),
                    new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            webSocket.send(gson.toJson(message));
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            JsonObject answer = gson.fromJson(text, JsonObject.class);
                            webSocket.close(1000, null);
                            if (answer != null && answer.has(BuildConfig.STATUS_KEY)
                                    && BuildConfig.STATUS_GOOD.equals(answer.get(BuildConfig.STATUS_KEY).getAsString())) {
                                emitter.onSuccess(answer);
                            } else {
                                emitter.tryOnError(new IllegalStateException("Server refused " + type));
                            }
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            emitter.tryOnError(t);
                        }
                    });
            emitter.setCancellable(() -> socket.cancel());
        }).timeout(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private String serverUrl() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(SERVER_META_DATA) != null) {
                return metaData.getString(SERVER_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return BuildConfig.DIA_SERVER;
    }
}

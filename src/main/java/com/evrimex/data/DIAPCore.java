/*
 * Connects local product storage, the billing manager, the server client and the event queue for
 * one configured product label. The constructor starts Joda time and builds one key storage shared
 * by every store. It registers this object as a billing handler and runs any pending server events
 * at once. A purchase resolves the label to a pack number, from the server or from cached details,
 * and turns it into a store product id before launching the billing flow. The purchase callback
 * stores the transaction and queues an after-purchase event.
 */
package com.evrimex.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.evrimex.data.local.IAPKeyStorage;
import com.evrimex.data.local.ProductStorage;
import com.evrimex.data.local.UserStorage;
import com.evrimex.data.web.IAPCrashlytics;
import com.evrimex.data.web.IAPServer;
import com.evrimex.model.DefaultSettings;
import com.evrimex.model.response.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public final class DIAPCore implements BillingProcessor.IBillingHandler {

    private static final String LOG_TAG = "DIAP_CORE";
    /**
     * Pack suffixes run from 0 to 10. With app package "com.example" and label "pro", the probed
     * ids are "com.example.pro.pack0" through "com.example.pro.pack10".
     */
    private static final int MAX_PACKAGES_PER_PRODUCT = 11;

    private final ProductStorage productStorage;
    private final IAPBillingManager bpManager;
    private final IAPServer server;
    private final String label;
    private final EventsManager eventsManager;
    private final IAPConverter converter;

    /**
     * Stays non-null while a purchase flow runs, so purchase() ignores repeated calls until
     * doOnEvent clears it.
     */
    private volatile Disposable purchaseFlow;

    /**
     * The order matters. The event manager needs the server and product storage, so it is built
     * last, and checkEvents starts its background run straight away.
     */
    public DIAPCore(final Context context, final DefaultSettings defaultSettings, final String label) {
        JodaTimeAndroid.init(context);
        final Gson gson = new GsonBuilder().create();
        final IAPKeyStorage keyStorage = new IAPKeyStorage(context);

        this.label = label;
        converter = new IAPConverter(context);
        productStorage = new ProductStorage(keyStorage, gson, defaultSettings);
        bpManager = new IAPBillingManager(context, new UserStorage(keyStorage), defaultSettings, this);
        server = new IAPServer(productStorage, context, gson);
        eventsManager = new EventsManager(keyStorage, productStorage, server, label, this);
        eventsManager.checkEvents();
    }

    public synchronized void purchase(final Activity activity, final String productLabel) {
        if (purchaseFlow != null) {
            return;
        }
        // The label is resolved to details, then to a pack number, then to a package id. doOnEvent
        // clears the flow on success or error before the subscriber runs, so makePurchase or the
        // error logger sees a cleared flow.
        purchaseFlow = Single.just(productLabel)
                .subscribeOn(Schedulers.io())
                .flatMap(this::loadProductDetails)
                .map(ProductDetails::getPackNumber)
                .map(packNumber -> getProductPackage(packNumber, productLabel))
                .doOnEvent((packageName, throwable) -> finishPurchaseFlow())
                .subscribe(packageName -> makePurchase(activity, packageName),
                        this::purchaseFlowError);
    }

    private void makePurchase(final Activity a, final String packageName) {
        bpManager.purchaseProduct(a, packageName);
    }

    private void purchaseFlowError(final Throwable throwable) {
        IAPCrashlytics.fullLogException(throwable);
    }

    private void finishPurchaseFlow() {
        purchaseFlow = null;
    }

    /**
     * When the stored flag asks for fresh details, it fetches them from the server, saves them and
     * clears the flag. Clearing it also clears the report flag. Any error is logged and falls back
     * to the stored details. Without the flag, the stored details are read right away, when this
     * method is called.
     */
    public synchronized Single<ProductDetails> loadProductDetails(final String productLabel) {
        Timber.tag(LOG_TAG).i("Load details");
        if (eventsManager.needRequestGetProductDetails()) {
            return server.getProductDetails(productLabel, 2500L)
                    .doOnSuccess(productDetails -> productStorage.saveProductDetails(productLabel, productDetails))
                    .doOnSuccess(productDetails -> eventsManager.setNeedGetProductDetails(false))
                    .onErrorReturn(throwable -> flowbackToLocal(throwable, productLabel));
        } else {
            return Single.just(getProductDetails(productLabel));
        }
    }

    /**
     * For example, pack 3 gives "pkg.label.pack3" and -1 gives "pkg.label".
     */
    private String getProductPackage(final int packNumber, final String productLabel) {
        // -1 means the server returned no pack number
        if (packNumber == -1) {
            return converter.getDefaultProductPackage(productLabel);
        } else {
            return converter.getProductPackage(productLabel, packNumber);
        }
    }

    private ProductDetails flowbackToLocal(final Throwable throwable, final String productLabel) {
        IAPCrashlytics.fullLogException(throwable);
        return getProductDetails(productLabel);
    }

    /**
     * It stops at the first owned id, so it makes up to 12 checks. Each check also pushes its
     * result into the billing manager's status relay, so after a miss the last value comes from
     * the pack10 check.
     */
    public boolean isPurchased(final String productLabel) {
        if (bpManager.isAppUpgradedWithBackup(converter.getDefaultProductPackage(productLabel))) {
            return true;
        }
        for (int i = 0; i < MAX_PACKAGES_PER_PRODUCT; i++) {
            if (bpManager.isAppUpgradedWithBackup(converter.getProductPackage(productLabel, i))) {
                return true;
            }
        }
        return false;
    }

    public ProductDetails getProductDetails(final String productLabel) {
        return productStorage.getProductDetails(productLabel, true);
    }

    public void addListener(final BillingProcessor.IBillingHandler listener) {
        bpManager.addListener(listener);
    }

    public void removeListener(final BillingProcessor.IBillingHandler listener) {
        bpManager.removeListener(listener);
    }

    @Override
    public void onProductPurchased(@NonNull String productId,
                                   @Nullable TransactionDetails details) {
        // details is nullable, and a null or incomplete transaction throws here. The catch below
        // logs it, so nothing is saved and no event is queued.
        try {
            productStorage.saveRequestAfterPurchase(productId,
                    details.purchaseInfo.purchaseData.orderId,
                    details.purchaseInfo.purchaseData.purchaseToken,
                    details.purchaseInfo.purchaseData.purchaseTime.getTime());
            // Flags the purchase data for upload, then starts a background run to send it.
            eventsManager.setNeedRequestAfterPurchase(true).checkEvents();
            // The result is ignored. The call only refreshes the stored simple-user flag and the
            // status relay.
            bpManager.isAppUpgradedWithBackup(productId);
        } catch (Exception e) {
            Timber.e(e);
            IAPCrashlytics.logException(e);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // Refreshes the status relay for the configured label once billing is ready.
        isPurchased(label);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return bpManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The check runs before returning, so the stream starts from a fresh value. The stream is
     * shared across products, not kept per id.
     */
    public Observable<Boolean> observeProduct(final String productId) {
        isPurchased(productId);
        return bpManager.observeStatus();
    }
}

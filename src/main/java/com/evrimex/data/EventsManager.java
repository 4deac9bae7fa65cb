/*
 * Runs three server tasks whose pending state is kept as boolean flags in key storage: fetch
 * product details (pending by default), send purchase data (not pending by default) and send a
 * report (pending by default). checkEvents chains one Single per task and runs them one after
 * another on an io thread. Each pending task runs and clears its flag on success. Any error stops
 * the rest of the chain and frees the manager for a later retry. Writing the product or purchase
 * flag also clears the report flag.
 */
package com.evrimex.data;

import android.util.Pair;

import com.evrimex.data.local.IAPKeyStorage;
import com.evrimex.data.local.ProductStorage;
import com.evrimex.data.web.IAPCrashlytics;
import com.evrimex.data.web.IAPServer;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EventsManager {

    private static final String LOG_TAG = "DIAP_EVENTS";
    private static final String NO_LABEL = "no_label";
    
    private final String LABEL;
    private final IAPKeyStorage storage;
    private final ProductStorage productStorage;
    private final IAPServer server;
    private final DIAPCore diapCore;

    /**
     * The array order is the run order, and each string must match the keys in the switch
     * statements and storage calls.
     */
    private String[] EVENTS = new String[]{"event_get_product",
            "event_after_purchase",
            "event_report_158"};
    /**
     * Non-null while a run is in progress, which makes checkEvents return early.
     */
    private Disposable checking;

    public EventsManager(final IAPKeyStorage storage,
                         final ProductStorage productStorage,
                         final IAPServer server,
                         final String label, DIAPCore diapCore) {
        this.storage = storage;
        this.productStorage = productStorage;
        this.server = server;
        this.LABEL = label;
        this.diapCore = diapCore;
    }

    /**
     * Nulling the field lets the next checkEvents call start a new run.
     */
    private void releaseProcess() {
        if (checking != null && !checking.isDisposed()) {
            checking.dispose();
        }
        checking = null;
    }

    public EventsManager setNeedGetProductDetails(boolean need) {
        storage.saveBoolean("event_get_product", need);
        setNeedRequestReport(false);
        return this;
    }

    public EventsManager setNeedRequestAfterPurchase(final boolean need) {
        storage.saveBoolean("event_after_purchase", need);
        setNeedRequestReport(false);
        return this;
    }

    private void setNeedRequestReport(final boolean need) {
        storage.saveBoolean("event_report_158", need);
    }

    public boolean needRequestGetProductDetails() {
        return storage.getBoolean("event_get_product", true);
    }

    private boolean needRequestAfterPurchase() {
        return storage.getBoolean("event_after_purchase", false);
    }

    private boolean needRequestReport() {
        return storage.getBoolean("event_report_158", true);
    }

    public void checkEvents() {
        if (checking != null) {
            return;
        }

        final List<Single<String>> singles = new ArrayList<>();
        for (String e : EVENTS) {
            // Only the product-details event uses the configured label. The others get NO_LABEL.
            if (isEventRequiredLabel(e)) {
                addEvent(singles, e, LABEL);
            } else {
                addEvent(singles, e, NO_LABEL);
            }
        }

        // concat subscribes to each Single only after the one before it succeeds. eventChecked
        // receives every event name, skipped ones included.
        checking = Single.concat(singles)
                .subscribeOn(Schedulers.io())
                .subscribe(this::eventChecked, this::eventError, this::eventCheckingEnded);
    }

    private boolean isEventRequiredLabel(final String event) {
        switch (event) {
            case "event_get_product":
                return true;
            case "event_after_purchase":
                return false;
            case "event_report_158":
                return false;
        }
        return false;
    }

    private void addEvent(final List<Single<String>> singles, final String e, final String productLabel) {
        // The pending check runs inside flatMap, at subscription time. A successful product fetch
        // earlier in the same run has therefore already cleared the report flag by the time the
        // report is checked.
        singles.add(Single.just(new Pair<>(e, productLabel)).flatMap(strings -> {
            if (isEventUndone(strings.first)) {
                return doEvent(strings.first, strings.second).doOnSuccess(this::eventDone);
            } else {
                return Single.just(strings.first);
            }
        }));
    }

    private boolean isEventUndone(final String event) {
        boolean undone;
        switch (event) {
            case "event_get_product":
                undone = needRequestGetProductDetails();
                break;
            case "event_after_purchase":
                undone = needRequestAfterPurchase();
                break;
            case "event_report_158":
                undone = needRequestReport();
                break;
            default:
                undone = false;
        }
        Timber.tag(LOG_TAG).d("Is event %s undone? - %s", event, undone);
        return undone;
    }

    /**
     * Every branch finishes with the event name, so eventDone knows which flag to clear.
     */
    private Single<String> doEvent(final String event, final String productLabel) {
        Timber.tag(LOG_TAG).d("Do event %s for label %s", event, productLabel);
        switch (event) {
            case "event_get_product":
                return server.getProductDetails(productLabel, 10000L)
                        .doOnSuccess(productDetails -> productStorage.saveProductDetails(productLabel, productDetails))
                        .map(productDetails -> event);
            case "event_after_purchase":
                return server.afterPurchase(10000L).toSingleDefault(event);
            case "event_report_158":
                // isPurchased runs here on the io thread, and each billing check it makes also
                // updates the status relay.
                return server.sendReport(10000, diapCore.isPurchased(LABEL))
                        .toSingleDefault(event);
            default:
                return Single.error(new Throwable("Unknown event"));
        }
    }

    private void eventDone(final String event) {
        Timber.tag(LOG_TAG).d("Event done %s", event);
        switch (event) {
            case "event_get_product":
                setNeedGetProductDetails(false);
                break;
            case "event_after_purchase":
                setNeedRequestAfterPurchase(false);
                break;
            case "event_report_158":
                setNeedRequestReport(false);
                break;
        }
    }

    private void eventChecked(final String event) {
        Timber.tag(LOG_TAG).d("Event checked %s", event);
    }

    /**
     * The flag of the failed event stays set, so a later checkEvents call tries it again.
     */
    private void eventError(final Throwable throwable) {
        Timber.tag(LOG_TAG).e(throwable);
        IAPCrashlytics.logException(throwable);
        releaseProcess();
    }

    private void eventCheckingEnded() {
        Timber.tag(LOG_TAG).d("Checking ended");
        releaseProcess();
    }
}

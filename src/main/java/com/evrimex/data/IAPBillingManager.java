/*
 * Wraps a BillingProcessor built with a container that forwards its callbacks to the given
 * handlers, and starts it at once. A BehaviorRelay holds the last known purchase status. It is
 * seeded from the stored simple-user flag, and every purchase check updates it. When billing is
 * not usable, checks fall back to that stored flag.
 */
package com.evrimex.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.evrimex.data.local.UserStorage;
import com.evrimex.model.DefaultSettings;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

public class IAPBillingManager {
    public static final String LOG_TAG = "DIAP_BP";
    private final UserStorage userStorage;
    private final BillingProcessor bp;
    private final BillingListenersContainer listenersContainer;
    private final BehaviorRelay<Boolean> lastStatus;
    private final Context context;

    public IAPBillingManager(final Context context, final UserStorage userStorage,
                      final DefaultSettings settings, BillingProcessor.IBillingHandler... listeners) {
        this.context = context;
        this.userStorage = userStorage;
        this.listenersContainer = new BillingListenersContainer();
        for (BillingProcessor.IBillingHandler l : listeners) {
            listenersContainer.addListener(l);
        }
        bp = BillingProcessor.newBillingProcessor(context, settings.licenseKey, listenersContainer);
        bp.initialize();
        // A stored non-simple user starts the relay at true.
        lastStatus = BehaviorRelay.createDefault(!userStorage.isSimpleUser());
    }

    public boolean isAvailable() {
        boolean result = false;
        try {
            boolean initialized = bp.isInitialized();
            boolean serviceAvailable = BillingProcessor.isIabServiceAvailable(context);
            boolean updateSupported = bp.isSubscriptionUpdateSupported();
            // All three must hold. Any exception along the way leaves the result false.
            result = initialized && serviceAvailable && updateSupported;
        } catch (Exception ignored) {
        }
        return result;
    }

    public boolean isAppUpgradedWithBackup(String product) {
        boolean result;
        if (isAvailable()) {
            result = isAppUpgraded(product);
        } else {
            // The stored flag stands in when billing cannot be queried.
            result = !userStorage.isSimpleUser();
        }
        lastStatus.accept(result);
        return result;
    }

    public boolean isAppUpgraded(String product) {
        boolean result = false;
        // The stored flag is updated only when the load from Google succeeds. If the load fails,
        // the method returns false even when a cached purchase exists.
        boolean initialized = bp.loadOwnedPurchasesFromGoogle();
        boolean upgraded = bp.isPurchased(product);
        if (initialized) {
            userStorage.setSimpleUser(!upgraded);
        }
        result = initialized && upgraded;
        return result;
    }

    public boolean purchaseProduct(Activity activity, String product) {
        return bp.purchase(activity, product);
    }

    public void addListener(final BillingProcessor.IBillingHandler listener) {
        listenersContainer.addListener(listener);
    }

    public void removeListener(final BillingProcessor.IBillingHandler listener) {
        listenersContainer.removeListener(listener);
    }

    public void onDestroy() {
        bp.release();
    }

    public Observable<Boolean> observeStatus() {
        // Subscribers get the latest value on subscribe, then only changes.
        return lastStatus.distinctUntilChanged();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return bp.handleActivityResult(requestCode, resultCode, data);
    }
}

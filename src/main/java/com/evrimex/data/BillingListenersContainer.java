/*
 * Fans out every billing callback from one BillingProcessor to a list of handlers, in the order
 * they were added. Billing errors are sent to IAPCrashlytics once before being forwarded.
 * Callbacks still run when the list is empty.
 */
package com.evrimex.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.evrimex.data.web.IAPCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class BillingListenersContainer implements BillingProcessor.IBillingHandler {
    /**
     * Duplicates are kept, so a handler added twice is called twice, and removeListener drops only
     * one copy. The list must not change while a callback is being dispatched, because the
     * for-each iterator over an ArrayList fails fast.
     */
    private final List<BillingProcessor.IBillingHandler> listeners = new ArrayList<>();

    public void addListener(@NonNull BillingProcessor.IBillingHandler listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull BillingProcessor.IBillingHandler listener) {
        listeners.remove(listener);
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        for (BillingProcessor.IBillingHandler listener : listeners) {
            if (listener != null) {
                listener.onProductPurchased(productId, details);
            }
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        for (BillingProcessor.IBillingHandler listener : listeners) {
            if (listener != null) {
                listener.onPurchaseHistoryRestored();
            }
        }
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // The error is logged once per callback, before any handler runs and however many handlers
        // there are.
        IAPCrashlytics.fullLogException(error, errorCode);
        for (BillingProcessor.IBillingHandler listener : listeners) {
            if (listener != null) {
                listener.onBillingError(errorCode, error);
            }
        }
    }

    @Override
    public void onBillingInitialized() {
        for (BillingProcessor.IBillingHandler listener : listeners) {
            if (listener != null) {
                listener.onBillingInitialized();
            }
        }
    }
}

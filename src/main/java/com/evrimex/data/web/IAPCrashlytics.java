package com.evrimex.data.web;

import timber.log.Timber;

/**
 * Logs the purchase library's failures.
 */
public class IAPCrashlytics {
    private static final String LOG_TAG = "DIAP_ERROR";

    public static void fullLogException(Throwable throwable) {
        Timber.tag(LOG_TAG).e(throwable);
    }

    public static void fullLogException(Throwable throwable, int errorCode) {
        Timber.tag(LOG_TAG).e(throwable, "billing error %s", errorCode);
    }

    public static void logException(Throwable throwable) {
        Timber.tag(LOG_TAG).w(throwable);
    }
}

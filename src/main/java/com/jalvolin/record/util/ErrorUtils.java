package com.jalvolin.record.util;

import timber.log.Timber;

public class ErrorUtils {

    public static void logException(String message, Throwable throwable) {
        Timber.e(throwable, "Recorder/ %s", message);
    }
}

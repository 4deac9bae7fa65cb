package com.calrevel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs ad events to logcat and as analytics events.
 */
public final class CalreVelLogger {

    private static final String TAG = "CalreVel";
    private static final String PARAM_MESSAGE = "message";

    private static CalreVelLogger instance;

    private final FirebaseAnalytics analytics;

    private CalreVelLogger(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized CalreVelLogger getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new CalreVelLogger(appContext != null ? appContext : context);
        }
        return instance;
    }

    public void log(String event) {
        Log.d(TAG, event);
        analytics.logEvent(event, null);
    }

    public void log(String event, String message) {
        Log.d(TAG, event + ": " + message);
        Bundle params = new Bundle();
        params.putString(PARAM_MESSAGE, message);
        analytics.logEvent(event, params);
    }
}

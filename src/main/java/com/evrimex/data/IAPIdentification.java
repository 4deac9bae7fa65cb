/*
 * Keeps the Android context passed at construction for its device-id accessor.
 */
package com.evrimex.data;

import android.content.Context;
import androidx.annotation.NonNull;

public class IAPIdentification {
    private static final String LOG_TAG = "DIAP_IDENTIF";
    private static final String DEFAULT_ID = "NULL";

    private final Context context;

    public IAPIdentification(Context context) {
        this.context = context;
    }

    @NonNull
    public String getDeviceId() {
        return null;
    }
}

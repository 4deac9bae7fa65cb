package com.jalvolin.record.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The recording switches of the settings screen (default preferences, on when never set).
 */
@Singleton
public class SettingsStorage {
    private final SharedPreferences preferences;

    @Inject
    public SettingsStorage(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isRecordIncoming() {
        return preferences.getBoolean("in_call_record", true);
    }

    public boolean isRecordOutgoing() {
        return preferences.getBoolean("out_call_record", true);
    }
}

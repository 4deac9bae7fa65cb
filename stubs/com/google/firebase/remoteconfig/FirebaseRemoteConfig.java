/* Stand-in for firebase-config, which is not served here: holds no remote values, so every fetch completes empty and getString returns "". */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }

    /** No server is reachable: returns a completed task and leaves the (empty) values as they are. */
    public Task<Void> fetch(long minimumCacheAgeSeconds) {
        Log.d(TAG, "fetch: no remote source, nothing fetched");
        return Tasks.forResult(null);
    }

    /** Returns a completed task with false: no fetched values exist to switch to. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** No value is ever set, so this is the empty string for every key. */
    public String getString(String key) {
        return "";
    }
}

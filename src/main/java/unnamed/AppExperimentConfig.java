/*
 * Lazily creates a single holder around Firebase Remote Config and exposes two splash-ad settings
 * with fixed fallbacks. init must run before getInstance, which otherwise returns null. fetch then
 * pulls values and activates them only on success, so until then the getters return the previously
 * active or default values.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.ref.WeakReference;

public final class AppExperimentConfig {

    private static volatile AppExperimentConfig instance;

    private FirebaseRemoteConfig remoteConfig;
    private WeakReference<Context> contextRef;
    private long fetchInterval = 60L * 60;      // 1 hour

    /**
     * Double-checked locking on the volatile field means concurrent first calls build only one
     * instance; later calls ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppExperimentConfig.class) {
                if (instance == null) {
                    instance = new AppExperimentConfig(context);
                }
            }
        }
    }

    public static AppExperimentConfig getInstance() {
        return instance;
    }

    private AppExperimentConfig(Context context) {
        contextRef = new WeakReference<>(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .build());
    }

    public void fetch() {
        // The interval is in seconds, so cached values younger than one hour are reused instead of
        // contacting the server.
        remoteConfig.fetch(fetchInterval).addOnCompleteListener(this::onFetchComplete);
    }

    private void onFetchComplete(Task task) {
        if (task.isSuccessful()) {
            Log.i("AppExperiment", "App Experiment config fetch succeded");
            remoteConfig.activate();
        } else {
            Log.e("AppExperiment", "App Experiment config fetch fail");
        }
    }

    public String getDelayLoadAdSplash() {
        String delay = remoteConfig.getString("smart_cr_delay_load_ad_splash");
        // An empty string means no remote or default value exists for the key, so "0" is returned
        // instead.
        return TextUtils.isEmpty(delay) ? "0" : delay;
    }

    public String getFrequencyShowAdSplash() {
        String frequency = remoteConfig.getString("smart_cr_delay_frequency_show_ad_splash");
        return TextUtils.isEmpty(frequency) ? "10" : frequency;
    }

}

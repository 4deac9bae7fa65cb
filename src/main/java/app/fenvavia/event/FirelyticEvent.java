package app.fenvavia.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.fenvavia.Firelytic;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.valvinex.common.latestrelease.LatestRelease;

/**
 * One first-launch event: action 0 install referrer, 1 registration (FCM token), 2 user info.
 * record() logs it with its params to Firebase Analytics, after the delay if one is set, and marks
 * the action recorded in Firelytic.
 */
public final class FirelyticEvent {

    private static final String[] EVENT_NAMES = {"firelytic_install_referrer", "firelytic_registration", "firelytic_user_info"};

    private final Context context;
    private final Bundle params = new Bundle();
    private int action;
    private long delayMillis;

    private FirelyticEvent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirelyticEvent with(Context context) {
        return new FirelyticEvent(context);
    }

    public FirelyticEvent action(int action) {
        this.action = action;
        return this;
    }

    public FirelyticEvent addParam(String key, Object value) {
        if (value instanceof Long) {
            params.putLong(key, (Long) value);
        } else {
            params.putString(key, String.valueOf(value));
        }
        return this;
    }

    public FirelyticEvent delay(long delay, TimeUnit unit) {
        this.delayMillis = unit.toMillis(delay);
        return this;
    }

    public void record() {
        new Handler(Looper.getMainLooper()).postDelayed(this::send, delayMillis);
    }

    private void send() {
        if (action == 0) {
            params.putString("install_source", String.valueOf(
                    context.getPackageManager().getInstallerPackageName(context.getPackageName())));
        } else if (action == 1 && !params.containsKey(Firelytic.FcmConstants.KEY_FCM_TOKEN)) {
            // The registration without a token sends the one saved when it arrived, if any.
            String token = Firelytic.instance().getToken();
            if (token != null) params.putString(Firelytic.FcmConstants.KEY_FCM_TOKEN, token);
        } else if (action == 2) {
            params.putString("version_name", LatestRelease.getVersionName(context));
            params.putString("language", Locale.getDefault().getLanguage());
        }
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_NAMES[action], params);
        Firelytic.instance().setRecorded(action);
    }
}

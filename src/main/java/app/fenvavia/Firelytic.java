package app.fenvavia;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

/**
 * Keeps the first-launch analytics state of the app: the FCM token and which of the three events
 * (install referrer, registration, user info) have been recorded. FirelyticEvent records them.
 */
public final class Firelytic {

    private static final String PREFS = "firelytic";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String[] RECORDED_KEYS = {"install_referrer_recorded", "registered_on_server", "user_info_recorded"};

    private static Firelytic instance;

    private final SharedPreferences preferences;

    private Firelytic(Options options) {
        this.preferences = options.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void initialize(Options options) {
        instance = new Firelytic(options);
    }

    public static Firelytic instance() {
        if (instance == null) throw new IllegalStateException("Firelytic.initialize must be called first");
        return instance;
    }

    public void saveToken(String senderId, String token) {
        preferences.edit()
                .putString(KEY_SENDER_ID, senderId)
                .putString(FcmConstants.KEY_FCM_TOKEN, token)
                .apply();
    }

    public String getToken() {
        return preferences.getString(FcmConstants.KEY_FCM_TOKEN, null);
    }

    public boolean isInstallReferrerRecorded() {
        return isRecorded(0);
    }

    public boolean isRegisteredOnServer() {
        return isRecorded(1);
    }

    public boolean isUserInfoRecorded() {
        return isRecorded(2);
    }

    private boolean isRecorded(int action) {
        return preferences.getBoolean(RECORDED_KEYS[action], false);
    }

    /** Called by FirelyticEvent once the event of that action has been recorded. */
    public void setRecorded(int action) {
        preferences.edit().putBoolean(RECORDED_KEYS[action], true).apply();
    }

    public static final class Options {
        final Context context;
        final String appKey;
        FirebaseApp firebaseApp;

        public Options(Context context, String appKey) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
        }

        public Options firebaseApp(FirebaseApp firebaseApp) {
            this.firebaseApp = firebaseApp;
            return this;
        }
    }

    public static final class FcmConstants {
        public static final String KEY_FCM_TOKEN = "fcm_token";
        public static final String KEY_FCM_INSTANCE_ID = "fcm_instance_id";
        public static final String KEY_FCM_ID = "fcm_id";
        public static final String FCM_CREATED = "fcm_created";

        private FcmConstants() {
        }
    }
}

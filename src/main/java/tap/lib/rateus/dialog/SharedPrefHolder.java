package tap.lib.rateus.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the rate-us dialog may still be shown (off once the user rated or gave feedback).
 */
public class SharedPrefHolder {
    private static final String PREFERENCES_NAME = "rate_us_lib";
    private static final String ENABLED_KEY = "enabled";
    private static SharedPrefHolder instance;

    private final SharedPreferences preferences;

    private SharedPrefHolder(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefHolder(context);
        }
        return instance;
    }

    public boolean getEnabled() {
        return preferences.getBoolean(ENABLED_KEY, true);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(ENABLED_KEY, enabled).apply();
    }
}

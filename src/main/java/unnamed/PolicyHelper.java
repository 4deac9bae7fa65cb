package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PolicyHelper {

    private final SharedPreferences prefs;

    public PolicyHelper(Context context) {
        // The preferences file is named per package, for example "com.example.app_splash". The
        // accepted flag is only ever set to true here.
        String name = context.getPackageName() + "_splash";
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Call it when user accept the policy
     */
    public void acceptPolicy() {
        prefs.edit().putBoolean("policy_accepted", true).apply();
    }

    /**
     * check with app stored status
     *
     * @return true if user has accepted, otherwise return false
     */
    public boolean isPolicyAccepted() {
        return prefs.getBoolean("policy_accepted", false);
    }
}

package il.co.dorvinor.callrecorder.yoni.libraries;

import android.content.Context;

/**
 * use the class to update/get prefrencs values.
 */
public class UpdatePreference {
    private Preference preference;
    private Context ctx;

    /**
     * Instantiates a new update preference.
     *
     * @param ctx the ctx
     */
    public UpdatePreference(Context ctx){
        this.ctx = ctx;
        this.preference = new Preference(this.ctx);
    }

    /**
     * Update enable app.
     *
     * @param enable the enable
     */
    public void updateEnableApp(final boolean enable){
        // The write runs on a new thread so the commit does not block the caller; a read made
        // right after may still see the old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    preference.putBoolean("enable_app", enable);
                    preference.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gets the app enable.
     *
     * @return the app enable
     */
    public boolean getAppEnable(){
        // The app counts as enabled when the key is missing or the read fails.
        boolean enable = true;
        try {
            enable = preference.getBoolean("enable_app", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }
}

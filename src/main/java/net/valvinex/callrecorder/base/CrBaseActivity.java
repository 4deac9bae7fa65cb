/*
 * Gives every screen the same creation order. Flag hooks run before the platform's onCreate, then
 * the layout is set, views are bound and initialised, and a passcode screen may open last.
 * Subclasses supply the layout id and the view setup, and can opt in to the lock on launch.
 */
package net.valvinex.callrecorder.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.valvinex.callrecorder.feature.passcode.CrPassCodeActivity;
import net.valvinex.callrecorder.utils.CrPrefManager;

public abstract class CrBaseActivity extends AppCompatActivity {

    protected void injectFlagConfigs() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectFlagConfigs();
        super.onCreate(savedInstanceState);
        setContentView(onLayout());
        bindViews();
        initViews(savedInstanceState);
        // The lock opens only if the user enabled app lock in preferences and the subclass
        // overrides enableLockScreenOnLaunch to return true.
        if (canShowLockScreen() && enableLockScreenOnLaunch()) {
            CrPassCodeActivity.start(this, "action_enter_password");
        }
    }

    protected boolean canShowLockScreen() {
        return CrPrefManager.getBoolean("enable_app_lock", false);
    }

    protected boolean enableLockScreenOnLaunch() {
        return false;
    }

    protected void bindViews() {
    }

    protected abstract void initViews(Bundle savedInstanceState);

    public abstract int onLayout();
}

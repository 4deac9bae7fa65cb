package net.valvinex.calllibs.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import net.valvinex.calllibs.helper.CallLibsDefaultDialerUtil;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

/**
 * No-UI screen that asks the system to make this app the default phone app and answers its
 * caller with RESULT_OK only when the app became the default.
 */
public class CallLibsRequestDefaultCallerActivity extends AppCompatActivity {
    private static final int RQC_DEFAULT_CALLER_SETUP = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (CallLibsCallUtils.appIsDefaultCaller(this)) {
            finishWithResult();
            return;
        }
        CallLibsCallUtils.requestDefaultCallerSetup(this);
        // The system screen was not opened (this phone cannot change its default dialer).
        if (!CallLibsCallUtils.canChangeDefaultDialer(this)) {
            finishWithResult();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RQC_DEFAULT_CALLER_SETUP) {
            return;
        }
        CallLibsDefaultDialerUtil.onActivityResult(this, requestCode, resultCode);
        finishWithResult();
    }

    private void finishWithResult() {
        boolean isDefault = CallLibsCallUtils.appIsDefaultCaller(this);
        if (isDefault) {
            CallLibsPreferencesUtil.get().enableDefaultDialer(true);
        }
        setResult(isDefault ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}

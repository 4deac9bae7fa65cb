/*
 * Shows a settings screen with one switch that toggles the call-end dialog preference, plus a back
 * icon that closes the screen.
 */
package net.valvinex.callflash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import net.valvinex.callflash.R;
import net.valvinex.calllibs.base.CallLibsBaseActivity;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

public class CfGeneralSettingsActivity extends CallLibsBaseActivity implements View.OnClickListener {

    Switch swEnableCallAssistant;

    @Override
    public void initViews(Bundle savedInstanceState) {
        swEnableCallAssistant = (Switch) findViewById(R.id.sw_enable_call_assistant);
        // The switch starts from the stored preference so the two begin in step.
        swEnableCallAssistant.setChecked(CallLibsPreferencesUtil.get().isEnableCallEndDialog());

        swEnableCallAssistant.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public int onLayout() {
        return R.layout.calllibs_activity_general_settings;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.sw_enable_call_assistant) {
            CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
            // Flips the stored value rather than reading the switch, so the two stay matched only
            // because they started equal and every click changes both.
            preferencesUtil.enableCallEndDialog(!preferencesUtil.isEnableCallEndDialog());
        } else if (vId == R.id.iv_back) {
            finish();
        }
    }

}

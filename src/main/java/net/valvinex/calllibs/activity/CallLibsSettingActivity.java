package net.valvinex.calllibs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Method;

import net.valvinex.calllibs.R;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

/**
 * Settings of the call features. It shows the call recorder's settings (which include the
 * call-end switch) when the recorder module is present, reached by reflection so this library
 * builds without it; otherwise it shows the call-end switch alone.
 */
public class CallLibsSettingActivity extends AppCompatActivity {
    private static final String CLASS_RECORDER_SETTING_VIEW =
            "net.valvinex.callrecorder.views.CrSettingViewInstanceReflection";

    private Object recorderSettingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllibs_activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.calllib_setting_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewGroup container = findViewById(R.id.layout_setting_container);
        View callEndSetting = findViewById(R.id.layout_call_end_setting);
        View recorderView = createRecorderSettingView();
        if (recorderView != null) {
            container.addView(recorderView);
            callEndSetting.setVisibility(View.GONE);
        } else {
            initCallEndSetting();
        }
    }

    /**
     * Returns null when the recorder module is not in the app.
     */
    @Nullable
    private View createRecorderSettingView() {
        try {
            Class<?> clazz = Class.forName(CLASS_RECORDER_SETTING_VIEW);
            recorderSettingView = clazz.getConstructor(Context.class).newInstance(this);
            Method getSettingView = clazz.getMethod("getSettingView", Context.class);
            return (View) getSettingView.invoke(recorderSettingView, this);
        } catch (Exception e) {
            recorderSettingView = null;
            return null;
        }
    }

    private void initCallEndSetting() {
        SwitchCompat swCallEnd = findViewById(R.id.sw_call_end);
        swCallEnd.setChecked(CallLibsPreferencesUtil.get().isEnableCallEndDialog());
        swCallEnd.setOnCheckedChangeListener((buttonView, isChecked) ->
                CallLibsPreferencesUtil.get().enableCallEndDialog(isChecked));
        findViewById(R.id.layout_call_end_setting).setOnClickListener(v -> swCallEnd.toggle());
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeRecorderSetting("onResume", new Class[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        invokeRecorderSetting("onActivityResult", new Class[]{int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    private void invokeRecorderSetting(String name, Class<?>[] types, Object... args) {
        if (recorderSettingView == null) return;
        try {
            recorderSettingView.getClass().getMethod(name, types).invoke(recorderSettingView, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

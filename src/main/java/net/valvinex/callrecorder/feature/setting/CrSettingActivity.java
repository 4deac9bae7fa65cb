package net.valvinex.callrecorder.feature.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.views.CrSettingView;

/**
 * Settings screen that hands its lifecycle calls to a CrSettingView.
 */
public class CrSettingActivity extends CrBaseActivity {
    private CrSettingView settingView;
    private Toolbar toolbar;

    @Override
    public int onLayout() {
        return R.layout.cr_activity_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settingView is only valid here if initViews ran inside super.onCreate. Otherwise it is
        // still null.
        settingView.onCreate(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        settingView = findViewById(R.id.layout_view_settings);
        toolbar = findViewById(R.id.toolbar);
        initToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        settingView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder picked from the settings view comes back here.
        settingView.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.cr_ic_back);
        toolbar.setTitle(R.string.cr_nav_setting);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        // Always returns true, so no menu item is passed on to super.
        return true;
    }
}

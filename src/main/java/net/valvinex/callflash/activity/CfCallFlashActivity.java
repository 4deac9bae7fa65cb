/*
 * Shows the theme list screen, which hosts a CfThemeListView and forwards its own lifecycle
 * callbacks and permission results to that view, passing it the launching intent at creation. The
 * back icon finishes the activity.
 */
package net.valvinex.callflash.activity;

import android.os.Bundle;
import android.widget.ImageView;

import net.valvinex.callflash.R;
import net.valvinex.callflash.base.CfBaseActivity;
import net.valvinex.callflash.view.CfThemeListView;

public class CfCallFlashActivity extends CfBaseActivity {

    private CfThemeListView themeListView;
    private ImageView ivBack;

    @Override
    public void initViews(Bundle savedInstanceState) {
        themeListView = (CfThemeListView) findViewById(R.id.theme_list_view);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // The launching intent goes to the list, so extras such as "permission_first_time" reach
        // it.
        themeListView.onCreated(this, getIntent());
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    public int onLayout() {
        return R.layout.cf_activity_call_flash;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null guards skip forwarding while initViews has not yet assigned the list view.
        if (themeListView != null) themeListView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (themeListView != null) themeListView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (themeListView != null) themeListView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (themeListView != null) themeListView.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the list along with this activity, so the list can handle
        // requests it started itself.
        if (themeListView != null) themeListView.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}

/*
 * Shows one theme full-size in a CfLargeThemeView, taking the theme item and an optional contact
 * from the launching intent, and logs a view event for it. It listens on EventBus for
 * contact-permission requests and select-contact intents: it registers in initViews and
 * unregisters in onDestroy. A READ_CONTACTS request starts under a fixed request code, and
 * onRequestPermissionsResult routes the answer back to the saved callback. When permission is
 * granted, an accepted event is posted.
 */
package net.valvinex.callflash.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import net.valvinex.callflash.R;
import net.valvinex.callflash.event.CfCheckContactPermissionEvent;
import net.valvinex.callflash.event.CfShowSelectContactAdEvent;
import net.valvinex.callflash.helper.CfConsts;
import net.valvinex.callflash.view.CfLargeThemeView;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.base.CallLibsBaseActivity;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.helper.CallLibsUtils;

import org.greenrobot.eventbus.EventBus;
import unnamed.PermissionAllowListener;
import unnamed.PermissionOptions;
import unnamed.PermissionRequester;
import unnamed.PermissionResultHandler;
import org.greenrobot.eventbus.Subscribe;

public class CfThemeActivity extends CallLibsBaseActivity implements View.OnClickListener, CfConsts {

    /**
     * Ties the contact permission request to its result in onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACT_PERMISSION = 3023;

    public static void open(Context context, CallLibsThemesItem themesItem) {
        context.startActivity(new Intent(context, CfThemeActivity.class)
                .putExtra("theme_bean", themesItem));
    }

    public static void open(Context context, CallLibsThemesItem themesItem, CallLibsContactBean contactBean) {
        context.startActivity(new Intent(context, CfThemeActivity.class)
                .putExtra("theme_bean", themesItem)
                .putExtra("contact_info", contactBean));
    }

    private CallLibsThemesItem themeBean;
    private CfLargeThemeView largeThemeView;

    private Intent selectContactActivityIntent;

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // EventBus rejects a second registration of the same subscriber, so the check stops a
        // repeat initViews from failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Lease expiry is checked and the chosen theme updated before this theme is shown.
        CallLibsUtils.checkLeaseAndUpdateChooseTheme();
        themeBean = (CallLibsThemesItem) getIntent().getSerializableExtra("theme_bean");
        if (themeBean == null) {
            CallLibs.get().getFirebaseTracker().logEvent("VIEW_THEME_ERROR");
            // Returning here leaves largeThemeView null, so the guards in onResume, onPause and
            // onDestroy skip all view work.
            return;
        }
        CallLibsContactBean contactBean = (CallLibsContactBean) getIntent().getSerializableExtra("contact_info");
        if (themeBean != null) {
            // The id is upper-cased with Locale.US so the event name does not depend on device
            // language; id "neon" gives "VIEW_THEME_NEON".
            CallLibs.get().getFirebaseTracker().logEvent("VIEW_THEME_" + themeBean.getId().toUpperCase(Locale.US));
        }

        FrameLayout largeThemeLayout = (FrameLayout) findViewById(R.id.view_large_theme);
        // Inflated without attaching, then added by hand on the next line, so the layout
        // parameters come from the parent frame.
        largeThemeView = (CfLargeThemeView) LayoutInflater.from(CfThemeActivity.this).inflate(R.layout.cf_view_theme_large, largeThemeLayout, false);
        largeThemeLayout.addView(largeThemeView);
        largeThemeView.loadTheme(themeBean, contactBean);
    }

    @Override
    public int onLayout() {
        return R.layout.cf_activity_theme;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (largeThemeView != null) {
            // A theme not yet downloaded is handed to the view again before playing.
            if (themeBean != null && !themeBean.isDownloaded()) largeThemeView.setThemeBean(themeBean);
            largeThemeView.play();
        }
        if (largeThemeView != null) largeThemeView.getTrueTimeNew();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view switches to its thumbnail while the screen is paused.
        if (largeThemeView != null) largeThemeView.showThumbnail();
    }

    private void preloadAd() {

    }

    private void openSelectContactActivity() {
        // Only opens when an event has already supplied the target intent; each opening logs an
        // analytics event with an empty bundle.
        if (selectContactActivityIntent != null) {
            startActivity(selectContactActivityIntent);
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("click_select_contact_activity", bundle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view's WebView before leaving EventBus, and only if the theme view was built.
        if (largeThemeView != null) largeThemeView.clearWebView();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private PermissionOptions permissionOptions;

    @Subscribe
    public void onCheckContactPermissionEvent(CfCheckContactPermissionEvent event) {
        // Accepted events are ignored, including the one posted from onAllow below, so granting
        // permission does not start another request.
        if (event.isAccepted()) return;
        // The options are kept in a field because the permission result arrives later and needs
        // their callback.
        permissionOptions = new PermissionOptions()
                .setPermissions(CfThemeActivity.this, Manifest.permission.READ_CONTACTS)
                .setCallback(new PermissionAllowListener() {
                    @Override
                    public void onAllow() {
                        EventBus.getDefault().post(new CfCheckContactPermissionEvent().accepted());
                    }
                });
        new PermissionRequester(permissionOptions).requestPermission(CfThemeActivity.this, REQUEST_CONTACT_PERMISSION);
    }

    @Subscribe
    public void onShowSelectContactAdEvent(CfShowSelectContactAdEvent event) {
        // The latest intent replaces any earlier one before the select-contact screen opens.
        selectContactActivityIntent = event.getNextActivityIntent();
        openSelectContactActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contact request is handled, and only after the options exist; other request
        // codes do nothing here.
        if (requestCode == REQUEST_CONTACT_PERMISSION) {
            if (permissionOptions != null) {
                PermissionResultHandler.handleResult(CfThemeActivity.this, permissions, grantResults, permissionOptions.getCallback());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the launching intent's theme extra.
        outState.putSerializable("theme_bean", themeBean);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        }
    }

}

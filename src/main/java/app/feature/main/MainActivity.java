/*
 * Hosts the home screen: a toolbar, a navigation drawer built from a fixed list of sections, and a
 * call history view whose lifecycle calls this activity forwards. On create it sets the static
 * application flag, registers with EventBus, starts the phone state service, checks Play services
 * and logs first-launch analytics; a successful Play services check starts the message center
 * service through onActivityResult. initViews starts the release check and builds the toolbar and
 * drawer. onResume requests permissions and refreshes the history view unless a rate dialog has
 * just set skipNextResume, and onBackPressed chains drawer close, exit ad, rate prompt and finish.
 */
package app.feature.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainApplication;
import app.base.BaseActivity;
import app.feature.drawer.DrawerMenuAdapter;
import app.fenvavia.Firelytic;
import app.fenvavia.event.FirelyticEvent;
import app.utils.AppUtils;
import app.utils.FireBaseLogEvents;
import app.utils.LogUtils;
import app.utils.PrefManager;

import valvinex.message.MessageCenterService;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsPermissionUtil;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.callrecorder.CallRecorder;
import net.valvinex.callrecorder.CallRecorderHistoryView;
import net.valvinex.callrecorder.utils.CrDeviceUtils;
import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.LatestReleaseCallback;
import net.valvinex.support.ui.rate.RateUtil;

import unnamed.AdConfigProvider;
import unnamed.AppExperimentConfig;
import unnamed.ConsentManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.ExitAdDialog;
import unnamed.ListItem;
import unnamed.MessageCenter;
import unnamed.MessageReceivedEvent;
import unnamed.PermissionOptions;
import unnamed.ReleaseInfo;
import unnamed.SectionItem;
import unnamed.SimpleDialog;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.drawer_item_container) RecyclerView drawerItemContainer;
    @BindView(R.id.left_drawer) View listMenuDrawer;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.view_call_recorder_history) CallRecorderHistoryView callRecorderHistoryView;

    /**
     * Set by the first back press that reaches the rate branch; a later press then finishes the
     * activity while the app is still unrated.
     */
    private boolean backPressedOnce = false;
    /**
     * Set when the rate dialog closes with the app rated, so the resume that follows skips the
     * permission request and history refresh once.
     */
    private boolean skipNextResume;
    /**
     * Becomes true once checkLatestRelease runs and is never reset here, so later resumes repeat
     * the check while the config asks for a forced update.
     */
    private boolean checkingLatestRelease;

    @Override
    public int onLayout() {
        return R.layout.main_layout;
    }

    @Override
    public boolean enableLockScreenOnLaunch() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the reset in onDestroy.
        MainApplication.enabled = true;
        AppExperimentConfig.getInstance().fetch();
        // Guarded because EventBus throws when an already registered subscriber is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CallLibsPhoneStateService.startIfPossible(this);
        checkPlayServices();
        logFirstLaunchEvents();

        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onCreated(this);
        }
        // The exit ad is preloaded only when the preference allows it and the device is online, so
        // that handleExitApp can later find it loaded.
        if (PrefManager.isShowDialogExitApp() && AppUtils.isConnected(this)) {
            ExitAdDialog.loadExitAd(MainActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item opens the drawer, yet every item is reported as consumed by returning
        // true.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
        return true;
    }

    /**
     * Records the analytics events that were not recorded yet
     */
    private void logFirstLaunchEvents() {
        // Each recorder first checks its own recorded flag, so later launches skip events already
        // marked as recorded.
        recordInstallReferrer();
        recordServerRegistration();
        recordUserInfo();
    }

    private void recordInstallReferrer() {
        if (!Firelytic.instance().isInstallReferrerRecorded()) {
            FirelyticEvent.with(this)
                    .action(0)
                    .record();
        }
    }

    private void recordServerRegistration() {
        if (!Firelytic.instance().isRegisteredOnServer()) {
            // Unlike the other two events, this one is delayed by five seconds.
            FirelyticEvent.with(this)
                    .action(1)
                    .delay(5, TimeUnit.SECONDS)
                    .record();
        }
    }

    private void recordUserInfo() {
        if (!Firelytic.instance().isUserInfoRecorded()) {
            FirelyticEvent.with(this)
                    .action(2)
                    .record();
        }
    }

    /**
     * Checks that Google Play services is available.
     */
    private void checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // On success the request code 1999 is fed straight into onActivityResult instead of
        // launching anything, reusing that path to start the message center service; any other
        // result does nothing.
        if (resultCode == ConnectionResult.SUCCESS) {
            onActivityResult(1999, RESULT_OK, null);
        }
    }

    /**
     * Starts the message center service for the Play Services check request,
     * other results go to the superclass
     *
     * @param requestCode Code to identify sent request
     * @param resultCode  Result of the request
     * @param data        Intent with data from the activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from starting the service or from the superclass are printed and sent to
        // Crashlytics instead of propagating.
        try {
            if (requestCode == 1999) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                startService(new Intent(this, MessageCenterService.class));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        checkLatestRelease();
        setupToolbar();
        setupDrawerMenu();
    }

    private void setupDrawerMenu() {
        // The numbers 0 to 4 passed here match the case labels in onDrawerItemClicked, while the
        // list order puts 3 before 2.
        List<SectionItem> listMenu = new ArrayList();
        listMenu.add(
                new SectionItem(getString(R.string.menu_contact_theme), 0, R.drawable.ic_menu_contact_theme, ListItem.ItemType.OBJECT));
        listMenu.add(new SectionItem(getString(R.string.all_setting), 1, R.drawable.ic_settings, ListItem.ItemType.OBJECT));
        listMenu.add(new SectionItem(getString(R.string.nav_rate), 3, R.drawable.ic_rate, ListItem.ItemType.OBJECT));
        listMenu.add(new SectionItem(getString(R.string.drawer_feedback), 2, R.drawable.ic_feedback, ListItem.ItemType.OBJECT));
        listMenu.add(new SectionItem(getString(R.string.drawer_about), 4, R.drawable.ic_about, ListItem.ItemType.OBJECT));
        DrawerMenuAdapter drawerMenuAdapter = new DrawerMenuAdapter(listMenu);

        drawerMenuAdapter.setListener(position -> onDrawerItemClicked(position));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        int screenWidth = CrDeviceUtils.getScreenWidth(this);
        // The drawer is five sixths of the screen wide: on a 1080 px screen, 1080 - 180 = 900 px.
        // Integer division drops any remainder of screenWidth / 6.
        listMenuDrawer.getLayoutParams().width = screenWidth - screenWidth / 6;
        drawerItemContainer.setLayoutManager(linearLayoutManager);
        drawerItemContainer.setAdapter(drawerMenuAdapter);
    }

    private void onDrawerItemClicked(int position) {
        // A value outside 0 to 4 matches no case but still closes the drawer.
        switch (position) {
            case 0:
                CallLibs.openContactThemeActivity(this);
                break;
            case 1:
                FireBaseLogEvents.getInstance().log("CLICK_MENU_SETTING");
                CallLibs.openSettingActivity(this);
                break;
            case 2:
                FireBaseLogEvents.getInstance().log("CLICK_MENU_FEEDBACK");
                RateUtil.sendFeedback(this, new AdConfigProvider(this)
                        .getConfig()
                        .getFeedbackAddress());
                break;
            case 3:
                FireBaseLogEvents.getInstance().log("CLICK_MENU_RATE");
                AppUtils.rateApp(this);
                break;
            case 4:
                FireBaseLogEvents.getInstance().log("CLICK_MENU_ABOUT");
                ConsentManager.getInstance().openAbout(this);
                break;
        }
        closeDrawer();
    }

    /**
     * Both buttons share this handler and are told apart by view id; MainActivity_ViewBinding
     * attaches the click listeners.
     */
    @OnClick({ R.id.bt_search, R.id.bt_message_center }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_search:
                FireBaseLogEvents.getInstance().log("CLICK_HOME_SEARCH");
                CallRecorder.openSearchActivity(this);
                break;
            case R.id.bt_message_center:
                FireBaseLogEvents.getInstance().log("CLICK_HOME_MESSAGE_CENTER");
                MessageCenter.openMessageCenter(MainActivity.this);
                break;
        }
    }

    private void setupToolbar() {
        // Because the toolbar becomes the action bar, taps on this navigation icon arrive in
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exactly one resume is skipped after the user rates from the back-press dialog; clearing
        // the flag lets the next resume run normally.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // The returned permission options are handed to the history view before its onResume runs.
        PermissionOptions permissionOptions = CallLibsPermissionUtil.requestRequirePermission(this);
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.setPermissionOptions(permissionOptions);
            callRecorderHistoryView.onResume();
        }
        updateUnreadCount();
        // With a forced-update config, every resume after the first check asks for the release
        // info again.
        if (checkingLatestRelease && new AdConfigProvider(this).getConfig().isForceUpdate()) {
            checkLatestRelease();
        }
    }

    private void updateUnreadCount() {
        LogUtils.showMethodName();
        long messageCount = MessageCenter.getInstance(this).getMessageCount(false);
        // The count is reduced to -1 when negative, 0 when there are no messages and 1 when there
        // are any.
        int count = messageCount < 0L ? -1 :
                    messageCount == 0L ? 0 : 1;
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            // Closes by the same drawer view that onBackPressed tests with isDrawerOpen.
            drawerLayout.closeDrawer(listMenuDrawer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the history view; the superclass is not called.
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onPause();
        }
    }

    private void checkLatestRelease() {
        // Set before the request, so onResume can repeat the check even if this fetch has not
        // finished or has failed.
        checkingLatestRelease = true;
        LatestRelease.getInstance().requestVersionInfo(this, new LatestReleaseCallback() {
            @Override
            public void onFetching() {
            }

            @Override
            public void onFetchSuccess(ReleaseInfo releaseInfo) {
                // Stops unless the published version code is newer than the installed one: with 42
                // installed, a release of 42 shows nothing and 43 shows the dialog.
                if (releaseInfo.getVersion() <= LatestRelease.getVersionCode(MainActivity.this)) {
                    return;
                }
                SimpleDialog.DialogTheme dialogTheme = new SimpleDialog.DialogTheme();
                // A forced-update config switches the dialog theme before the dialog is handed to
                // LatestRelease to display.
                if (new AdConfigProvider(MainActivity.this).getConfig().isForceUpdate()) {
                    dialogTheme.forceUpdate();
                }
                LatestRelease.getInstance().handleUpdateView(new SimpleDialog(MainActivity.this, dialogTheme));
            }

            @Override
            public void onFetchFailure(Throwable t) {
                // A failure is only printed; checkingLatestRelease stays true, so a forced-update
                // resume tries again.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then an online device with the exit-ad
        // preference goes to handleExitApp, and only after that does the rate logic run.
        if (drawerLayout.isDrawerOpen(listMenuDrawer)) {
            closeDrawer();
            return;
        }
        if (AppUtils.isConnected(this) && PrefManager.isShowAdExitApp()) {
            handleExitApp();
            return;
        }
        // For an unrated app that is offline, the first press sets backPressedOnce and shows the
        // rate dialog, and the second press finishes. Once the app is rated, every press falls
        // through to the default back behaviour.
        if (backPressedOnce && !PrefManager.isRated()) {
            finish();
            return;
        }
        this.backPressedOnce = true;

        if (!PrefManager.isRated()) {
            AppUtils.showDialogRate(this, false, new AppUtils.OnRateDialogDismissListener() {
                @Override
                public void onDismiss() {
                    // The next resume is skipped only when the dialog closed with the app rated.
                    skipNextResume = PrefManager.isRated();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void handleExitApp() {
        // A loaded ad shows the exit dialog and turns off the preference onCreate checks before
        // preloading; without a loaded ad the activity simply finishes.
        if (ExitAdDialog.isAdLoaded()) {
            ExitAdDialog.showExitDialog(MainActivity.this);
            PrefManager.setShowDialogExitApp(false);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses the onCreate setup: the static flag, the EventBus registration and the history
        // view's lifecycle.
        MainApplication.enabled = false;
        EventBus.getDefault().unregister(this);
        LatestRelease.logRequest();
        if (callRecorderHistoryView != null) {
            callRecorderHistoryView.onDestroy();
        }
    }

    @Subscribe
    public void onHasNewMessageEvent(MessageReceivedEvent event) {
    }
}

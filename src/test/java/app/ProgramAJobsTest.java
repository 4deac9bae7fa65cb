package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.main.CustomAboutActivity;
import app.feature.main.MainActivity;
import app.feature.splash.SplashActivity;
import app.fenvavia.Firelytic;
import app.utils.FireBaseLogEvents;
import app.utils.PrefManager;

import com.dorvavio.callrecorder.smartcallrecorder.R;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.contact.CfContactThemeActivity;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.activity.CallLibsSettingActivity;
import net.valvinex.callrecorder.CallRecorder;
import net.valvinex.callrecorder.feature.passcode.CrPassCodeActivity;
import net.valvinex.callrecorder.feature.search.CrSearchActivity;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.common.latestrelease.LatestRelease;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ConsentManager;
import unnamed.LatestReleaseCache;
import unnamed.MessageCenter;
import unnamed.ReleaseInfo;
import valvinex.message.MessageCenterActivity;
import valvinex.message.MessageCenterService;

/** Program A's own jobs, each from the program's start: MainApplication from the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramAJobsTest {

    @BeforeClass
    public static void offline() {
        AppTestSupport.offline();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** LatestRelease keeps the first context it is given; each test's application gets its own. */
    @After
    public void resetLatestRelease() throws Exception {
        Field instance = LatestRelease.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Every activity started since the last call, as class names (or the action where none is named). */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString());
        }
        return names;
    }

    @Test
    public void applicationSetsEveryServiceGoing() {
        assertTrue(app instanceof MainApplication);
        assertNotNull(FireBaseLogEvents.getInstance());
        assertNotNull(LatestRelease.getInstance());
        assertNotNull(Firelytic.instance());
        assertNotNull(ConsentManager.getInstance().getAboutConfig());
        assertSame(MainActivity.class, MessageCenter.getInstance(app).getActivityClass());
        assertSame(app, CallRecorder.get().getContext());
        assertNotNull(CallRecorder.get().getAdConfigs());
        assertSame(app, CfEngine.get().getContext());
        assertSame(MainActivity.class, CfEngine.get().getMainActivity());
        assertSame(app, CallLibs.get().getContext());
        assertSame(MainActivity.class, CallLibs.get().getMainActivity());
        assertTrue(CallLibs.get().isAppLive());
        // No native library and so no secret here: the libraries run without one.
        assertNull(CallLibs.get().getSecAuth());
    }

    @Test
    public void aNewPushTokenIsSaved() {
        Robolectric.buildService(MessageCenterService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", Firelytic.instance().getToken());
        // The registration with it is recorded a moment later.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(Firelytic.instance().isRegisteredOnServer());
    }

    @Test
    public void messageCenterAdIsAskedForAtMostEveryTwoMinutes() {
        FrameLayout slot = new FrameLayout(app);
        PrefManager.setTimeRequestAdsMC(System.currentTimeMillis() - 60_000);
        MessageCenter.getInstance(app).getViewLoader().load(slot);
        assertEquals(0, slot.getChildCount());

        PrefManager.setTimeRequestAdsMC(System.currentTimeMillis() - 121_000);
        MessageCenter.getInstance(app).getViewLoader().load(slot);
        assertEquals(1, slot.getChildCount());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The ad networks here have no ad: the slot is hidden.
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void splashAcceptsThePolicyThenOpensTheMainScreenOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Nothing moves on before the user accepts.
        assertEquals(new ArrayList<>(), started());

        splash.findViewById(R.id.obs_view_accept_policy).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
        assertTrue(splash.isFinishing());

        // Next launch: the policy is accepted, the splash moves on by itself once its 3 s
        // animation (timed by a thread) ends.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
    }

    @Test
    public void mainScreenRecordsFirstLaunchEventsAndShowsTheHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(Firelytic.instance().isInstallReferrerRecorded());
        assertTrue(Firelytic.instance().isUserInfoRecorded());
        assertFalse(Firelytic.instance().isRegisteredOnServer());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(Firelytic.instance().isRegisteredOnServer());

        View history = main.findViewById(R.id.view_call_recorder_history);
        assertTrue(history.isShown());
        assertNotNull(main.getSupportFragmentManager().getFragments());
        assertFalse(main.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView items = main.findViewById(R.id.drawer_item_container);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        AppTestSupport.save(main, "a_drawer");

        assertTrue(clickDrawerItem(drawer, items, 0).contains(CfContactThemeActivity.class.getName()));
        assertTrue(clickDrawerItem(drawer, items, 1).contains(CallLibsSettingActivity.class.getName()));
        assertTrue(clickDrawerItem(drawer, items, 2).contains(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName()));
        assertTrue(PrefManager.isRated());
        assertTrue(clickDrawerItem(drawer, items, 3).contains(Intent.ACTION_SENDTO + " mailto:"));
        assertTrue(clickDrawerItem(drawer, items, 4).contains(CustomAboutActivity.class.getName()));
    }

    /** The looper is not run after the click: the rate item's guide animates without end. */
    private List<String> clickDrawerItem(DrawerLayout drawer, RecyclerView items, int position) {
        started();
        drawer.openDrawer(GravityCompat.START, false);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        return started();
    }

    @Test
    public void searchAndMessageCenterButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started();
        main.findViewById(R.id.bt_search).performClick();
        assertEquals(Collections.singletonList(CrSearchActivity.class.getName()), started());
        // The buttons take one click per frame.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.bt_message_center).performClick();
        assertEquals(Collections.singletonList(MessageCenterActivity.class.getName()), started());
    }

    @Test
    public void permissionAnswersOnTheMainScreenReachTheRequest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denied for good (no reason left to show): the settings dialog is offered.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals("Permission denied", ((TextView) settings.findViewById(R.id.tv_dialog_title)).getText().toString());
        started();
        settings.findViewById(R.id.tv_allow).performClick();
        assertEquals(Collections.singletonList(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName()), started());
        // Denied once: the main screen closes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerReleaseIsOfferedInTheUpdateDialog() throws Exception {
        // What the release server answered earlier, still in the cache: newer than the manifest's 1.
        ReleaseInfo info = new Gson().fromJson("{\"appId\":\"" + app.getPackageName() + "\",\"version\":2,"
                + "\"versionName\":\"1.1\",\"recentChangesHtml\":\"Faster search.\",\"updateUrl\":\"" + app.getPackageName() + "\"}", ReleaseInfo.class);
        Method cache = LatestReleaseCache.class.getDeclaredMethod("cacheReleaseInfo", ReleaseInfo.class);
        cache.setAccessible(true);
        cache.invoke(new LatestReleaseCache(app, 10, 12), info);

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            ShadowLooper.idleMainLooper();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("V 1.0", ((TextView) dialog.findViewById(R.id.tvHeaderSubtitle)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenAsksForARatingThenLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first Back only closes the drawer.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
        // The drawer slides shut as it is drawn frame by frame, which Robolectric does not draw.
        drawer.closeDrawer(GravityCompat.START, false);

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(net.valvinex.support.ui.rate.R.id.asr_btn_positive));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheExitAdOnAndNoAdLoadedLeaves() {
        PrefManager.setShowAdExitApp(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void appLockAsksForThePassCodeOnLaunch() {
        CrPrefManager.putBoolean("enable_app_lock", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(started().contains(CrPassCodeActivity.class.getName()));

        CrPrefManager.putBoolean("enable_app_lock", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(started().contains(CrPassCodeActivity.class.getName()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutScreenRatesAndSendsFeedback() throws Exception {
        CustomAboutActivity about = Robolectric.buildActivity(CustomAboutActivity.class).setup().get();
        AppTestSupport.save(about, "a_about");
        assertEquals(View.GONE, about.findViewById(R.id.consent_about_row_update).getVisibility());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.consent_about_tv_version)).getText().toString());
        started();
        about.findViewById(R.id.consent_about_row_feedback).performClick();
        assertEquals(Collections.singletonList(Intent.ACTION_SENDTO + " mailto:"), started());
        about.findViewById(R.id.consent_about_row_rate).performClick();
        assertTrue(started().contains(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName()));
        assertTrue(PrefManager.isRated());
    }
}

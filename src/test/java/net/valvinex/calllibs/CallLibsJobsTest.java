package net.valvinex.calllibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.valvinex.calllibs.activity.CallLibsComingCallNewApiActivity;
import net.valvinex.calllibs.activity.CallLibsDialerActivity;
import net.valvinex.calllibs.activity.CallLibsMissCallActivity;
import net.valvinex.calllibs.activity.CallLibsRequestDefaultCallerActivity;
import net.valvinex.calllibs.activity.CallLibsSettingActivity;
import net.valvinex.calllibs.activity.CallLibsStartServiceActivity;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsCacheManager;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsDataBean;
import net.valvinex.calllibs.event.CallLibsCallHandleActionEvent;
import net.valvinex.calllibs.helper.CallLibsDefaultDialerUtil;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.calllibs.view.CallLibsRingIncomingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLibsJobsTest {
    private static final String NUMBER = "5550100";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = CallLibsTestSupport.setUp();
    }

    @Test
    public void prepareFetchesTheCatalogueAndKeepsTheBundledThemes() throws Exception {
        String body = "[{\"category\":\"Neon\",\"themes\":[{\"id\":\"neon_1\",\"name\":\"Neon\","
                + "\"thumb\":\"http://127.0.0.1/neon.jpg\",\"category\":\"neon\",\"type\":0}]}]";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/themes", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            CallLibs.get().setDebugUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/themes");

            CallLibs.get().prepare(app);

            for (int i = 0; i < 100 && CallLibsCacheManager.getThemeCacheData(app).get().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(body, CallLibsCacheManager.getThemeCacheData(app).get());
        assertTrue(CallLibs.get().isAppLive());
        assertFalse(CallLibsPreferencesUtil.get().isFirstTimeCheckLogDefaultDialog());
        CallLibsDataBean bean = CallLibDataParser.getCacheDataBean(app);
        assertTrue(bean.getThemeBeanHashMap().containsKey("neon_1"));
        assertTrue(bean.getThemeBeanHashMap().containsKey("colorful"));
    }

    @Test
    public void startIfPossibleRunsTheForegroundPhoneStateService() {
        CallLibs.get().prepare(app);

        CallLibsPhoneStateService.startIfPossible(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallLibsPhoneStateService.class.getName(), started.getComponent().getClassName());
        ServiceController<CallLibsPhoneStateService> controller =
                Robolectric.buildService(CallLibsPhoneStateService.class, started).create();
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(started, 0, 1));
        assertEquals(123, shadowOf(controller.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("channel_call", notification.getChannelId());
        controller.destroy();
    }

    @Test
    public void ringingShowsTheThemedOverlayAndBlinksTheTorch() throws Exception {
        CallLibs.get().prepare(app);
        CallLibsTestSupport.copyBundledThemes(app);
        CallLibsPreferencesUtil.get().enableCallScreen(true);
        CallLibsPreferencesUtil.get().setEnableFlashLight(true);
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ServiceController<CallLibsPhoneStateService> controller =
                Robolectric.buildService(CallLibsPhoneStateService.class).create();
        TelephonyManager telephony = controller.get().getSystemService(TelephonyManager.class);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);

        CallLibsRingIncomingView overlay = findOverlay();
        assertNotNull(overlay);
        assertEquals(NUMBER, ((TextView) overlay.findViewById(R.id.tv_contact)).getText().toString());
        CallLibsTestSupport.settle();
        assertNotNull(((ImageView) overlay.findViewById(R.id.iv_micro_accept)).getDrawable());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.iv_gif).getVisibility());
        overlay.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 720, 1280);
        CallLibsTestSupport.save(overlay, "calllibs_ring_overlay");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);

        assertEquals(null, findOverlay());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        controller.destroy();
    }

    @Test
    public void hangUpShowsTheMissedCallScreenWithCallBack() throws Exception {
        CallLibs.get().prepare(app);
        ServiceController<CallLibsPhoneStateService> controller =
                Robolectric.buildService(CallLibsPhoneStateService.class).create();
        TelephonyManager telephony = controller.get().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, NUMBER);
        controller.destroy();

        Intent endScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLibsMissCallActivity.class.getName(), endScreen.getComponent().getClassName());
        ActivityController<CallLibsMissCallActivity> missCall =
                Robolectric.buildActivity(CallLibsMissCallActivity.class, endScreen).setup();
        Activity activity = missCall.get();
        assertEquals("Missed call", text(activity, R.id.tv_dialog_title));
        assertEquals(NUMBER, text(activity, R.id.tv_caller_name));
        assertEquals("Call Recorder", text(activity, R.id.tv_app_name));
        assertTrue(text(activity, R.id.tv_call_time).matches("\\d\\d:\\d\\d [AP]M"));
        CallLibsTestSupport.settle();
        CallLibsTestSupport.save(activity.getWindow().getDecorView(), "calllibs_miss_call");

        activity.findViewById(R.id.bt_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallLibsDialerActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals(Uri.parse("tel:" + NUMBER), dial.getData());
        assertTrue(activity.isFinishing());

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        dialer.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        dialer.activityInfo.applicationInfo.packageName = "com.android.dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0123456789")), dialer);
        CallLibsDialerActivity trampoline =
                Robolectric.buildActivity(CallLibsDialerActivity.class, dial).setup().get();
        Intent forwarded = shadowOf(trampoline).getNextStartedActivity();
        assertEquals("com.android.dialer", forwarded.getComponent().getPackageName());
        assertEquals(Uri.parse("tel:" + NUMBER), forwarded.getData());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void defaultDialerRequestReturnsOkOnceTheAppIsTheDefault() {
        CallLibs.get().prepare(app);
        // The stored earlier status is what lets a phone past API 28 change its default dialer.
        CallLibsPreferencesUtil.get().savePrevChangeDialerStatus(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CallLibsDefaultDialerUtil.showRequestDefaultCallerIfNeed(host);

        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(32412, request.requestCode);
        assertEquals(CallLibsRequestDefaultCallerActivity.class.getName(),
                request.intent.getComponent().getClassName());
        CallLibsRequestDefaultCallerActivity screen =
                Robolectric.buildActivity(CallLibsRequestDefaultCallerActivity.class, request.intent).setup().get();
        ShadowActivity.IntentForResult system = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, system.intent.getAction());
        assertEquals(3000, system.requestCode);

        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(screen).receiveResult(system.intent, Activity.RESULT_OK, null);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(CallLibsPreferencesUtil.get().isEnableDefaultDialer());
    }

    @Test
    public void inCallScreenRingsThenControlsTheAnsweredCall() throws Exception {
        CallLibs.get().prepare(app);
        CallLibsTestSupport.copyBundledThemes(app);
        CallLibsContactBean contact = new CallLibsContactBean(null, "Anna", NUMBER, null);

        CallLibsComingCallNewApiActivity.open(app, contact, true);

        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<CallLibsComingCallNewApiActivity> controller =
                Robolectric.buildActivity(CallLibsComingCallNewApiActivity.class, intent).setup();
        Activity activity = controller.get();
        assertEquals("Anna", text(activity, R.id.tv_contact));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_close).getVisibility());
        ActionRecorder recorder = new ActionRecorder();
        EventBus.getDefault().register(recorder);

        activity.findViewById(R.id.iv_micro_accept).performClick();

        assertEquals(CallLibsCallHandleActionEvent.CallerEvent.ANSWER, recorder.events.get(0).getEvent());
        assertEquals("Anna", text(activity, R.id.tv_phone_number));
        activity.findViewById(R.id.bt_mute).performClick();
        assertTrue(activity.findViewById(R.id.bt_mute).isSelected());
        assertEquals(CallLibsCallHandleActionEvent.CallerEvent.TOGGLE_MUTE, recorder.events.get(1).getEvent());
        CallLibsTestSupport.settle();
        CallLibsTestSupport.save(activity.getWindow().getDecorView(), "calllibs_in_call");

        activity.findViewById(R.id.bt_keypad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        controller.destroy();
    }

    @Test
    public void settingsScreenSwitchesTheCallEndScreen() throws Exception {
        CallLibs.get().prepare(app);
        // Program A prepares the recorder too, so the screen shows the recorder's settings, whose
        // "show call-end screen" row switches the same preference.
        net.valvinex.callrecorder.CallRecorder.get().setMainActivityClass(Activity.class).prepare(app);

        CallLibs.openSettingActivity(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLibsSettingActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(CallLibsSettingActivity.class, intent).setup().get();
        SwitchCompat callEnd = activity.findViewById(R.id.switch_show_notification);
        assertTrue(callEnd.isChecked());
        CallLibsTestSupport.save(activity.getWindow().getDecorView(), "calllibs_settings");

        activity.findViewById(R.id.show_notification).performClick();

        assertFalse(callEnd.isChecked());
        assertFalse(CallLibsPreferencesUtil.get().isEnableCallEndDialog());
    }

    @Test
    public void bootBroadcastRestartsThePhoneStateService() {
        // Before prepare() has run in this process the service starts through the trampoline.
        CallLibsPreferencesUtil.init(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLibsStartServiceActivity.class.getName(), trampoline.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(CallLibsStartServiceActivity.class, trampoline).setup().get();
        assertEquals(CallLibsPhoneStateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once the library is live, the reboot handling starts the service itself.
        CallLibs.get().prepare(app);
        new CallLibsRebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CallLibsPhoneStateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static CallLibsRingIncomingView findOverlay() {
        WindowManager windowManager = org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(WindowManager.class);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        for (View view : shadow.getViews()) {
            if (view instanceof CallLibsRingIncomingView) {
                return (CallLibsRingIncomingView) view;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static class ActionRecorder {
        final List<CallLibsCallHandleActionEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(CallLibsCallHandleActionEvent event) {
            events.add(event);
        }
    }
}

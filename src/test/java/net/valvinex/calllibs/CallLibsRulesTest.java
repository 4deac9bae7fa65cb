package net.valvinex.calllibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import net.valvinex.calllibs.activity.CallLibsMissCallActivity;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsDataBean;
import net.valvinex.calllibs.event.CallLibsCallHandleActionEvent;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallLibsRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = CallLibsTestSupport.setUp();
        CallLibs.get().prepare(app);
    }

    @Test
    public void endScreenDurationIsMinutesAndSeconds() {
        assertEquals("00:01", CallLibsCallUtils.getStringFormat(900));
        assertEquals("00:05", CallLibsCallUtils.getStringFormat(5_400));
        assertEquals("01:00", CallLibsCallUtils.getStringFormat(60_000));
        assertEquals("62:05", CallLibsCallUtils.getStringFormat(3_725_000));
    }

    @Test
    public void incomingCallIsMissedOnlyWhenNeitherAnsweredNorDeclined() throws Exception {
        Intent missed = endScreenAfter(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(missed.getBooleanExtra("is_missed_call", false));
        assertTrue(missed.getStringExtra("time_string").endsWith("M"));

        // Answered on the phone: off-hook, then idle a second later shows the call duration.
        Intent answered = endScreenAfter(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertFalse(answered.getBooleanExtra("is_missed_call", true));
        assertEquals("00:01", answered.getStringExtra("time_string"));

        Intent declined = endScreenAfter(TelephonyManager.CALL_STATE_IDLE,
                CallLibsCallHandleActionEvent.CallerEvent.DECLINE);
        assertFalse(declined.getBooleanExtra("is_missed_call", true));
    }

    /** Rings, optionally posts an action, moves to the given state, and hangs up. */
    private Intent endScreenAfter(int state, CallLibsCallHandleActionEvent.CallerEvent action)
            throws InterruptedException {
        ServiceController<CallLibsPhoneStateService> controller =
                Robolectric.buildService(CallLibsPhoneStateService.class).create();
        TelephonyManager telephony = controller.get().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        if (action != null) {
            EventBus.getDefault().post(new CallLibsCallHandleActionEvent(action));
        }
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            shadowOf(telephony).setCallState(state, "");
            Thread.sleep(1100);
        }
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        controller.destroy();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLibsMissCallActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void unreachableCatalogueServesTheBundledThemes() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CallLibs.get().setDebugUrl("http://127.0.0.1:" + closedPort + "/themes");
        AtomicReference<CallLibsDataBean> result = new AtomicReference<>();

        CallLibDataParser.fetchTokenAndData(app, new CallLibDataParser.FetchDataListener() {
            @Override
            public void onSuccess(CallLibsDataBean dataBean) {
                result.set(dataBean);
            }
        });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result.get());
        assertEquals(2, result.get().getThemeBeans().size());
        assertEquals("_round", result.get().getThemeBeanHashMap().get("color_round").getMicroType());
        assertTrue(result.get().getThemeBeanHashMap().containsKey("colorful"));
    }

    @Test
    public void moreShowsTheTurnOffButtonForOneSecond() {
        Intent intent = new Intent(app, CallLibsMissCallActivity.class)
                .putExtra("contact_info", new net.valvinex.calllibs.data.CallLibsContactBean(null, "Anna", "5550123", null))
                .putExtra("is_missed_call", false);
        Activity activity = Robolectric.buildActivity(CallLibsMissCallActivity.class, intent).setup().get();
        assertEquals("Call ended", ((android.widget.TextView) activity.findViewById(R.id.tv_dialog_title)).getText().toString());

        activity.findViewById(R.id.bt_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_disable).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(View.GONE, activity.findViewById(R.id.bt_disable).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_comeback_home).getVisibility());
    }
}

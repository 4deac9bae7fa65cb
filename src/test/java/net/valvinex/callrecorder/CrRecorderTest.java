package net.valvinex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.core.app.RemoteInput;

import java.io.File;
import java.util.List;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsCallEndDialogOptions;
import net.valvinex.calllibs.CallLibsScreenType;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.external.CrCallEndActivity;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The recording engine as program A runs it: the phone-state service hosts CrCallRecorderServiceApi,
 * whose receiver turns call broadcasts into start/stop commands back to the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrRecorderTest {
    private Application app;
    private ServiceController<CallLibsPhoneStateService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS);
        CrTestSupport.prepare(app);
        CallLibs.get().setEndCallScreenConfigs(new CallLibsCallEndDialogOptions().setType(CallLibsScreenType.MISSED_CALL));
        CrPrefManager.setEnableCallRecord(true);
        service = Robolectric.buildService(CallLibsPhoneStateService.class).create();
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        CrTestSupport.idleFor(0);
        // The receiver starts the phone-state service with its command; hand it over.
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (CallLibsPhoneStateService.class.getName().equals(command.getComponent().getClassName())) {
                service.get().onStartCommand(command, 0, 1);
            }
        }
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void prepareInitialisesPreferencesAndMainIntent() {
        CrPrefManager.setEnableCallRecord(false);
        assertFalse(CrPrefManager.isEnableCallRecord());
        assertEquals(CrTestSupport.MainStandIn.class.getName(),
                CallRecorder.get().getMainActivityIntent().getComponent().getClassName());
        assertTrue(CallRecorder.get().isAppLive());
    }

    @Test
    public void incomingCallIsRecordedSavedAndNotified() {
        CrTestSupport.contacts(new String[]{"7", "Alice", "555-010-2000", null});
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-010-2000");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        List<CrCall> calls = CrCallRecorderDatabase.getInstance(app).getListCallInfo();
        assertEquals(1, calls.size());
        CrCall call = calls.get(0);
        assertEquals("5550102000", call.getPhoneNumber());
        assertEquals("Alice", call.getPeopleName());
        assertEquals(1, call.getType());
        File file = new File(call.getFilePath());
        assertTrue(file.exists());
        assertEquals(new File(CrPrefManager.getStorePath()).getAbsolutePath(), file.getParentFile().getAbsolutePath());
        assertTrue(file.getName().endsWith("_Incoming.mp3"));
        assertEquals("Recorded incoming call: Alice", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        // Known callers get no rename action.
        assertNull(lastNotification().actions);
    }

    @Test
    public void callWithoutNumberCanBeRenamedFromTheNotification() {
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        CrCall call = CrCallRecorderDatabase.getInstance(app).getListCallInfo().get(0);
        assertEquals("Outgoing", call.getPeopleName());
        assertEquals(2, call.getType());
        Notification.Action rename = lastNotification().actions[0];
        Intent reply = shadowOf(rename.actionIntent).getSavedIntent();
        assertEquals(CallLibsPhoneStateService.class.getName(), reply.getComponent().getClassName());

        Bundle typed = new Bundle();
        typed.putString("key_rename", "Bob");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_rename").build()}, reply, typed);
        service.get().onStartCommand(reply, 0, 2);

        assertEquals("Bob", CrCallRecorderDatabase.getInstance(app).getCallInfo(call.getId()).getPeopleName());
        assertEquals(app.getString(R.string.cr_rename_success), lastNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aRepeatedIdleStateDoesNotGiveTheEndedCallsNumberToTheNextCall() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550109999");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The system repeats the idle state, this time with the number.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5550109999");
        // An outgoing call whose number no broadcast gives.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        List<CrCall> calls = CrCallRecorderDatabase.getInstance(app).getListCallInfo();
        assertEquals(2, calls.size());
        CrCall outgoing = calls.get(0).getType() == 2 ? calls.get(0) : calls.get(1);
        assertEquals(2, outgoing.getType());
        assertEquals("Outgoing", outgoing.getPeopleName());
    }

    @Test
    public void recordEndScreenOpensOnlyForThatScreenType() {
        CallLibs.get().setEndCallScreenConfigs(new CallLibsCallEndDialogOptions().setType(CallLibsScreenType.RECORD_END));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550109999");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(CrCallEndActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("5550109999", ((CrCall) shown.getParcelableExtra("call")).getPhoneNumber());
    }

    /**
     * Which calls get recorded: excluded numbers (stored as typed, or formatted when given with
     * "+") never; "record from" contacts only / non-contacts only.
     */
    @Test
    public void excludedNumbersAndRecordFromDecideWhatIsRecorded() {
        CrTestSupport.contacts(new String[]{"7", "Alice", "555 010 2000", null});
        CrPrefManager.saveExcludedNumbers("5550103333;+15550104444;");
        String[][] cases = {
                // number as the system gives it, record_from, recorded?
                {"555-010-3333", "0", "no"},
                {"+1 555 010 4444", "0", "no"},
                {"5550105555", "0", "yes"},
                {"5550105555", "1", "no"},
                {"555-010-2000", "1", "yes"},
                {"555-010-2000", "2", "no"},
                {"5550106666", "2", "yes"},
        };
        int expected = 0;
        for (String[] c : cases) {
            CrPrefManager.putInt(Consts.RECORD_FROM, Integer.parseInt(c[1]));
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, c[0]);
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
            if (c[2].equals("yes")) expected++;
            assertEquals(c[0] + " from " + c[1], expected, CrCallRecorderDatabase.getInstance(app).getListCallInfo().size());
        }
    }
}

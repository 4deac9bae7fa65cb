package il.co.dorvinor.callrecorder.yoni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolin.record.data.AudioRecordService;
import com.jalvolin.record.data.Notificator;

import il.co.dorvinor.callrecorder.yoni.Sqlite.IgnoreListHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.fragments.CallsFragment;
import il.co.dorvinor.callrecorder.yoni.libraries.SortRecords;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** A phone call is recorded through the receiver, the service and the recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordCallTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    @Test
    public void anAnsweredCallIsRecordedAndShowsInTheList() throws Exception {
        shadowApp.grantPermissions(PermissionsHelper.APP_PERMISSIONS);
        // Recording through AudioRecord (the MP3 method).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("recording_method", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "0501234567");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "0501234567");
        Intent start = nextRecorderIntent();
        assertEquals(AudioRecordService.ACTION_START, start.getAction());
        ServiceController<AudioRecordService> service = Robolectric.buildService(AudioRecordService.class, start)
                .create().startCommand(0, 1);
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(ongoing);
        assertEquals("Recording call", ongoing.extras.getString(Notification.EXTRA_TITLE));
        Thread.sleep(1500);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "0501234567");
        Intent stop = nextRecorderIntent();
        assertEquals(AudioRecordService.ACTION_STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);

        List<Record> saved = waitForRecords(main);
        assertEquals(1, saved.size());
        Record record = saved.get(0);
        assertEquals("0501234567", record.getPhoneNumber());
        assertEquals(0, record.isOutgoingCall());
        assertTrue(record.getPath().endsWith(".mp3"));
        assertTrue(new File(record.getPath()).exists());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        CallsFragment all = CallsListTest.fragment(main, SortRecords.FILTER_ALL_CALLS);
        RecyclerView rows = all.getView().findViewById(R.id.rv_calls);
        // The recorder's thread posts the refresh after the record is stored.
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Today", all.getDayHeaders().get(0).date);
        CallsListTest.save(main, "b_main_after_recording");
    }

    @Test
    public void callsAreRecordedOnlyWhenAllowedByIgnoreListSettingsAndPermissions() {
        // Without the permissions nothing is recorded and the user is told.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "0501111111");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(nextRecorderIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowApp.clearStartedServices();

        shadowApp.grantPermissions(PermissionsHelper.APP_PERMISSIONS);
        // A number on the ignore list is not recorded, whatever its country prefix.
        new IgnoreListHandler(app).addContact("0502222222", 1);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+972502222222");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(nextRecorderIntent());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowApp.clearStartedServices();

        // Incoming calls turned off in the settings: not recorded; an outgoing call still is.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("in_call_record", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "0503333333");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(nextRecorderIntent());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowApp.clearStartedServices();

        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, "0504444444"));
        ShadowLooper.idleMainLooper();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        Intent start = nextRecorderIntent();
        assertNotNull(start);
        assertEquals(AudioRecordService.ACTION_START, start.getAction());
    }

    /** The next start of the recording service (the billing library's service is left aside). */
    private Intent nextRecorderIntent() {
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && AudioRecordService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static List<Record> waitForRecords(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<Record> records = main.db.getAllRecords(null);
            if (!records.isEmpty()) {
                return records;
            }
            Thread.sleep(100);
        }
        return main.db.getAllRecords(null);
    }
}

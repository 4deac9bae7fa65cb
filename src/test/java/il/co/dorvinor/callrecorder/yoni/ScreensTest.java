package il.co.dorvinor.callrecorder.yoni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrimex.DIAP;
import com.evrimex.model.DefaultSettings;
import com.onegravity.contactpicker.contact.Contact;
import com.onegravity.contactpicker.core.ContactPickerActivity;
import com.prirorel.noti.NotifyReceiver;
import com.renlero.welcome.ExecutorActivity;
import com.rentarix.AppMixActivity;

import il.co.dorvinor.callrecorder.sync.cloud.data.FileStorageUtils;
import il.co.dorvinor.callrecorder.sync.cloud.db.AppDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.SyncSettings;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.config.SettingsConfig;
import il.co.dorvinor.callrecorder.yoni.Sqlite.IgnoreListHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.activities.ContactProfileActivity;
import il.co.dorvinor.callrecorder.yoni.activities.IapActivity;
import il.co.dorvinor.callrecorder.yoni.activities.IgnoreListActivity;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.activities.PlayRecordActivity;
import il.co.dorvinor.callrecorder.yoni.activities.SettingsActivity;
import il.co.dorvinor.callrecorder.yoni.activities.SplashActivity;
import il.co.dorvinor.callrecorder.yoni.activities.TotalUsageActivity;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import evrimex.LocalPurchaseServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

import tap.lib.rateus.dialog.RateUsDialog;

/** Program B's screens, each reached the way the program reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private ShadowApplication app;
    private DatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        // DIAP keeps one purchase core per process: each test is a new process on its own application.
        java.lang.reflect.Field core = DIAP.class.getDeclaredField("core");
        core.setAccessible(true);
        core.set(null, null);
        DIAP.init(RuntimeEnvironment.getApplication(), new DefaultSettings(SettingsConfig.LICENSE_KEY), SettingsConfig.PRODUCT_PACKAGE);
        // FileProvider keeps each authority's folders for the process: this test's are new.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(PermissionsHelper.APP_PERMISSIONS);
        db = new DatabaseHandler(AppDatabase.createDatabase(RuntimeEnvironment.getApplication(), SyncSettings.DATABASE_NAME));
    }

    /** The calls list opens a caller's profile; play, share and delete from there. */
    @Test
    public void profileListsOneContactsCallsPlaysSharesAndDeletes() throws Exception {
        long now = System.currentTimeMillis();
        db.addRecord(record("0501234567", now - 60_000));
        db.addRecord(record("0501234567", now - 30_000));
        db.addRecord(record("0547654321", now - 10_000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Record first = main.getRecords(1).get(2);
        assertEquals("0501234567", first.getPhoneNumber());
        main.onRecordClicked(first, null, 0);

        ContactProfileActivity profile = next(ContactProfileActivity.class);
        RecyclerView calls = profile.findViewById(R.id.rv_calls);
        assertEquals(3, calls.getAdapter().getItemCount()); // a day header and the two calls
        CallsListTest.save(profile, "b_contact_profile");

        // Play: the player opens on the record.
        profile.onPlayClicked(first);
        PlayRecordActivity player = next(PlayRecordActivity.class);
        CallsListTest.save(player, "b_play_record");
        // Share: a trial user is sent to the purchase screen instead.
        profile.onShareClicked(first);
        assertEquals(IapActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // A premium user (set by this test in the purchase library's store) shares a link to the file.
        profile.getSharedPreferences("diap_storage", Context.MODE_PRIVATE).edit().putBoolean("simple_user", false).commit();
        profile.onShareClicked(first);
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (java.io.InputStream in = profile.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(1, in.read());
            assertEquals(2, in.read());
            assertEquals(3, in.read());
            assertEquals(-1, in.read());
        }

        // Mark both calls and delete them: the list is reloaded from the database.
        profile.onRowSelected(first, true);
        ShadowLooper.idleMainLooper();
        clickText(profile, profile.getString(R.string.y_select_all));
        clickText(profile, profile.getString(R.string.y_delete));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls.getAdapter().getItemCount());
        assertEquals(1, db.getAllRecords(null).size());
    }

    /** Coming back from sharing, the rate-us dialog is offered every third time. */
    @Test
    public void rateUsDialogAfterSharingEveryThirdTime() throws Exception {
        db.addRecord(record("0501234567", System.currentTimeMillis() - 60_000));
        ContactProfileActivity profile = Robolectric.buildActivity(ContactProfileActivity.class,
                new Intent().putExtra("PHONENUMBER", "0501234567")).setup().get();
        for (int i = 0; i < 2; i++) {
            shadowOf(profile).callOnActivityResult(40, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            assertNull(rateUs(profile));
        }
        shadowOf(profile).callOnActivityResult(40, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        RateUsDialog dialog = rateUs(profile);
        assertNotNull(dialog);
        // Its opening animation plays out; a two-star tap then turns it to the feedback form, and the
        // feedback sent goes out by mail with that rating.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog window = dialog.getDialog();
        saveWindow(window.getWindow(), "b_rate_us");
        window.findViewById(R.id.btn_rate1_passive).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, window.findViewById(R.id.text_question).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.btn_rate1_active).getVisibility());
        assertEquals(View.INVISIBLE, window.findViewById(R.id.btn_rate2_active).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.btn_send_feedback).getVisibility());
        saveWindow(window.getWindow(), "b_rate_us_feedback");
        ((TextView) window.findViewById(R.id.field_feedback)).setText("Too quiet");
        window.findViewById(R.id.btn_send_feedback).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(window.isShowing());
        Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Too quiet\n\nRated: 2\n"));
        assertFalse(RateUsDialog.getEnabled(profile));
    }

    /** The ignore list from the drawer: numbers picked are listed (and not recorded), then removed. */
    @Test
    public void ignoreListAddsPickedContactsAndRemovesThem() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationDrawerItemClicked(1);
        IgnoreListActivity ignore = next(IgnoreListActivity.class);
        assertEquals("Ignore list", title(ignore));
        app.clearNextStartedActivities();
        ((Toolbar) ignore.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        Intent picker = shadowOf(ignore).getNextStartedActivityForResult().intent;
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        Contact contact = new Contact(1, "Dana");
        contact.addPhone("0502222222");
        ArrayList<Contact> picked = new ArrayList<>(Collections.singletonList(contact));
        shadowOf(ignore).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RESULT_CONTACT_DATA", picked));
        RecyclerView list = waitForRows(ignore, R.id.rv_ignorelist, 1);
        assertFalse(new IgnoreListHandler(ignore).recordHim("0502222222"));
        CallsListTest.save(ignore, "b_ignore_list");

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(new IgnoreListHandler(ignore).recordHim("0502222222"));

        // The same contact picked twice, its number given with the country code, is stored once.
        Contact eli = new Contact(2, "Eli");
        eli.addPhone("+972 50-333-3333");
        ArrayList<Contact> again = new ArrayList<>(Collections.singletonList(eli));
        for (int i = 0; i < 2; i++) {
            ((Toolbar) ignore.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
            shadowOf(ignore).receiveResult(shadowOf(ignore).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("RESULT_CONTACT_DATA", again));
        }
        assertEquals(1, new IgnoreListHandler(ignore).getAllIgnoreListPhoneNumbers().size());
    }

    /** Settings from the drawer: a toggle is stored, the privacy entry opens the policy. */
    @Test
    public void settingsStoreTogglesAndOpenThePrivacyPolicy() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationDrawerItemClicked(3);
        SettingsActivity settings = next(SettingsActivity.class);
        assertEquals("Settings", title(settings));
        RecyclerView menu = settings.findViewById(R.id.rv_menu);
        assertEquals(4, menu.getAdapter().getItemCount());
        CallsListTest.save(settings, "b_settings");
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sb_select).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("in_call_record", true));
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNotNull(app.getNextStartedActivity());
    }

    /** The usage gauge, under its title, shows the recorded hours against the 15-hour trial cap. */
    @Test
    public void totalUsageGaugeShowsTheTrialShare() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("total_usage", 9 * 3600 * 1000L).commit();
        TotalUsageActivity usage = Robolectric.buildActivity(TotalUsageActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("60%", ((TextView) usage.findViewById(R.id.tv_usage_percent)).getText().toString());
        assertEquals("Recording limit reached", title(usage));
        CallsListTest.save(usage, "b_total_usage");
    }

    /** The start loads the product the purchase server sells, the purchase screen shows it;
     *  with no Play billing service the purchase answers unpaid. */
    @Test
    public void purchaseScreenShowsTheServersProductAndAnswersUnpaid() throws Exception {
        LocalPurchaseServer server = new LocalPurchaseServer(8000);
        try {
            // A label the server does not sell: the stored default (no pack, no price) is used.
            assertEquals(-1, DIAP.loadProductDetails("premium").blockingGet().getPackNumber());
            server.addProduct(RuntimeEnvironment.getApplication().getPackageName(), "premium", 2, "$", "4.99");
            Robolectric.buildActivity(SplashActivity.class).setup();
            for (int i = 0; i < 50 && DIAP.getProductDetails("premium").getPackNumber() != 2; i++) {
                Thread.sleep(100);
            }
            IapActivity iap = Robolectric.buildActivity(IapActivity.class).setup().get();
            assertEquals("$4.99", ((TextView) iap.findViewById(R.id.price)).getText().toString());
            CallsListTest.save(iap, "b_iap");
            iap.findViewById(R.id.upgrade_button).performClick();
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            assertTrue(AndroidApplication.getInstance().isTrialVersion());
            assertFalse(iap.isFinishing());
            iap.findViewById(R.id.no_thanks).performClick();
            assertTrue(iap.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Another call recorder on the phone is named when the calls list opens. */
    @Test
    public void otherCallRecordersAreNamed() throws Exception {
        PackageInfo acr = new PackageInfo();
        acr.packageName = "com.nll.acr";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(acr);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Call Recorder - ACR"));
        assertFalse(message.getText().toString().contains("Cube ACR"));
        saveWindow(dialog.getWindow(), "b_other_recorders");
    }

    /** The weekly reminder opens the ads splash, then the permission gate, then the calls list. */
    @Test
    public void reminderNotificationLeadsThroughSplashAndGateToTheCallsList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The alarms were set at the start of the program, long enough ago.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("xoxo_alarm_sunday", false));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("xoxo_alarm_setup_time", System.currentTimeMillis() - 3600_000L).commit();
        new NotifyReceiver().onReceive(context, new Intent("com.prirorel.noti.SUNDAY"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(1105);
        assertEquals(context.getString(R.string.xoxo_message_sunday), reminder.extras.getString(Notification.EXTRA_TEXT));
        ShadowPendingIntent tap = shadowOf(reminder.contentIntent);
        assertEquals(ExecutorActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());

        ExecutorActivity splash = Robolectric.buildActivity(ExecutorActivity.class, tap.getSavedIntent()).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        CallsListTest.save(splash, "b_executor_splash");
        splash.findViewById(R.id.appadx_view_start).performClick();

        // Permissions not yet granted: the gate lists them and asks.
        app.denyPermissions(PermissionsHelper.APP_PERMISSIONS);
        AppMixActivity gate = next(AppMixActivity.class);
        CallsListTest.save(gate, "b_appmix_gate");
        gate.findViewById(R.id.appmix_accept_permission).performClick();
        app.grantPermissions(PermissionsHelper.APP_PERMISSIONS);
        int[] granted = new int[PermissionsHelper.APP_PERMISSIONS.length];
        gate.onRequestPermissionsResult(200, PermissionsHelper.APP_PERMISSIONS, granted);
        MainActivity main = next(MainActivity.class);
        assertTrue(gate.isFinishing());
        assertNotNull(main);

        // The policy is accepted now, so the splash would go on by itself after its fade; left
        // with Back during the fade, it opens nothing.
        org.robolectric.android.controller.ActivityController<ExecutorActivity> left =
                Robolectric.buildActivity(ExecutorActivity.class, tap.getSavedIntent()).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            assertFalse(started.toString(), new ComponentName(context, AppMixActivity.class).equals(started.getComponent()));
        }
    }

    /** Permissions refused for good: the gate's dialog sends the user to the settings, and back with them the list opens. */
    @Test
    public void gateSendsToSettingsWhenPermissionsAreRefusedForGood() throws Exception {
        app.denyPermissions(PermissionsHelper.APP_PERMISSIONS);
        org.robolectric.android.controller.ActivityController<AppMixActivity> controller = Robolectric.buildActivity(AppMixActivity.class).setup();
        AppMixActivity gate = controller.get();
        int[] denied = new int[PermissionsHelper.APP_PERMISSIONS.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        gate.onRequestPermissionsResult(200, PermissionsHelper.APP_PERMISSIONS, denied);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView positive = dialog.findViewById(R.id.appmix_dl_positive);
        assertEquals(gate.getString(R.string.appmix_dl_open_setting), positive.getText().toString());
        saveWindow(dialog.getWindow(), "b_appmix_dialog");
        positive.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getNextStartedActivity().getAction());

        app.grantPermissions(PermissionsHelper.APP_PERMISSIONS);
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = app.getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The title the screen's toolbar shows. */
    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** A dialog's own window (the activity's decor does not hold it). */
    private static void saveWindow(Window window, String name) throws Exception {
        View decor = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view " + text, found.isEmpty());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static RateUsDialog rateUs(ContactProfileActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RateUsDialog) {
                return (RateUsDialog) fragment;
            }
        }
        return null;
    }

    private static RecyclerView waitForRows(Activity activity, int id, int rows) throws Exception {
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() != rows); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /** The phone's contacts: every number looked up belongs to Dana. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.toString().contains("phone_lookup")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            cursor.addRow(new Object[]{1L, "Dana"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Record record(String number, long start) throws Exception {
        File file = new File(FileStorageUtils.getRecordsDir(), "call_" + number + "_" + start + ".3gp");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(new byte[]{1, 2, 3});
        }
        return new Record(file.getPath(), number, start, start + 5_000, 0, "00:00:05", false);
    }
}

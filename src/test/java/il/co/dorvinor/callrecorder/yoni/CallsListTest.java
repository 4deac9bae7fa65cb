package il.co.dorvinor.callrecorder.yoni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import il.co.dorvinor.callrecorder.sync.cloud.data.FileStorageUtils;
import il.co.dorvinor.callrecorder.sync.cloud.db.AppDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.SyncSettings;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.activities.PermissionsActivity;
import il.co.dorvinor.callrecorder.yoni.activities.SplashActivity;
import il.co.dorvinor.callrecorder.yoni.fragments.CallsFragment;
import il.co.dorvinor.callrecorder.yoni.libraries.SortRecords;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The splash, its permission step and the calls list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallsListTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void resetClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void splashAsksForPermissionsThenOpensTheCallsList() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "b_splash");
        ShadowLooper.idleMainLooper(9500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, next).setup().get();
        save(permissions, "b_permissions");
        assertEquals(null, shadowOf(permissions).getNextStartedActivity());

        // "Allow", with activities resolved through the manifest as on a device: Dexter's screen
        // asks the system, the user allows, and the list opens.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.checkActivities(true);
        // The system's permission dialog, which a device has.
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName system = new ComponentName(manager.getPermissionControllerPackageName(), "GrantPermissionsActivity");
        ShadowPackageManager packages = shadowOf(manager);
        packages.addActivityIfNotPresent(system);
        IntentFilter filter = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(system, filter);
        permissions.findViewById(R.id.y_btn_grant).performClick();
        Intent ask = app.getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(PermissionsHelper.APP_PERMISSIONS)), new HashSet<>(Arrays.asList(request.requestedPermissions)));
        app.grantPermissions(request.requestedPermissions);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        assertTrue(permissions.isFinishing());
        Intent main = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        CallsFragment all = fragment(activity, SortRecords.FILTER_ALL_CALLS);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.efv_records).getVisibility());
        save(activity, "b_main_empty");
    }

    @Test
    public void callsListShowsRecordingsUnderDayHeadersPerTab() throws Exception {
        // Noon today, so that a minute back is still today when the run starts just after midnight.
        long now = DateTime.now().withTimeAtStartOfDay().plusHours(12).getMillis();
        DateTimeUtils.setCurrentMillisFixed(now);
        DatabaseHandler db = new DatabaseHandler(AppDatabase.createDatabase(RuntimeEnvironment.getApplication(), SyncSettings.DATABASE_NAME));
        db.addRecord(record("0501234567", now - 65_000, now, 0));
        db.addRecord(record("0547654321", now - DAY - 30_000, now - DAY, 0));
        Record gone = record("0520000000", now - 10_000, now, 0);
        db.addRecord(gone);
        new File(gone.getPath()).delete(); // a recording whose file is gone is not listed

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        CallsFragment all = fragment(activity, SortRecords.FILTER_ALL_CALLS);
        RecyclerView rows = all.getView().findViewById(R.id.rv_calls);
        assertEquals(2, rows.getAdapter().getItemCount());
        List<String> headers = new ArrayList<>();
        for (Record record : all.getDayHeaders()) {
            headers.add(record.date);
        }
        assertEquals(Arrays.asList("Today", "Yesterday"), headers);
        assertEquals(View.GONE, all.getView().findViewById(R.id.efv_records).getVisibility());
        CallsFragment outgoing = fragment(activity, SortRecords.FILTER_ONLY_OUTPUT_CALLS);
        assertEquals(View.VISIBLE, outgoing.getView().findViewById(R.id.efv_records).getVisibility());
        save(activity, "b_main_calls");
    }

    @Test
    public void drawerOpensIgnoreListCloudAndSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] screens = {"IgnoreListActivity", "CloudActivity", "SettingsActivity"};
        int[] rows = {1, 2, 3};
        Class<?>[] screenClasses = {il.co.dorvinor.callrecorder.yoni.activities.IgnoreListActivity.class,
                il.co.dorvinor.callrecorder.yoni.activities.CloudActivity.class,
                il.co.dorvinor.callrecorder.yoni.activities.SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.onNavigationDrawerItemClicked(rows[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith(screens[i]));
            Activity screen = Robolectric.buildActivity(screenClasses[i].asSubclass(Activity.class), next).setup().get();
            // Each screen's settings row opens the settings once; on the settings screen it opens nothing.
            RecyclerView drawer = screen.findViewById(R.id.y_drawer_menu);
            drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
            Intent settings = shadowOf(screen).getNextStartedActivity();
            assertEquals(i == 2 ? null : screenClasses[2].getName(), settings == null ? null : settings.getComponent().getClassName());
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
        // The current screen's row opens nothing.
        activity.onNavigationDrawerItemClicked(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sortingFiltersByDirectionAndCountsCalendarDays() {
        // 1 Jan 2025, the day after the last day of the leap year 2024.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2025, 1, 1, 10, 0).getMillis());
        long dec31 = new DateTime(2024, 12, 31, 23, 0).getMillis();
        long dec30 = new DateTime(2024, 12, 30, 9, 0).getMillis();
        Record in = record("1", dec31, dec31 + 1000, 0);
        Record out = record("2", dec30, dec30 + 1000, 1);
        SortRecords sort = new SortRecords(Arrays.asList(in, out));

        assertEquals(Arrays.asList(in), sort.sort(RuntimeEnvironment.getApplication(), SortRecords.FILTER_ONLY_INCOMING_CALLS));
        assertEquals(Arrays.asList(out), sort.sort(RuntimeEnvironment.getApplication(), SortRecords.FILTER_ONLY_OUTPUT_CALLS));
        assertEquals(2, sort.sort(RuntimeEnvironment.getApplication(), SortRecords.FILTER_ALL_CALLS).size());
        assertEquals(1, in.dateId);
        assertEquals("Yesterday", in.date);
        assertEquals(2, out.dateId);
        assertTrue(out.date, out.date.startsWith("December 30"));
    }

    private static Record record(String number, long start, long end, int outgoing) {
        File file = new File(FileStorageUtils.getRecordsDir(), "call_" + number + "_" + start + ".3gp");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(new byte[]{1, 2, 3});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new Record(file.getPath(), number, start, end, outgoing, "00:00:01", false);
    }

    static CallsFragment fragment(MainActivity activity, int filter) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CallsFragment && ((CallsFragment) fragment).getFilterType() == filter) {
                return (CallsFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + filter);
    }

    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

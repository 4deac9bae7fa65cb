package il.co.dorvinor.callrecorder.yoni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import dropbox.LocalDropboxServer;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.sync.cloud.data.DbxSettingsStorage;
import il.co.dorvinor.callrecorder.sync.cloud.data.FileStorageUtils;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;
import il.co.dorvinor.callrecorder.sync.cloud.db.AppDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;
import il.co.dorvinor.callrecorder.sync.cloud.db.SyncStorage;
import il.co.dorvinor.callrecorder.sync.cloud.job.AppJobCreator;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.SyncSettings;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.activities.CloudActivity;
import il.co.dorvinor.callrecorder.yoni.fragments.CloudStorageDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Cloud sync with Dropbox (served by stubs/dropbox/LocalDropboxServer on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncTest {
    private static final String TOKEN = "local-token";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private LocalDropboxServer server;
    private Context context;
    private SyncRepository repository;

    @Before
    public void startServer() throws Exception {
        server = new LocalDropboxServer(folder.getRoot(), 8787, TOKEN);
        server.start();
        context = RuntimeEnvironment.getApplication();
        repository = (SyncRepository) DI.appComponent().getSyncController();
    }

    @After
    public void stopServer() {
        server.stop();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void choosingDropboxLinksItAndSyncs() throws Exception {
        ActivityController<CloudActivity> controller = Robolectric.buildActivity(CloudActivity.class).setup();
        CloudActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        save(activity.getWindow().getDecorView(), "CloudActivity");

        activity.findViewById(R.id.btn_cloud).performClick();
        ShadowLooper.idleMainLooper();
        CloudStorageDialogFragment dialog = (CloudStorageDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("cloud type");
        assertNotNull(dialog);
        save(dialog.getDialog().getWindow().getDecorView(), "CloudStorageDialogFragment");

        dialog.getDialog().findViewById(R.id.btn_dropbox).performClick();
        ShadowLooper.idleMainLooper();
        // The sign-in screen is opened; the sign-in service hands back a token, kept where the
        // code reads it back on return.
        assertEquals("com.dropbox.core.android.AuthActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        new DbxSettingsStorage(new KeyStorage(context)).setToken(TOKEN);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        awaitSyncEnd();
        ShadowLooper.idleMainLooper();
        assertEquals(2, new SyncStorage(new KeyStorage(context)).getCloudStorage());
        assertEquals("Dropbox", ((TextView) activity.findViewById(R.id.subtext_cloud)).getText().toString());
        assertEquals(3, (int) repository.observeSync().blockingFirst());
        assertTrue(server.file("/CallRecords").isDirectory());
    }

    @Test
    public void syncUploadsRecordsThemAndDeletesRemoteCopyOfDeletedCall() throws Exception {
        linkDropbox();
        AppDatabase room = AppDatabase.createDatabase(context, SyncSettings.DATABASE_NAME);
        DatabaseHandler handler = new DatabaseHandler(room);
        long kept = handler.addRecord(record("kept.mp3", "0501111111"));
        long deleted = handler.addRecord(record("deleted.mp3", "0502222222"));

        repository.startSynchronization(false);
        assertEquals(3, awaitSyncEnd());
        assertTrue(server.file("/CallRecords/kept.mp3").isFile());
        assertTrue(server.file("/CallRecords/deleted.mp3").isFile());
        assertTrue(room.getCallBlock(kept).isSyncedDropbox());
        assertTrue(room.getCallBlock(deleted).isSyncedDropbox());

        handler.removeRecord((int) deleted, true);
        assertEquals(3, awaitSyncEnd());
        assertFalse(server.file("/CallRecords/deleted.mp3").exists());
        assertTrue(server.file("/CallRecords/kept.mp3").isFile());
        assertFalse(room.getCallBlock(deleted).isDeleteFromCloud());
    }

    @Test
    public void wifiOnlySkipsSyncWithoutWifi() throws Exception {
        linkDropbox();
        new DatabaseHandler(AppDatabase.createDatabase(context, SyncSettings.DATABASE_NAME))
                .addRecord(record("waiting.mp3", "0503333333"));
        repository.setWifiOnly(true);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        repository.startSynchronization(false);
        assertEquals(2, (int) repository.observeSync().blockingFirst());
        Thread.sleep(300);
        assertFalse(server.file("/CallRecords/waiting.mp3").exists());
    }

    @Test
    public void turningSyncOnSchedulesTheNightJob() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 5, 4, 14, 0).getMillis());
        SyncStorage storage = new SyncStorage(new KeyStorage(context));
        storage.setCloudSyncEnabled(false);

        repository.setCloudSyncEnabled(true);

        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag(AppJobCreator.SYNC_TAG);
        assertEquals(1, jobs.size());
        JobRequest job = jobs.iterator().next();
        assertFalse(job.isPeriodic());
        assertEquals(10 * 60 * 60 * 1000L, job.getStartMs());

        repository.setCloudSyncEnabled(false);
        assertTrue(JobManager.instance().getAllJobRequestsForTag(AppJobCreator.SYNC_TAG).isEmpty());
    }

    @Test
    public void migration12To13KeepsRecordsWithSyncFlagsCleared() {
        String name = "migrated.db";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        old.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY, phone_number TEXT, path TEXT,"
                + " record_date TEXT, start_record INTEGER, end_record INTEGER, output INTEGER)");
        old.execSQL("INSERT INTO records VALUES (7, '0504444444', '/x/old.mp3', '00:01:00', 1000, 61000, 1)");
        old.setVersion(12);
        old.close();

        AppDatabase migrated = AppDatabase.createDatabase(context, name);
        RecordDb row = migrated.getCallBlock(7);
        migrated.close();

        assertEquals("0504444444", row.getPhoneNumber());
        assertEquals("/x/old.mp3", row.getPath());
        assertEquals(61000L, row.getEndRecord());
        assertEquals(1, row.getOutgoingCall());
        assertFalse(row.isSyncedDropbox() || row.isSyncedGoogle() || row.isDeleteFromCloud());
    }

    private void linkDropbox() {
        KeyStorage keys = new KeyStorage(context);
        new DbxSettingsStorage(keys).setToken(TOKEN);
        SyncStorage storage = new SyncStorage(keys);
        storage.setCloudStorage(2);
        storage.setCloudSyncEnabled(true);
        repository.setWifiOnly(false);
    }

    private Record record(String name, String number) throws Exception {
        File file = new File(FileStorageUtils.getRecordsDir(), name);
        Files.write(file.toPath(), ("audio of " + number).getBytes());
        Record record = new Record();
        record.setPath(file.getPath());
        record.setPhoneNumber(number);
        record.setRecordTime("00:01:00");
        record.setStartRecord(1000);
        record.setEndRecord(61000);
        record.setOutgoingCall(1);
        return record;
    }

    private int awaitSyncEnd() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (repository.observeSync().blockingFirst() == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return repository.observeSync().blockingFirst();
    }

    private static void save(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

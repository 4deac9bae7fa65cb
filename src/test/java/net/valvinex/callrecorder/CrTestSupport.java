package net.valvinex.callrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.external.CrCallRecorderConst;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrPrefManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/**
 * What program A's MainApplication does for the recorder (CallRecorder.prepare, the call-libs
 * preferences), plus recordings on disk, a contacts provider, waiting and screenshots.
 */
final class CrTestSupport {
    static final long DAY = 86400000L;

    static class MainStandIn extends Activity {
    }

    static void prepare(Application app) throws Exception {
        Field db = CrCallRecorderDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        new File(CrCallRecorderConst.DB_PATH).delete();
        // FileProvider keeps each authority's folders for the process: this test's are new.
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        CallLibsPreferencesUtil.init(app);
        CallLibs.get().setMainActivityClass(MainStandIn.class).setAppName("Call Recorder");
        CallRecorder.get().setMainActivityClass(MainStandIn.class).prepare(app);
        app.getSharedPreferences("contact", 0).edit().clear().commit();
        app.getSharedPreferences("contactPhoto", 0).edit().clear().commit();
        // EventBus is process-wide: drop subscribers left by an earlier test's activities.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * A recording on disk and its row, as the recorder saves them.
     */
    static CrCall saveCall(Application app, String number, String name, int type, long callAt, String day, boolean fav) throws Exception {
        File dir = new File(CrPrefManager.getStorePath());
        dir.mkdirs();
        File file = new File(dir, callAt + "_" + number + ".m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        CrCall call = new CrCall();
        call.setPhoneNumber(number);
        call.setPeopleName(name);
        call.setType(type);
        call.setCallAt(callAt);
        call.setFilePath(file.getAbsolutePath());
        call.setFileDuration(65000);
        call.setCreatedDay(day);
        call.setFavorite(fav);
        call.setId((int) CrCallRecorderDatabase.getInstance(app).saveCallInfo(call));
        return call;
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity.getWindow().getDecorView(), name);
    }

    static void screenshot(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The phone table of the contacts provider: rows of {contact id, name, number, photo uri}.
     */
    static void contacts(String[]... rows) {
        FakeContacts.rows.clear();
        for (String[] row : rows) FakeContacts.rows.add(row);
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    public static class FakeContacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI});
            for (String[] row : rows) cursor.addRow(row);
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
}

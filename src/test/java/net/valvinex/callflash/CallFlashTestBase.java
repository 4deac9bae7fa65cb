package net.valvinex.callflash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.valvinex.callflash.ads.CfAdPosition;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.RewardedViewThemeAd;

/**
 * Does what app.MainApplication does for the call-flash module (CfEngine and CallLibs set up and
 * prepared), serves the theme list from a local server through CallLibs' debug URL, and routes
 * every other host to a closed local port so nothing leaves this machine.
 */
public abstract class CallFlashTestBase {

    static final String THEMES_JSON = "[{\"category\":\"Neon\",\"themes\":[{\"id\":\"neon_city\","
            + "\"name\":\"neon city\",\"thumb\":\"\",\"category\":\"neon\",\"type\":0}]}]";

    protected Application app;
    private HttpServer server;
    private ProxySelector savedProxySelector;

    @Before
    public void setUpCallFlash() throws Exception {
        app = RuntimeEnvironment.getApplication();
        savedProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost())) return Collections.singletonList(Proxy.NO_PROXY);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/themes", exchange -> {
            byte[] body = THEMES_JSON.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        // The singletons keep the first Application they saw; each test starts them afresh.
        resetSingleton(CfEngine.class);
        resetSingleton(CallLibs.class);
        resetSingleton(CallLibsPreferencesUtil.class);
        // as on a phone, some dialer is the default one
        shadowOf(app.getSystemService(android.telecom.TelecomManager.class)).setDefaultDialerPackage("com.android.dialer");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);

        // The downloader's service runs in this process here; hand its binder to bindService.
        com.liulishuo.filedownloader.services.FileDownloadService service =
                Robolectric.setupService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        android.content.Intent serviceIntent = new android.content.Intent(app,
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                serviceIntent.getComponent(), service.onBind(serviceIntent));

        Map<CfAdPosition, Object> ads = new EnumMap<>(CfAdPosition.class);
        // The program's rewarded slot, as AdPositionRegistry puts it (the registry itself waits on
        // NativeAdLoader); it has no ad to give and answers "no fill".
        ads.put(CfAdPosition.RW_VIEW_THEME, new RewardedViewThemeAd(app));
        CfEngine.get()
                .initDownloadManager(app)
                .setAdConfigs(ads)
                .debugMode(true)
                .setMainActivityClass(Activity.class)
                .setTimeCacheRequestNativeSaveContact("60")
                .setIdGadNativeViewTheme("nt-view-theme")
                .setIdGadNativeSaveContact("nt-save-contact")
                .prepare(app);
        CallLibs libs = CallLibs.get().setAppName("Call recorder").debugMode(true).setMainActivityClass(Activity.class);
        libs.setDebugUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/themes");
        libs.prepare(app);
    }

    @After
    public void tearDownCallFlash() {
        server.stop(0);
        ProxySelector.setDefault(savedProxySelector);
    }

    private static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Two contacts in the contacts provider: id 1 "Alice Nguyen", id 2 "Bob Tran". */
    protected void insertContacts() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "1");
        alice.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice Nguyen");
        alice.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "0901111111");
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, alice);
        ContentValues bob = new ContentValues();
        bob.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "2");
        bob.put(ContactsContract.Contacts.DISPLAY_NAME, "Bob Tran");
        bob.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "0902222222");
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, bob);
    }

    /** Phone rows of the contacts provider: inserted rows, queried all or by contact id. */
    public static class ContactsProvider extends ContentProvider {
        private static final String[] COLUMNS = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return cursor;
            for (Object[] row : rows) {
                if (selectionArgs == null || row[0].equals(selectionArgs[0])) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[]{values.getAsString(COLUMNS[0]), values.getAsString(COLUMNS[1]),
                    values.getAsString(COLUMNS[2]), null});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

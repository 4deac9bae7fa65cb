package net.valvinex.calllibs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.telephony.CallLibsCallSchemeAcceptAPI;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Shared set-up of the call screen tests: the library configured as program A does it. */
final class CallLibsTestSupport {

    private CallLibsTestSupport() {
    }

    /**
     * Fresh singletons and event bus, no network (the catalogue host is never reached), the
     * permissions the call screens use, and CallLibs configured as MainApplication does.
     */
    static Application setUp() throws Exception {
        reset(CallLibs.class, "instance");
        reset(CallLibsPreferencesUtil.class, "instance");
        reset(CallLibsCallSchemeAcceptAPI.class, "instance");
        reset(EventBus.class, "defaultInstance");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        CallLibs.get()
                .setAppName("Call Recorder")
                .debugMode(true)
                .setEndCallScreenConfigs(new CallLibsCallEndDialogOptions()
                        .setType(CallLibsScreenType.MISSED_CALL))
                .setMainActivityClass(Activity.class);
        return app;
    }

    /** What CfEngine does when call flash is in the app: copies the bundled themes. */
    static void copyBundledThemes(Application app) {
        CallLibsFileManager.readFileFromAssets(app, null, null);
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Lets Glide decode on its threads and deliver on the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.LatestReleaseCallback;
import net.valvinex.common.latestrelease.simpledialog.R;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LatestReleaseTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No host resolves, so a request to the release server fails without leaving the machine.
        ApiRequest.init(app, new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).dns(host -> {
            throw new UnknownHostException("offline");
        }).build());
        // As MainApplication:363.
        LatestRelease.initialize(app, new LatestRelease.Options("dev-key").setVersionRange(10, 12));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void resetSingleton() throws Exception {
        Field instance = LatestRelease.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCachedNewerVersionIsOfferedInTheUpdateDialog() throws Exception {
        cacheVersion(2);

        checkLatestRelease(new SimpleDialog.DialogTheme());
        AlertDialog dialog = awaitDialog();

        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        TextView content = root.findViewById(R.id.tvUpdateContent);
        assertEquals("Calls sync faster.", content.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnUpdate).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.pbChecking).getVisibility());
        assertEquals("V 1.0", ((TextView) root.findViewById(R.id.tvHeaderSubtitle)).getText().toString());
        screenshot(root, "simple_dialog_update");
    }

    @Test
    public void noNewerVersionOrAFailedRequestShowsNoUpdate() throws Exception {
        // Nothing cached: the request goes out, fails, and no dialog opens.
        AtomicReference<Throwable> failure = checkLatestRelease(new SimpleDialog.DialogTheme());
        awaitDialog();
        assertTrue(failure.get() instanceof ANError);
        assertEquals("connectionError", ((ANError) failure.get()).getErrorDetail());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The cached version is the installed one: no dialog, unless it is always shown, which
        // then tells the app is up to date.
        cacheVersion(1);
        checkLatestRelease(new SimpleDialog.DialogTheme());
        assertNull(awaitDialog());

        LatestRelease.getInstance().handleUpdateView(new SimpleDialog(activity, new SimpleDialog.DialogTheme().alwaysShow()));
        AlertDialog dialog = awaitDialog();
        TextView content = dialog.getWindow().getDecorView().findViewById(R.id.tvUpdateContent);
        assertEquals(app.getString(R.string.ltrl_dialog_simple_theme_latest), content.getText().toString());
        assertEquals(View.GONE, dialog.getWindow().getDecorView().findViewById(R.id.btnUpdate).getVisibility());
    }

    /** A release the server had answered earlier, in the cache for the next 10 minutes. */
    private void cacheVersion(int version) {
        ReleaseInfo info = new Gson().fromJson("{\"appId\":\"" + app.getPackageName() + "\",\"version\":" + version
                + ",\"versionName\":\"1.0." + version + "\",\"recentChangesHtml\":\"Calls <b>sync</b> faster.\","
                + "\"updateUrl\":\"" + app.getPackageName() + "\"}", ReleaseInfo.class);
        new LatestReleaseCache(app, 10, 12).cacheReleaseInfo(info);
    }

    /** As MainActivity.checkLatestRelease. */
    private AtomicReference<Throwable> checkLatestRelease(final SimpleDialog.DialogTheme theme) {
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        LatestRelease.getInstance().requestVersionInfo(activity, new LatestReleaseCallback() {
            @Override
            public void onFetching() {
            }

            @Override
            public void onFetchSuccess(ReleaseInfo releaseInfo) {
                if (releaseInfo.getVersion() <= LatestRelease.getVersionCode(activity)) {
                    return;
                }
                LatestRelease.getInstance().handleUpdateView(new SimpleDialog(activity, theme));
            }

            @Override
            public void onFetchFailure(Throwable t) {
                failure.set(t);
            }
        });
        return failure;
    }

    /** Lets the request and the main thread run for up to 2 s; returns the dialog once one shows. */
    private static AlertDialog awaitDialog() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.alvitia.interstitial.CpInterstitialActivity;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Proxy;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AdSlotsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiRequest.init(app, new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).dns(host -> {
            throw new UnknownHostException("offline");
        }).build());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theExitDialogShowsAndQuitFinishesTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As MainActivity: the ad is loaded ahead; the stand-in AdMob SDK has none to give.
        ExitAdDialog.loadExitAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ExitAdDialog.isAdLoaded());

        ExitAdDialog.showExitDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        saveScreen(dialog.getWindow().getDecorView(), "ex_ad_exit_view");

        // Back closes the dialog and leaves the activity open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        ExitAdDialog.showExitDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv_quit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePlayRecordInterstitialLoadsAHeldHouseAdAndNothingWithout() throws Exception {
        // What the house-ad fetch stores for the placement.
        app.getSharedPreferences("cross_promotion_cache", Context.MODE_PRIVATE).edit()
                .putString("key_cache_dataplay_record", "[{\"id\":\"com.example.promoted.notes\","
                        + "\"storeListing\":{\"default\":{\"title\":\"Quick Notes\"}}}]")
                .putLong("key_cache_timeplay_record", System.currentTimeMillis())
                .commit();
        PlayRecordInterstitialAdLoader loader = new PlayRecordInterstitialAdLoader(app);
        loader.preload();
        assertTrue(loader.isAdLoaded());
        loader.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CpInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("play_record", intent.getStringExtra("placement"));
        assertTrue(loader.isAdShowed());

        // Nothing held: the fetch fails, and there is nothing to show.
        app.getSharedPreferences("cross_promotion_cache", Context.MODE_PRIVATE).edit().clear().commit();
        PlayRecordInterstitialAdLoader empty = new PlayRecordInterstitialAdLoader(app);
        empty.preload();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(empty.isAdLoaded());
        empty.show();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSelectContactInterstitialLoadsOnlyWhenConnectedAndThenEndsTheSession() {
        CallLibsPreferencesUtil.init(app);
        app.getSharedPreferences("cross_promotion_cache", Context.MODE_PRIVATE).edit()
                .putString("key_cache_dataselect_contact", "[{\"id\":\"com.example.promoted.notes\","
                        + "\"storeListing\":{\"default\":{\"title\":\"Quick Notes\"}}}]")
                .putLong("key_cache_timeselect_contact", System.currentTimeMillis())
                .commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        InterstitialAdLoader offline = new InterstitialAdLoader(app);
        offline.preload();
        assertFalse(offline.canShow());

        shadowOf(cm).setActiveNetworkInfo(network);
        CallLibsPreferencesUtil.get().setSessionApp(true);
        InterstitialAdLoader loader = new InterstitialAdLoader(app);
        loader.preload();
        assertTrue(loader.canShow());
        assertFalse(CallLibsPreferencesUtil.get().isSessionApp());
        loader.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("select_contact", intent.getStringExtra("placement"));
        assertTrue(loader.isAdShowed());
    }

    private static void saveScreen(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;

import app.feature.main.MainActivity;
import app.feature.splash.SplashActivity;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts program A as a phone would: Robolectric creates app.MainApplication from the manifest,
 * the launcher SplashActivity is opened, and each activity it starts is opened in turn until
 * MainActivity. Where the policy screen asks, the user taps accept. Prints the chain and saves a
 * PNG of each screen under target/screens/. Run: mvn -o -B test -Dtest=StartProgramA
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramA {

    /** The host is offline: a connection to any other host goes to a closed local port. */
    @BeforeClass
    public static void offline() {
        AppTestSupport.offline();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Program A application: " + app.getClass().getName());
        // As on a phone, the manifest's content providers attach when the program starts.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
        }
        Intent next = new Intent(app, SplashActivity.class);
        for (int step = 0; ; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Program A screen " + step + ": " + activity.getClass().getName());
            AppTestSupport.save(activity, "a_start_" + step + "_" + activity.getClass().getSimpleName());
            if (activity instanceof MainActivity) {
                break;
            }
            // The screen runs (the splash animates for a few seconds).
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            View accept = activity.findViewById(R.id.obs_view_accept_policy);
            if (accept != null && accept.isShown()) {
                // The user accepts the policy.
                accept.performClick();
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            }
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("No activity started from " + activity.getClass().getName());
            }
        }
    }
}

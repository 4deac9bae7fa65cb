package il.co.dorvinor.callrecorder.yoni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.activities.SplashActivity;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts program B as a phone would: Robolectric creates AndroidApplication, the launcher
 * SplashActivity is opened, and each activity it starts is opened in turn until MainActivity.
 * Where the permission screen asks for permissions, the system's answer is "allow". Prints the
 * chain and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramB {

    @Test
    public void start() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // As on a phone, the manifest's content providers attach when the program starts.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int step = 0;
        while (true) {
            System.out.println("Program B screen " + step + ": " + activity.getClass().getName());
            save(activity, "b_start_" + step + "_" + activity.getClass().getSimpleName());
            if (activity instanceof MainActivity) {
                break;
            }
            // Let the screen run (the splash waits up to 9.5 s).
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            if (activity.getClass().getSimpleName().equals("PermissionsActivity")) {
                // The user taps "Allow" and the system grants the permissions asked for.
                app.grantPermissions(PermissionsHelper.APP_PERMISSIONS);
                activity.findViewById(R.id.y_btn_grant).performClick();
                ShadowLooper.idleMainLooper();
            }
            Intent next = app.getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("No activity started from " + activity.getClass().getName());
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper();
            step++;
        }
    }

    private static void save(Activity activity, String name) throws Exception {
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

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android.app.Activity;

import com.appplatform.runtimepermission.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionRequestTest {

    private static final int CODE = 3213;
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    private final PermissionAllowListener recorder = new PermissionAllowListener() {
        @Override
        public void onAllow() {
            events.add("allow");
        }

        @Override
        public void onDeny() {
            events.add("deny");
        }

        @Override
        public void onDontAskAgain() {
            events.add("dontAskAgain");
        }

        @Override
        public void onCloseSettingDialog() {
            events.add("closeSettingDialog");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As CfThemeActivity does: options, request, then the system result fed to handleResult. */
    private PermissionOptions request(String... permissions) {
        PermissionOptions options = new PermissionOptions().setPermissions(activity, permissions).setCallback(recorder);
        new PermissionRequester(options).requestPermission(activity, CODE);
        return options;
    }

    private void result(PermissionOptions options, String permission, int grant) {
        PermissionResultHandler.handleResult(activity, new String[]{permission}, new int[]{grant}, options.getCallback());
    }

    @Test
    public void grantedRequestCallsOnAllow() {
        PermissionOptions options = request(CONTACTS);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CODE, asked.requestCode);
        assertArrayEquals(new String[]{CONTACTS}, asked.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        result(options, CONTACTS, PackageManager.PERMISSION_GRANTED);

        assertEquals(Arrays.asList("allow"), events);
        assertTrue(PermissionResultHandler.isGranted(activity, CONTACTS));
    }

    @Test
    public void denialShowsRationaleDialogBeforeTheNextRequest() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS, true);
        PermissionOptions options = request(CONTACTS);
        result(options, CONTACTS, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("deny"), events);

        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        request(CONTACTS);
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rtp_rationale_dialog_title), text(dialog, R.id.tv_dialog_title));
        assertEquals(activity.getString(R.string.rtp_rationale_dialog_positive), text(dialog, R.id.tv_allow));
        capture(dialog.getWindow().getDecorView(), "rtp_rationale_dialog");

        dialog.findViewById(R.id.tv_allow).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // Back (cancel) on the rationale counts as a deny, once.
        request(CONTACTS);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("deny", "deny"), events);
    }

    @Test
    public void permanentDenialOffersTheAppSettingsPage() {
        PermissionOptions options = request(CONTACTS, Manifest.permission.CAMERA);
        PermissionResultHandler.handleResult(activity, new String[]{CONTACTS, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}, options.getCallback());
        assertEquals(Arrays.asList("dontAskAgain"), events);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rtp_setting_dialog_title), text(dialog, R.id.tv_dialog_title));
        String body = text(dialog, R.id.tv_body);
        assertTrue(body, body.contains("Contacts") && body.contains("Camera") && !body.contains(" ,") && !body.endsWith(", for this app."));
        capture(dialog.getWindow().getDecorView(), "rtp_setting_dialog");

        dialog.findViewById(R.id.tv_allow).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        result(options, CONTACTS, PackageManager.PERMISSION_DENIED);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deny).performClick();
        assertEquals(Arrays.asList("dontAskAgain", "dontAskAgain", "closeSettingDialog"), events);
    }

    @Test
    public void specialAccessOpensItsSettingsScreenWithTheGuide() {
        ShadowSettings.setCanDrawOverlays(false);
        request(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // The guide animation loops for ever, so the looper is stepped only until the toast shows.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Toast guide = ShadowToast.getLatestToast();
        assertNotNull(guide);
        assertEquals(activity.getString(R.string.rtp_guide_message_unscroll),
                ((TextView) guide.getView().findViewById(R.id.tv_des)).getText().toString());
        capture(guide.getView(), "rtp_guide_toast");
        assertTrue(events.isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        request(Manifest.permission.SYSTEM_ALERT_WINDOW);
        assertEquals(Arrays.asList("allow"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedSpecialAccessLeavesOnlyRuntimePermissionsForTheSystemRequest() {
        ShadowSettings.setCanDrawOverlays(true);
        request(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Everything granted: onAllow at once, no system request.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.CAMERA);
        assertEquals(Arrays.asList("allow"), events);
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void listSettingsGrantsAreReadFromSecureSettings() {
        SpecialPermission notification = SpecialPermission.fromPermission(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);
        SpecialPermission accessibility = SpecialPermission.fromPermission(Manifest.permission.BIND_ACCESSIBILITY_SERVICE);
        assertNull(SpecialPermission.fromPermission(CONTACTS));
        assertFalse(notification.isGranted(activity));
        assertFalse(accessibility.isGranted(activity));
        assertTrue(notification.requiresRecheck());

        String pkg = activity.getPackageName();
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners", pkg + "/.Listener");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + pkg + "/.Service");
        assertTrue(notification.isGranted(activity));
        assertTrue(accessibility.isGranted(activity));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void capture(View view, String name) {
        try {
            if (view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 720, 1280);
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

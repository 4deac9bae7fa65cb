package valvinex.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MessageCenter;
import unnamed.MessageDatabase;
import unnamed.MessageImageLoader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterScreensTest {

    private Application app;
    private String iconUri;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> cls : new Class<?>[]{MessageCenter.class, MessageDatabase.class}) {
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#43A047"));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(48, 48, 28, paint);
        File file = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        iconUri = Uri.fromFile(file).toString();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.parseColor("#FB8C00")));
        MessageCenter.getInstance(app).setActivityClass(MessageCenterActivity.class)
                .setImageLoader(new MessageImageLoader() {
                    @Override
                    public void loadIcon(ImageView view, String uri) {
                        Glide.with(view).load(uri).into(view);
                    }

                    @Override
                    public void loadBanner(ImageView view, String uri) {
                        Glide.with(view).load(uri).into(view);
                    }
                });
    }

    @After
    public void tearDown() {
        MessageDatabase.getInstance().close();
    }

    private void push(String json) {
        Robolectric.buildService(MessageCenterService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("data", json)));
    }

    private MessageCenterActivity openFromNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Intent intent = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().visible().get();
    }

    /** Lets Glide decode the local file on its threads and deliver on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void messageCenter() throws Exception {
        push("[{\"title\":\"What's new\",\"body\":\"http://localhost/news.html\"},"
                + "{\"title\":\"Welcome to Call Recorder\",\"body\":\"Every call can be recorded automatically.\"},"
                + "{\"title\":\"Backup your recordings\",\"body\":\"Keep your calls safe in the cloud.\",\"icon\":\"" + iconUri + "\",\"slabel\":true}]");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().visible().get();
        settle();
        save(activity.getWindow().getDecorView(), "msc_center");
    }

    @Test
    public void detailAndVideoDialogs() throws Exception {
        push("[{\"title\":\"Backup your recordings\",\"body\":\"Keep your calls safe in the cloud.\",\"icon\":\"" + iconUri + "\",\"button\":\"Learn more\",\"dlink\":\"market://details?id=com.example.backup\"}]");
        openFromNotification();
        settle();
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "msc_dialog_detail");

        push("[{\"title\":\"How to record a call\",\"body\":\"A short video\",\"dlink\":\"https://www.youtube.com/watch?v=abc\"}]");
        openFromNotification();
        settle();
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "msc_dialog_video");
    }

    @Test
    public void detailError() throws Exception {
        Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("msc_title", "Missing").putExtra("msc_id", 42);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().visible().get();
        settle();
        save(activity.getWindow().getDecorView(), "msc_detail_error");
    }
}

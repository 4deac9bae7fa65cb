package valvinex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Message;
import unnamed.MessageCenter;
import unnamed.MessageDatabase;
import unnamed.MessageImageLoader;
import unnamed.MessageTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterTest {

    private Application app;
    private final List<String> events = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingleton(MessageCenter.class);
        resetSingleton(MessageDatabase.class);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GRAY));
    }

    @After
    public void tearDown() {
        MessageDatabase.getInstance().close();
    }

    /** The singletons outlive a test's application; each test starts from a fresh store. */
    private static void resetSingleton(Class<?> cls) throws Exception {
        Field field = cls.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Configured the way MainApplication.setupMessageCenter does, with what compiles. */
    private MessageCenter setupMessageCenter() {
        MessageCenter messageCenter = MessageCenter.getInstance(app)
                .setActivityClass(MessageCenterActivity.class);
        messageCenter.subscribeTopics(new String[]{"call_record"});
        messageCenter.setImageLoader(new MessageImageLoader() {
                    @Override
                    public void loadIcon(ImageView view, String uri) {
                        events.add("icon:" + uri);
                    }

                    @Override
                    public void loadBanner(ImageView view, String uri) {
                        events.add("banner:" + uri);
                    }
                })
                .setTokenListener(tokens::add)
                .setTracker(new MessageTracker() {
                    @Override
                    public void logEvent(String s) {
                        events.add(s);
                    }

                    @Override
                    public void trackOpen(String s) {
                        events.add(s);
                    }

                    @Override
                    public void trackClick(String s) {
                        events.add(s);
                    }

                    @Override
                    public void trackDismiss(String s) {
                        events.add(s);
                    }

                    @Override
                    public void trackView(String s) {
                        events.add(s);
                    }
                })
                .setViewLoader(parent -> {
                    TextView ad = new TextView(parent.getContext());
                    ad.setText("ad");
                    parent.addView(ad);
                });
        return messageCenter;
    }

    /** Delivers an FCM data message to the service the way the system does. */
    private MessageCenterService push(String json) {
        MessageCenterService service = Robolectric.buildService(MessageCenterService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data", json)));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private Intent notificationIntent() {
        return shadowOf(lastNotification().contentIntent).getSavedIntent();
    }

    @Test
    public void pushedMessageForThisDeviceIsStoredNotifiedAndBroadcast() {
        MessageCenter messageCenter = setupMessageCenter();
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("MessageCenterService"));

        MessageCenterService service = push("["
                + "{\"title\":\"Welcome\",\"body\":\"Hello there\",\"ntitle\":\"Hi\",\"tgTopic\":[\"call_record\"]},"
                + "{\"title\":\"Excluded\",\"body\":\"x\",\"exTopic\":[\"all\"]},"
                + "{\"title\":\"Elsewhere\",\"body\":\"y\",\"tgTopic\":[\"other_app\"]}]");

        assertEquals(1, messageCenter.getMessageCount(false));
        assertEquals(1, messageCenter.getMessageCount(true));
        assertEquals(1, broadcasts[0]);
        assertTrue(events.contains("MSC_RECEIVED"));
        Notification notification = lastNotification();
        assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = notificationIntent();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Hello there", MessageDatabase.getInstance().getMessage(intent.getIntExtra("msc_id", 0)).getBody());

        service.onNewToken("token-1");
        assertEquals(Collections.singletonList("token-1"), tokens);

        // The channel of this version (the manifest's versionName) is one of the device's.
        push("[{\"title\":\"New in 1.0\",\"body\":\"z\",\"tgTopic\":[\"" + app.getPackageName() + "_1.0\"]}]");
        assertEquals(2, messageCenter.getMessageCount(false));
    }

    @Test
    public void messageCenterListsMessagesReloadsOnPushAndOpensADialog() throws Exception {
        setupMessageCenter();
        push("[{\"title\":\"First\",\"body\":\"Plain text\"}]");

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MessageCenter.openMessageCenter(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.msc_center_rv_message);
        ViewGroup adSlot = activity.findViewById(R.id.msc_center_layout_ad);
        assertEquals(1, adSlot.getChildCount());
        assertEquals(1, list.getAdapter().getItemCount());

        push("[{\"title\":\"Second\",\"body\":\"More text\",\"dlink\":\"market://details?id=com.example.app\"}]");
        assertEquals(2, list.getAdapter().getItemCount());

        layout(list);
        save(activity.getWindow().getDecorView(), "msc_center");
        View item = findItem(list, "Second");
        item.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Second", ((TextView) dialog.findViewById(R.id.msc_dialog_title)).getText().toString());
        assertEquals("More text", ((TextView) dialog.findViewById(R.id.msc_dialog_body)).getText().toString());
        assertEquals(1, MessageCenter.getInstance(app).getMessageCount(true));
        assertTrue(events.contains("MSC_FIRST_OPENED"));
        save(dialog.getWindow().getDecorView(), "msc_dialog_detail");

        dialog.findViewById(R.id.msc_dialog_cta).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app", store.getDataString());
    }

    @Test
    public void readAllDeleteAllAndSwipeChangeTheStore() {
        MessageCenter messageCenter = setupMessageCenter();
        push("[{\"title\":\"A\",\"body\":\"a\"},{\"title\":\"B\",\"body\":\"b\"},{\"title\":\"C\",\"body\":\"c\"}]");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.msc_center_rv_message);

        shadowOf(activity).clickMenuItem(R.id.msc_menu_read_all);
        assertEquals(0, messageCenter.getMessageCount(true));

        layout(list);
        new unnamed.SwipeDeleteCallback((unnamed.MessageAdapter) list.getAdapter())
                .onSwiped(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(2, messageCenter.getMessageCount(false));
        assertEquals(2, list.getAdapter().getItemCount());

        // Delete all asks first; Cancel keeps the messages.
        shadowOf(activity).clickMenuItem(R.id.msc_menu_delete_all);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, messageCenter.getMessageCount(false));
        shadowOf(activity).clickMenuItem(R.id.msc_menu_delete_all);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, messageCenter.getMessageCount(false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void notificationOfUrlMessageOpensItInTheWebView() {
        MessageCenter messageCenter = setupMessageCenter();
        push("[{\"title\":\"Offer\",\"body\":\"http://localhost/offer.html\"}]");

        Intent intent = notificationIntent();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MessageDetailActivity> controller = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().visible();
        MessageDetailActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.msc_detail_wv_content);

        assertEquals("http://localhost/offer.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Offer", activity.getSupportActionBar().getTitle());
        assertEquals(0, messageCenter.getMessageCount(true));
        assertTrue(events.contains("MSC_NOTI_OPENED"));

        // Back from a notification-opened message goes to the message center.
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A message deleted in the message center before its notification is tapped: the detail
     *  screen, under the message's title, says it could not be loaded. */
    @Test
    public void notificationOfADeletedMessageShowsTheError() throws Exception {
        setupMessageCenter();
        push("[{\"title\":\"Offer\",\"body\":\"http://localhost/offer.html\"}]");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().visible().get();
        shadowOf(center).clickMenuItem(R.id.msc_menu_delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, notificationIntent()).setup().visible().get();
        assertEquals("Offer", detail.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.msc_detail_layout_empty).getVisibility());
        assertEquals("This message could not be loaded. Check your connection and try again.",
                ((TextView) detail.findViewById(R.id.msc_detail_tv_error)).getText().toString());
        save(detail.getWindow().getDecorView(), "msc_detail_error");
    }

    @Test
    public void notificationOfMessagesShowsTheDialogOfTheirType() throws Exception {
        setupMessageCenter();
        push("[{\"title\":\"Watch\",\"body\":\"New video\",\"banner\":\"file:///sdcard/b.png\",\"dlink\":\"https://www.youtube.com/watch?v=abc\"}]");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, notificationIntent()).setup().visible().get();

        Dialog video = ShadowDialog.getLatestDialog();
        assertEquals("Watch", ((TextView) video.findViewById(R.id.msc_video_title)).getText().toString());
        assertTrue(events.contains("banner:file:///sdcard/b.png"));
        save(video.getWindow().getDecorView(), "msc_dialog_video");
        ((View) video.findViewById(R.id.msc_video_title).getParent()).performClick();
        assertFalse(video.isShowing());
        assertEquals("https://www.youtube.com/watch?v=abc", shadowOf(activity).getNextStartedActivity().getDataString());

        // A message without link or URL shows the detail dialog with no button; it is now read.
        push("[{\"title\":\"Note\",\"body\":\"Just text\"}]");
        Robolectric.buildActivity(MessageCenterActivity.class, notificationIntent()).setup().visible();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Note", ((TextView) detail.findViewById(R.id.msc_dialog_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.msc_dialog_cta).getVisibility());
        assertEquals(0, MessageCenter.getInstance(app).getMessageCount(true));
    }

    @Test
    public void inAppLinkWithoutParamOpensTheActivity() {
        setupMessageCenter();
        push("[{\"title\":\"Go\",\"body\":\"Open the inbox\",\"dlink\":\"valvinex.message.MessageCenterActivity\"}]");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, notificationIntent()).setup().visible().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.msc_dialog_cta).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getData());
        assertFalse(next.hasExtra("msc_param"));
    }

    @Test
    public void storeFromVersion1IsUpgradedAndStillStoresMessages() {
        SQLiteDatabase old = app.openOrCreateDatabase("message_center", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, body TEXT, icon TEXT, is_read INTEGER, time INTEGER)");
        ContentValues values = new ContentValues();
        values.put("title", "Old");
        values.put("body", "old body");
        values.put("is_read", 1);
        old.insert("messages", null, values);
        old.setVersion(1);
        old.close();

        MessageCenter messageCenter = setupMessageCenter();
        push("[{\"title\":\"New\",\"body\":\"new body\",\"button\":\"Go\",\"param\":\"p\"}]");

        assertEquals(2, messageCenter.getMessageCount(false));
        assertEquals(1, messageCenter.getMessageCount(true));
        Message stored = MessageDatabase.getInstance().getMessage(notificationIntent().getIntExtra("msc_id", 0));
        assertEquals("Go", stored.getButton());
        assertEquals("p", stored.getParam());
    }

    private static void save(View decor, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lays out a dialog just shown
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    private static View findItem(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = child.findViewById(R.id.msc_item_title);
            if (title.contentEquals(tv.getText())) return child;
        }
        throw new AssertionError("no item " + title);
    }
}

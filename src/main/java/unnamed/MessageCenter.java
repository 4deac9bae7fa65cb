/*
 * Receives pushed messages as a JSON array, decides for each message from its topic lists whether
 * this device should get it, stores the accepted ones and may raise a notification. A process-wide
 * singleton, built on the first getInstance call, sets up the message database and a set of
 * channel names derived from package, version, installer and locale, and subscribes each of them
 * as a messaging topic. That channel set is shared state: subscribeTopics adds to it, and
 * isExcluded and isTarget read it when messages arrive. Optional collaborators such as the tracker
 * and loaders are attached through chained setters after creation.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valvinex.message.MessageCenterActivity;
import valvinex.message.MessageCenterService;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

public class MessageCenter {
    private final String tag = "MessageCenter";
    private static MessageCenter instance;
    private MessageImageLoader imageLoader;
    private MessageTracker tracker;
    private ViewLoader viewLoader;
    /**
     * Insertion-ordered set of every topic this device listens to, with no duplicates; used both
     * for subscribing and for matching incoming messages.
     */
    private Set<String> channels;
    private TokenListener tokenListener;
    private Class activityClass;
    private boolean showNotification = true;

    /**
     * The order matters: the channels must exist before subscribeChannels iterates them.
     */
    private MessageCenter(Context context) {
        MessageDatabase.init(context);
        initDefaultChannels(context);
        subscribeChannels();
        NotificationHelper.createChannel(context);
    }

    /**
     * An exclusion match wins over a target match. Each message is handled inside its own try, so
     * one bad message does not stop the rest. The update broadcast goes out once after the loop,
     * even when nothing was stored.
     */
    private void handleMessages(Context context, List<Message> messageList) {
        if (messageList.isEmpty()) return;
        MessageCenter messageCenter = MessageCenter.getInstance(context);
        MessageTracker tracker = messageCenter.getTracker();
        for (Message message : messageList) {
            try {
                if (isExcluded(message.getExTopic())) {
                    Log.i(tag, "handleMessage [1]: " + message.getTitle());
                } else if (isTarget(message.getTgTopic())) {
                    Log.i(tag, "handleMessage [3]: " + message.getTitle());
                    message.setRead(false);
                    message.setTime(System.currentTimeMillis());
                    // The id returned by the insert is written back onto the message before the
                    // message is passed to the notification helper.
                    int id = MessageDatabase.getInstance().insert(message);
                    message.setMessageId(id);
                    if (tracker != null) {
                        tracker.logEvent("MSC_RECEIVED");
                    }
                    if (messageCenter.isShowNotification()) {
                        NotificationHelper.showNotification(context, message);
                    }
                } else {
                    Log.i(tag, "handleMessage [2]: " + message.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sendUpdateBroadcast(context);
    }

    /**
     * True when any listed topic is a subscribed channel; null or empty lists exclude nothing.
     */
    private boolean isExcluded(List<String> topics) {
        if (topics != null && !topics.isEmpty()) {
            for (String t : topics) {
                if (channels.contains(t)) {
                    Log.i(tag, "isExclude: " + t);
                    return true;
                }
            }
        }
        return false;
    }

    public static void openMessageCenter(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * A missing or empty target list means every device; otherwise one channel match is enough.
     * Example: tgTopic ["de","fr"] with "fr" among the channels returns true.
     */
    private boolean isTarget(List<String> topics) {
        if (topics == null || topics.isEmpty()) {
            return true;
        }
        for (String t : topics) {
            Log.i(tag, "isTarget: " + t);
            if (channels.contains(t)) {
                Log.i(tag, "isTarget contains: " + t);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the default channels. With locale en-US, package com.example and version code 12, it
     * adds all, com.example, com.example_12, the version-name form, the installer alone and with
     * the package prefix, en, US and en_US; the set drops any repeats.
     */
    private void initDefaultChannels(Context context) {
        channels = new LinkedHashSet<>();
        String packageName = context.getPackageName();
        String installer = MessageActions.getInstallerSource(context);
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toUpperCase();

        Log.i(tag, "initDefaultChannels: language = " + language);
        Log.i(tag, "initDefaultChannels: country = " + country);

        channels.add("all");
        channels.add(packageName);
        channels.add(packageName + "_" + MessageActions.getVersionCode(context));
        channels.add(packageName + "_" + MessageActions.getVersionName(context));
        channels.add(installer);
        channels.add(packageName + "_" + installer);
        channels.add(language);
        channels.add(country);
        channels.add(language + "_" + country);
    }

    private static void sendUpdateBroadcast(Context context) {
        // The broadcast action is the simple class name of MessageCenterService, so listeners must
        // register for that string.
        Intent intent = new Intent(MessageCenterService.class.getSimpleName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private boolean isShowNotification() {
        return showNotification;
    }

    public long getMessageCount(boolean isUnreadOnly) {
        // Counts unread messages only (is_read = 0), or all of them.
        return isUnreadOnly ? MessageDatabase.getInstance().countUnread(0) : MessageDatabase.getInstance().getAllMessages().size();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call is the one used for setup.
     */
    public static MessageCenter getInstance(Context context) {
        synchronized (MessageCenter.class) {
            if (instance == null) {
                instance = new MessageCenter(context);
            }
            return instance;
        }
    }

    public MessageCenter setViewLoader(ViewLoader loader) {
        viewLoader = loader;
        return this;
    }

    public MessageCenter setTracker(MessageTracker analyticsTracker) {
        this.tracker = analyticsTracker;
        return this;
    }

    public MessageCenter setTokenListener(TokenListener listener) {
        this.tokenListener = listener;
        return this;
    }

    public MessageCenter setImageLoader(MessageImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public MessageCenter setActivityClass(Class cls) {
        this.activityClass = cls;
        return this;
    }

    /**
     * Each topic is checked in its sanitised form but added and subscribed as given; names that
     * sanitise to empty, a lone underscore or a space are skipped. Added topics also take part in
     * later exclusion and target matching.
     */
    public MessageCenter subscribeTopics(String... topics) {
        for (String topic : topics) {
            try {
                String topic2 = MessageActions.replaceNonUrlChars(topic);
                if (TextUtils.isEmpty(topic2)) continue;
                if (TextUtils.equals("_", topic2)) continue;
                if (TextUtils.equals(" ", topic2)) continue;
                channels.add(topic);
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Re-subscribes every current channel using the same filter as subscribeTopics; an error on
     * one channel is logged and the loop goes on.
     */
    public final void subscribeChannels() {
        Iterator<String> iterator = channels.iterator();
        while (iterator.hasNext()) {
            String channel = iterator.next();
            try {
                String channel2 = MessageActions.replaceNonUrlChars(channel);
                if (TextUtils.isEmpty(channel2)) continue;
                if (TextUtils.equals("_", channel2)) continue;
                if (TextUtils.equals(" ", channel2)) continue;
                FirebaseMessaging.getInstance().subscribeToTopic(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parsing is all or nothing: an error on any element aborts the whole batch before
     * handleMessages runs, so no message from that batch is stored.
     */
    public void handleJsonMessages(Context context, String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<Message> messageList = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.getString(i);
                Message message = gson.fromJson(item, Message.class);
                messageList.add(message);
            }
            handleMessages(context, messageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily installs a loader that does nothing, so callers always get a non-null loader even
     * when none was set.
     */
    final MessageImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new MessageImageLoader() {
                @Override
                public final void loadIcon(ImageView imageView, String iconUrl) {
                }

                @Override
                public final void loadBanner(ImageView imageView, String bannerUrl) {
                }
            };
        }
        return imageLoader;
    }

    public final MessageTracker getTracker() {
        return tracker;
    }

    public final ViewLoader getViewLoader() {
        return viewLoader;
    }

    public final TokenListener getTokenListener() {
        return tokenListener;
    }

    public final Class getActivityClass() {
        return activityClass;
    }

    public interface TokenListener {
        void onNewToken(String newToken);
    }
}

/*
 * Posts a message as a system notification on the "MESSAGE_CENTER" channel, which createChannel
 * registers on API 26 and later; the channel id must match in both methods. Tapping the
 * notification opens MessageDetailActivity or MessageCenterActivity with the message id and title.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import valvinex.message.MessageCenterActivity;
import valvinex.message.MessageDetailActivity;
import valvinex.message.R;

import java.net.MalformedURLException;
import java.net.URL;

final class NotificationHelper {

    static void createChannel(Context context) {

        // Channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        try {
            String channelId = "MESSAGE_CENTER";
            String channelName = "Message Center";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showNotification(final Context context, final Message message) {

        Intent intent;

        // Open the detail screen when the body is a URL, otherwise the message center
        try {
            // Only a body that parses as a URL opens the detail screen, matching the choice in
            // onMessageOpened.
            new URL(message.getBody());
            intent = new Intent(context, MessageDetailActivity.class);
        } catch (MalformedURLException e) {
            intent = new Intent(context, MessageCenterActivity.class);
        }

        // NEW_TASK is needed to start an activity from outside an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_noti", true);
        intent.putExtra("msc_title", message.getTitle());
        intent.putExtra("msc_id", message.getMessageId());

        // One fixed id serves as both request code and notification id, so a new message replaces
        // the shown notification, and FLAG_UPDATE_CURRENT swaps the earlier PendingIntent's extras
        // for the new ones.
        int notificationId = 100519;
        String channelId = "MESSAGE_CENTER";

        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = message.getTitle();

        String notiTitle = message.getNotiTitle();
        String notiBody = message.getNotiBody();

        // The title falls back to a string resource when no notification title is set, and the
        // text falls back to the message title when no notification body is set. A forced-click
        // message is ongoing, so it cannot be swiped away and stays until tapped, which autoCancel
        // then clears.
        Notification builder = new NotificationCompat.Builder(context, channelId)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSmallIcon(R.drawable.msc_ic_noti)
                .setContentTitle(TextUtils.isEmpty(notiTitle) ? context.getString(R.string.msc_noti_title) : notiTitle)
                .setContentText(!TextUtils.isEmpty(notiBody) ? notiBody : title)
                .setColor(ContextCompat.getColor(context, R.color.msc_noti))
                .setAutoCancel(true)
                .setOngoing(message.isForceClick())
                .setContentIntent(pIntent).build();

        NotificationManagerCompat.from(context).notify(notificationId, builder);
    }
}

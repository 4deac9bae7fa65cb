/*
 * Builds and posts the app's notifications: an ongoing recording notification with elapsed time
 * and a stop action, a post-call notice with the caller's picture, and a permissions prompt. The
 * constructor loads all strings and the accent colour once. On Android 8 and later each builder
 * first creates its channel. Every tap and action is a PendingIntent that sends an action string
 * to AudioRecordService.
 */
package com.jalvolin.record.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.jalvolin.record.models.RecordTime;

import il.co.dorvinor.callrecorder.yoni.ImagesUtils;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.libraries.Contacts;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class Notificator {

    /**
     * Public so callers can post the timer notification under it; clearTimerNotifications cancels
     * only this ID.
     */
    public static final int NOTIFY_RECORDING_ID = 100;

    private static final int NEED_PERMISSIONS_ID = 106;
    private static final int NOTIFY_POST_RECORD_ID = 105;

    /**
     * createChannel switches on these IDs to choose each channel's name, importance and lights.
     */
    private static final String CHANNEL_ID_RECORDING = "il.co.dorvinor.callrecorder.yoni.recorder.recording_channel";
    private static final String CHANNEL_NAME_RECORDING = "Call Recording";

    private static final String CHANNEL_ID_POST_RECORD = "il.co.dorvinor.callrecorder.yoni.recorder.post_record_channel";
    private static final String CHANNEL_NAME_RECORDED = "After Call Recorded";

    private final NotificationManager notificationManager;
    private final Contacts contacts;
    private final Context context;

    private String pauseRecording;
    private String stopRecording;
    private String resumeRecording;

    private int iconColor;
    private String timeFormat;
    private String recording;
    private String recordingTicker;
    private String postRecordMessage;
    private String needPermessionsToRecording;

    @Inject
    public Notificator(Context context) {
        this.context = context;
        this.contacts = new Contacts(context);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initializeResources();
    }

    private void initializeResources() {
        Resources resources = context.getResources();

        this.recording = resources.getString(R.string.recording);
        this.recordingTicker = resources.getString(R.string.call_recording_started);
        this.resumeRecording = resources.getString(R.string.resume_recording);
        this.pauseRecording = resources.getString(R.string.pause_recording);
        this.stopRecording = resources.getString(R.string.stop_recording);
        this.timeFormat = resources.getString(R.string.record_time_format);
        this.postRecordMessage = resources.getString(R.string.call_been_recorded);
        this.needPermessionsToRecording = resources.getString(R.string.need_permissions_for_rec);

        iconColor = resources.getColor(R.color.colorAccent);
    }


    /**
     * Posting again with the same id replaces the earlier notification, so per-second updates
     * change the time in place.
     */
    public void makeRecordingNotification(int id, RecordTime recordTime, boolean isRecording) {
        notificationManager.notify(id, getRecordingNotification(recordTime, isRecording));
    }

    public void makePostRecordNotification(String number) {
        notificationManager.notify(NOTIFY_POST_RECORD_ID, getPostRecordNotification(number));
    }

    public void makeNeedPermissionsNotification() {
        notificationManager.notify(NEED_PERMISSIONS_ID, getNeedPermissionsNotification());
    }

    public Notification getRecordingNotification(RecordTime recordTime, boolean isRecording) {
        // Creating a channel that already exists is allowed by the platform, so this runs on every
        // build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CHANNEL_ID_RECORDING);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_RECORDING)
                .setTicker(recordingTicker)
                .setContentTitle(recording)
                .setOnlyAlertOnce(true)
                .setContentText(getTime(recordTime))
                .setSound(null)
                .setVibrate(null)
                .addAction(R.drawable.ic_stop_white_24dp, stopRecording, getActionIntent("il.co.dorvinor.callrecorder.yoni.recorder.STOP"))
                .setOngoing(true);

        // From Android 6 the mic icon is tinted with the accent colour; earlier versions use a
        // separate icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.ic_mic).setColor(iconColor);
        } else {
            builder.setSmallIcon(R.drawable.notification_icon);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A tap sends the OPEN_APP action to AudioRecordService.
        builder.setContentIntent(getActionIntent("il.co.dorvinor.callrecorder.recorder.yoni.OPEN_APP"));

        return builder.build();
    }

    private String getTime(RecordTime recordTime) {
        // The format gets hours, minutes and seconds in that order, e.g. a format of
        // %02d:%02d:%02d turns 1, 5, 9 into 01:05:09.
        return String.format(Locale.getDefault(), timeFormat, recordTime.hours, recordTime.minutes, recordTime.seconds);
    }

    /**
     * Every PendingIntent shares request code NOTIFY_RECORDING_ID and flags 0; they stay distinct
     * because Intent equality compares the action string.
     */
    private PendingIntent getActionIntent(String action) {
        Intent intent = new Intent(context, AudioRecordService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, NOTIFY_RECORDING_ID, intent, 0);
    }

    private Notification getPostRecordNotification(String number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CHANNEL_ID_POST_RECORD);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_POST_RECORD)
                .setTicker(postRecordMessage)
                .setContentTitle(postRecordMessage)
                .setVibrate(null)
                .setSound(null)
                .setAutoCancel(true);

        // The caller's picture is skipped for an empty number or the literal "Private number";
        // lookup failures are logged so the notification still posts.
        if (!TextUtils.isEmpty(number) && !number.equals("Private number")) {
            try {
                builder.setLargeIcon(ImagesUtils.getCircularBitmap(contacts.byPhoneNumber(number).getProfilePicture()));
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.ic_mic).setColor(iconColor);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        builder.setContentIntent(getActionIntent("il.co.dorvinor.callrecorder.recorder.yoni.OPEN_APP"));
        return builder.build();
    }

    /**
     * Notifications posted under any other id are left in place.
     */
    public void clearTimerNotifications() {
        notificationManager.cancel(NOTIFY_RECORDING_ID);
    }

    /**
     * Uses the recording channel, so it shares that channel's importance and silence.
     */
    private Notification getNeedPermissionsNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CHANNEL_ID_RECORDING);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_RECORDING)
                .setTicker(needPermessionsToRecording)
                .setContentTitle(needPermessionsToRecording)
                .setSound(null)
                .setVibrate(null)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.ic_mic).setColor(iconColor);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        builder.setContentIntent(getActionIntent("il.co.dorvinor.callrecorder.recorder.yoni.OPEN_APP"));

        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String channelId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            String name;
            int importance;
            boolean lights;
            switch (channelId) {
                case CHANNEL_ID_RECORDING:
                    name = CHANNEL_NAME_RECORDING;
                    importance = NotificationManager.IMPORTANCE_DEFAULT;
                    lights = false;
                    break;
                case CHANNEL_ID_POST_RECORD:
                    name = CHANNEL_NAME_RECORDED;
                    importance = NotificationManager.IMPORTANCE_MAX;
                    lights = true;
                    break;
                default:
                    name = CHANNEL_NAME_RECORDING;
                    importance = NotificationManager.IMPORTANCE_DEFAULT;
                    lights = false;
            }
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            // Configure the notification channel.
            mChannel.enableLights(lights);
            mChannel.setSound(null,null);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}

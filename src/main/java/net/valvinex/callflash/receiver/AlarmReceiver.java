/*
 * Schedules an exact wake-up alarm one hour before a theme's lease ends and, when it fires, posts
 * a high-priority notification that opens the app's main activity. setAlarm and cancelAlarms build
 * matching PendingIntents from the same receiver class and request code, so a cancel reaches
 * whatever alarm was set. onReceive takes the theme id extra and hands it to showNotification. On
 * Android O and later, the channel is created before every post.
 */
package net.valvinex.callflash.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.math.BigInteger;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

public class AlarmReceiver extends BroadcastReceiver {
    Context context;
    private static final String NOTIFICATION_CHANNEL = "Expire Theme Notice";

    /**
     * One fixed request code means only one alarm can be pending, because a later setAlarm call
     * replaces the earlier one.
     */
    private static final int RQC_ALARM = 150888;

    public static void setAlarm(Context context, String themeId) {
        // Lease end minus 3,600,000 ms, so a lease ending at 10,000,000 ms fires at 6,400,000. A
        // time already in the past makes the alarm fire right away.
        long whenThemeLeaseExpire = CallLibsPreferencesUtil
                .get().getTimeLeaseTheme(themeId) - 3600000L; //one hour before the lease expires
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("theme_id", themeId);
        // FLAG_UPDATE_CURRENT puts the newest theme id into the existing PendingIntent's extras.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,
                RQC_ALARM, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        getAlarmManager(context).setExact(AlarmManager.RTC_WAKEUP,
                whenThemeLeaseExpire, alarmPendingIntent);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void cancelAlarms(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Extras play no part in PendingIntent matching, so this cancels the pending alarm
        // whatever theme id it carries.
        PendingIntent sender = PendingIntent.getBroadcast(context, RQC_ALARM, intent, 0);
        getAlarmManager(context).cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String themeId = intent.getStringExtra("theme_id");
        showNotification(context, themeId);
    }

    public static void showNotification(Context context, String themeId) {
        Intent intent = new Intent(context, CfEngine.get().getMainActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.cf_notification_ic_small)
                .setContentTitle(CallLibs.get().getAppName())
                .setContentText(context.getString(R.string.cf_notification_message_content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setOngoing(false)
                .setAutoCancel(true);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(context.getString(R.string.cf_notification_message_content))
                .setBigContentTitle(CallLibs.get().getAppName());
        builder.setStyle(bigStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(getNotificationChannel());
            // notification id derived from the theme id, or the current time when there is none
            manager.notify(TextUtils.isEmpty(themeId) ? (int) System.currentTimeMillis()
                    : new BigInteger(themeId.getBytes()).intValue(), builder.build());
        } else {
            // The fixed id 0 makes each new notification replace the previous one.
            manager.notify(0, builder.build());
        }
    }

    /**
     * The channel's id and its user-visible name are the same string.
     */
    private static NotificationChannel getNotificationChannel() {
        return new NotificationChannel(NOTIFICATION_CHANNEL,
                NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
    }
}

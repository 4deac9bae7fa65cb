/*
 * Schedules two weekly reminder alarms and turns each firing into one notification. pushSunday and
 * pushWednesday each register a repeating RTC_WAKEUP alarm that broadcasts its own action to
 * NotifyReceiver, which then calls push with a message. All three methods share the default
 * SharedPreferences. A per-day boolean stops an alarm from being registered twice, and a shared
 * setup timestamp lets push drop any firing that comes within ten minutes of the latest setup.
 * Exceptions are caught and printed, so callers never see one.
 */
package com.prirorel.noti;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renlero.welcome.ExecutorActivity;

import java.util.Calendar;

public class NotifyAlarmManager {


    /**
     * Only the first successful call registers the alarm. Later calls return at the flag check, so
     * a new time or interval here takes effect only after that preference is cleared.
     */
    public static void pushSunday(Context context) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (prefs.getBoolean("xoxo_alarm_sunday", false)) {
                Log.i("NotifyReceiver", "had setup pushSunday");
                return;
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                Log.i("NotifyReceiver", "AlarmManager is null");
                return;
            }

            Intent intent = new Intent(context, NotifyReceiver.class);
            intent.setAction("com.prirorel.noti.SUNDAY");
            // Request code 0 is also used for the Wednesday alarm, but the two PendingIntents stay
            // distinct because their actions differ. cancel drops any alarm already registered for
            // this same intent.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            am.cancel(pIntent);

            // Moves the current date to Sunday of the current week at 20:00:00 and leaves the
            // milliseconds as they are. If that moment has already passed, AlarmManager delivers
            // the first alarm right away, and the ten-minute check in push absorbs that firing.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // INTERVAL_DAY * 7 is 604,800,000 ms, so the alarm repeats weekly from the first
            // trigger.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pIntent);

            // The flag is written only after setRepeating returns, so an exception earlier leaves
            // it unset and the next call tries again.
            prefs.edit().putBoolean("xoxo_alarm_sunday", true).apply();
            prefs.edit().putLong("xoxo_alarm_setup_time", System.currentTimeMillis()).apply();

            Log.i("NotifyReceiver", "setup pushSunday");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pushWednesday(Context context) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (prefs.getBoolean("xoxo_alarm_wed", false)) {
                Log.i("NotifyReceiver", "had setup pushWednesday");
                return;
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                Log.i("NotifyReceiver", "AlarmManager is null");
                return;
            }


            Intent intent = new Intent(context, NotifyReceiver.class);
            intent.setAction("com.prirorel.noti.WEDNESDAY");
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pIntent);

            Calendar calendar = Calendar.getInstance();
            // Uses the same current-week adjustment as pushSunday, here for Wednesday at 21:00:00.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pIntent);

            prefs.edit().putBoolean("xoxo_alarm_wed", true).apply();
            // Overwrites any timestamp the Sunday setup stored, so the window in push is measured
            // from whichever setup ran last.
            prefs.edit().putLong("xoxo_alarm_setup_time", System.currentTimeMillis()).apply();

            Log.i("NotifyReceiver", "setup pushWednesday");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * NotifyReceiver calls this when an alarm fires. It posts the text as a high-priority
     * notification that opens ExecutorActivity.
     */
    static void push(Context context, String text) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // A missing timestamp defaults to now, giving a delta near zero, so nothing shows
            // until a setup method has stored a time. Example: a setup at 20:00:00 followed by an
            // immediate past-due alarm at 20:00:01 gives a delta of 1,000 ms. That is below
            // 600,000 ms, so the push is skipped.
            long setup_at = prefs.getLong("xoxo_alarm_setup_time", System.currentTimeMillis());
            long delta = System.currentTimeMillis() - setup_at;
            if (delta < (10 * 60 * 1000L))
            {
                Log.i("NotifyReceiver", "Cancel push" );
                return;
            }

            String id = "xoxo_noti_chanel";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                Log.i("NotifyReceiver", "notificationManager = null ");
                return;
            }

            // Icon and title are looked up by resource name at runtime. If a name does not
            // resolve, getIdentifier returns 0 and the lookup throws, which the outer catch logs.
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName())))
                    .setContentTitle(context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName()));

            // Android 8.0 and later need a channel. Creating one again with an existing id is
            // allowed, so this can run on every push.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(id, context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(id);
            }

            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside an
            // activity context.
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    new Intent(context, ExecutorActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            Notification ntf = builder.build();
            ntf.contentIntent = intent;
            ntf.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1105 makes each push replace the previous notification instead of
            // stacking it.
            notificationManager.notify(1105, ntf);

            Log.i("NotifyReceiver", "push " + text);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("NotifyReceiver", "notificationManager = " + e.getMessage());
        }
    }


}

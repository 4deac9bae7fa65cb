/*
 * Handles the two weekly alarm broadcasts. Each action is mapped to a string resource looked up by
 * name, and that text goes to NotifyAlarmManager.push while a partial wake lock is held.
 */
package com.prirorel.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i("NotifyReceiver", "Receiver action" );

            // An intent without an action returns here, before any wake lock is taken.
            if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            // The partial wake lock keeps the CPU running while the notification is built. If the
            // lock can't be obtained, that is logged and the work goes on without it.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = null;
            try {
                if (pm != null)
                    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifyReceiver");
                if (wl != null)
                    wl.acquire();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Any other action matches no case and only takes and releases the lock.
            switch (intent.getAction())
            {
                case "com.prirorel.noti.SUNDAY":
                {
                    Log.i("NotifyReceiver", "Receiver action SUNDAY" );

                    String message = context.getString(context.getResources().getIdentifier("xoxo_message_sunday", "string", context.getPackageName()));
                    NotifyAlarmManager.push(context, message);
                }
                break;

                case "com.prirorel.noti.WEDNESDAY":
                {
                    Log.i("NotifyReceiver", "Receiver action WEDNESDAY" );

                    String message = context.getString(context.getResources().getIdentifier("xoxo_message_wed", "string", context.getPackageName()));
                    NotifyAlarmManager.push(context, message);
                }
                break;
            }

            // The lock is released after push returns; push catches its own exceptions.
            if (wl != null) {
                try {
                    wl.release();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Broadcast handler that does nothing while recording is disabled; otherwise it starts the
 * recorder service directly when the app is in the foreground and opens StartServiceActivity
 * instead when it is not.
 */
package app.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.MainApplication;

import unnamed.AppSettings;

public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // disabled
        if (!AppSettings.isRecordingEnabled()) {
            return;
        }

        if (MainApplication.isInForeground) {
            // chạy service ngay
            CallRecorderService.launch(context);
        } else {
            // chạy activity trước
            StartServiceActivity.start(context);
        }
    }
}

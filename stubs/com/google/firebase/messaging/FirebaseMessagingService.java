/* Stand-in for firebase-messaging's FirebaseMessagingService, which is not served here: a plain Service whose callbacks subclasses override. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each data message; the base does nothing. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the push token changes; the base does nothing. */
    public void onNewToken(String token) {
    }

    /** No messages are delivered here, so a start request has nothing to do and the service stops. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Tags the given intent with broadcastId under the extra broadcast and sends it through the
 * application's LocalBroadcastManager, so only receivers in this process get it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcaster extends SelfTyped<Object, LocalBroadcaster> {

    public static void sendLocalBroadcast(Context context, long broadcastId, Intent intent) {
        intent.putExtra("broadcast", broadcastId);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}

/*
 * Forwards every broadcast it receives to a new CallLibsRebootReceiver, reusing its service-start
 * logic.
 */
package net.valvinex.calllibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallLibsBootReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    new CallLibsRebootReceiver().onReceive(context, intent);
  }
}

/*
 * Receives a broadcast and restarts phone-state monitoring. It reads the call screen, flashlight
 * and end-call dialog switches from preferences before choosing how to start.
 */
package net.valvinex.calllibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.valvinex.calllibs.activity.CallLibsStartServiceActivity;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;

public class CallLibsRebootReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    CallLibsPreferencesUtil rPrefManager = CallLibsPreferencesUtil.get();
    boolean isEnable = rPrefManager.isEnableCallScreen()
        || rPrefManager.isEnableFlashLight() || rPrefManager.isEnableCallEndDialog();

    // Both branches call startService, so the service is started whatever the preference and
    // recorder checks return.
    if(isEnable && !CallLibs.isCallRecorederEnable()) {
      startService(context);
    } else {
      startService(context);
    }
  }

  /**
   * If prepare has run in this process, isAppLive is true and the service starts directly.
   * Otherwise an activity is launched to start it.
   */
  private void startService(Context context) {
    if(CallLibs.get().isAppLive()) {
      CallLibsPhoneStateService.start(context);
    } else {
      CallLibsStartServiceActivity.start(context);
    }
  }
}

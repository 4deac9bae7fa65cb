/*
 * Registers and unregisters one receiver for the actions CrCallRecorderReceiver defines, using the
 * context it was given. startCallReceiver first calls stopCallReceiver, so a repeated start drops
 * the old registration before adding a new one. One receiver instance is created once and reused
 * for every registration.
 */
package net.valvinex.callrecorder.core;

import android.content.Context;
import android.content.IntentFilter;

import net.valvinex.callrecorder.external.CrCallRecorderReceiver;
import net.valvinex.callrecorder.utils.CrLogUtils;

public class CrCallRecordHelper {

    private Context context;
    private CrCallRecorderReceiver callRecorderReceiver;

    public CrCallRecordHelper(Context context) {
        this.context = context;
    }

    public void startCallReceiver() {
        CrLogUtils.showMethodName();
        // On the first start the field is still null, so this call does nothing.
        stopCallReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CrCallRecorderReceiver.ACTION_IN);
            intentFilter.addAction(CrCallRecorderReceiver.ACTION_OUT);
            if (callRecorderReceiver == null)
                callRecorderReceiver = new CrCallRecorderReceiver();
            context.registerReceiver(callRecorderReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            CrLogUtils.logE(e);
        }
    }

    public void stopCallReceiver() {
        try {
            if (callRecorderReceiver != null) {
                // The field is never cleared, so a second stop unregisters an already removed
                // receiver. That throws, and the catch below swallows it.
                context.unregisterReceiver(callRecorderReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

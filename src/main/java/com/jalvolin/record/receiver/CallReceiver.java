package com.jalvolin.record.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalvolin.record.data.CallStorage;
import com.jalvolin.record.data.SettingsStorage;
import com.jalvolin.record.repository.RecorderController;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.yoni.Sqlite.IgnoreListHandler;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Follows the phone state: a call that goes off-hook is recorded unless the settings turn its
 * direction off or its number is on the ignore list; going idle stops the recording.
 */
public class CallReceiver extends BroadcastReceiver {
    private static final String ACTION_NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";

    @Inject RecorderController recorderController;
    @Inject CallStorage storage;
    @Inject SettingsStorage settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both programs share one manifest: under program A's application there is no component.
        if (DI.appComponent() == null) return;
        DI.appComponent().inject(this);
        String action = intent.getAction();

        if (ACTION_NEW_OUTGOING_CALL.equals(action)) {
            storage.setCallNumber(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            storage.setCallType(1);
            return;
        }
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            return;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        String previous = storage.getCallState();
        if (state == null) {
            return;
        }
        if (state.equals(previous)) {
            // The system repeats a state broadcast, with the number only for apps that may read
            // the call log: keep the number from whichever copy has it.
            if (!TextUtils.isEmpty(number) && TextUtils.isEmpty(storage.getCallNumber())) {
                storage.setCallNumber(number);
            }
            return;
        }
        storage.setCallState(state);
        Timber.i("Recorder/ call state %s -> %s", previous, state);

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            storage.setCallNumber(number);
            storage.setCallType(0);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(previous)) {
                // Off-hook without ringing first: a call this phone dialled.
                storage.setCallType(1);
                if (!TextUtils.isEmpty(number)) {
                    storage.setCallNumber(number);
                }
            }
            storage.setCallStartDate(System.currentTimeMillis());
            if (shouldRecord(context)) {
                recorderController.startRecording();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(previous)) {
                recorderController.stopRecording();
            }
        }
    }

    private boolean shouldRecord(Context context) {
        boolean outgoing = storage.getCallType() == 1;
        if (outgoing ? !settings.isRecordOutgoing() : !settings.isRecordIncoming()) {
            return false;
        }
        String number = storage.getCallNumber();
        return TextUtils.isEmpty(number) || new IgnoreListHandler(context).recordHim(number);
    }
}

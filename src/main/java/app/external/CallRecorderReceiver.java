/*
 * Turns call-state callbacks from the PhoneStateReceiver base into commands for
 * CallRecorderService. A call start sends actionStartRecord with the number, a seed string used in
 * the file name, and call type 1 for incoming or 2 for outgoing. A call end sends
 * actionStopRecord. It also caches contact names in the contact preferences, which the service
 * reads to filter and label recordings. Start and end commands are skipped while recording is
 * disabled.
 */
package app.external;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

import unnamed.AppSettings;
import unnamed.AvatarUtils;
import unnamed.CallStateListener;
import unnamed.DebugLog;
import unnamed.PhoneStateReceiver;

public class CallRecorderReceiver extends PhoneStateReceiver implements CallStateListener {
    /**
     * These are the platform's phone-state and new-outgoing-call action names and the phone-number
     * extra key; CallRecord registers for the two actions.
     */
    public static String phoneStateAction = "android.intent.action.PHONE_STATE";
    public static String newOutgoingCallAction = "android.intent.action.NEW_OUTGOING_CALL";
    public static String phoneNumberExtra = "android.intent.extra.PHONE_NUMBER";

    private void saveContact(Context context, String contactId) {

        // Names are cached per number. A number already present is left alone, and an empty lookup
        // result stores nothing, so that contact is looked up again next time.
        SharedPreferences sharedPreferences = AvatarUtils.getContactPreferences(context);
        String name = sharedPreferences.getString(contactId, null);

        if (name != null)
            return;

        // save new contact
        name = AvatarUtils.getContactName(context, contactId);
        if (!TextUtils.isEmpty(name)) {
            sharedPreferences.edit().putString(AvatarUtils.formatNumber(contactId, AvatarUtils.getCountryCode(context)), name).apply();
        }
    }


    @Override
    public void onIncomingCallStarted(Context ctx, String number, Date start) {
        DebugLog.debug(number);

        // A hidden number becomes the placeholder "Incoming", which the service treats as having
        // no contact and for which it offers a rename.
        if (TextUtils.isEmpty(number)) {
            number = "Incoming";
        }

        // disabled
        if (!AppSettings.isRecordingEnabled()) {
            return;
        }

        Intent intent = new Intent(ctx, CallRecorderService.class);
        intent.setAction(CallRecorderService.actionStartRecord);
        intent.putExtra(CallRecorderService.extraPhoneNumber, number);
        intent.putExtra(CallRecorderService.extraCallType, 1);
        intent.putExtra("seed", "Incoming");

        ctx.startService(intent);
    }

    @Override
    public void onCallAnswered(Context context, String number, Date start) {
        DebugLog.debug(number);

        if (TextUtils.isEmpty(number)) {
            number = "Incoming";
        }

        // Caching runs here even when recording is disabled.
        saveContact(context, number);
    }

    @Override
    public void onCallIdle(Context context, String number, Date start) {
        DebugLog.debug(number);
    }

    @Override
    public void onOutgoingCallStarted(Context ctx, String number, Date start) {
        DebugLog.debug(number);

        if (TextUtils.isEmpty(number))
            number = "Outgoing";

        // disabled
        if (!AppSettings.isRecordingEnabled()) {
            return;
        }

        // The placeholder is not a real number, so no contact lookup is done for it.
        if (!number.equals("Outgoing")) {
            saveContact(ctx, number);
        }

        Intent intent = new Intent(ctx, CallRecorderService.class);
        intent.setAction(CallRecorderService.actionStartRecord);
        intent.putExtra(CallRecorderService.extraPhoneNumber, number);
        intent.putExtra(CallRecorderService.extraCallType, 2);
        intent.putExtra("seed", "Outgoing");

        ctx.startService(intent);
    }

    @Override
    public void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        DebugLog.debug(number);

        // disabled
        if (!AppSettings.isRecordingEnabled()) {
            return;
        }

        // Stop intents carry no seed, and the number sent here is not used when saving;
        // saveRecording relies on the state kept from the start request.
        Intent service = new Intent(ctx, CallRecorderService.class);
        service.putExtra(CallRecorderService.extraPhoneNumber, number);
        service.putExtra(CallRecorderService.extraCallType, 2);
        service.setAction(CallRecorderService.actionStopRecord);
        ctx.startService(service);
    }

    @Override
    public void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        DebugLog.debug(number);

        // disabled
        if (!AppSettings.isRecordingEnabled()) {
            return;
        }

        Intent service = new Intent(ctx, CallRecorderService.class);
        service.putExtra(CallRecorderService.extraPhoneNumber, number);
        service.putExtra(CallRecorderService.extraCallType, 1);
        service.setAction(CallRecorderService.actionStopRecord);
        ctx.startService(service);
    }
}

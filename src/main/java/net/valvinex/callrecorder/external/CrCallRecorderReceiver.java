/*
 * Turns call lifecycle callbacks from CrPhoneCallReceiver into start and stop intents for the
 * service class supplied by CallLibs. Extra call type 1 marks incoming calls and 2 marks outgoing
 * ones. The start and stop handlers only send intents while CrPrefManager reports call recording
 * enabled. On ring and on outgoing start, a looked-up contact name is cached in the contact
 * SharedPreferences. On ring, this caching runs whether or not recording is enabled.
 */
package net.valvinex.callrecorder.external;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;

public class CrCallRecorderReceiver extends CrPhoneCallReceiver implements CrConsts {
  /**
   * Platform action names for phone state changes and outgoing calls, plus the extra key that
   * carries the number.
   */
  public static String ACTION_IN = "android.intent.action.PHONE_STATE";
  public static String ACTION_OUT = "android.intent.action.NEW_OUTGOING_CALL";
  public static String EXTRA_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";

  /**
   * Only caches the contact name at ring time; recording starts later, in onIncomingCallAnswered.
   */
  @Override protected void onIncomingCallReceived(Context context, String number, Date start) {
    CrLogUtils.logD(number);
    // A missing number is replaced by the placeholder "Incoming", which is then used as the prefs
    // key.
    if (TextUtils.isEmpty(number)) {
      number = "Incoming";
    }
    SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(context);
    // The lookup runs only when nothing is stored under the raw number, but the name is saved
    // under the key built from the number and the device area code.
    if (contactPrefs.getString(number, null) == null) {
      String contactName = CrCallRecorderUtils.lookupContactName(context, number);
      if (!TextUtils.isEmpty(contactName)) {
        contactPrefs.edit()
            .putString(CrCallRecorderUtils.buildContactKey(number, CrCallRecorderUtils.getAreaCode(context)), contactName)
            .apply();
      }
    }
  }

  @Override protected void onIncomingCallAnswered(Context context, String number, Date start) {
    CrLogUtils.logD(number);
    if (TextUtils.isEmpty(number)) {
      number = "Incoming";
    }
    // The placeholder is applied before this check, so the service receives "Incoming" when the
    // number is absent.
    if (!CrPrefManager.isEnableCallRecord()) return;
    Intent intent = new Intent(context, CallLibs.getPhoneServiceClass());
    intent.setAction("action_start_record");
    intent.putExtra("extra_phone_number", number);
    // Type 1 means incoming; "seed" repeats the direction as a string.
    intent.putExtra("extra_call_type", 1);
    intent.putExtra("seed", "Incoming");
    context.startService(intent);
  }

  @Override protected void onOutgoingCallStarted(Context context, String number, Date start) {
    CrLogUtils.logD(number + " " + CrPrefManager.isEnableCallRecord());
    if (TextUtils.isEmpty(number)) {
      number = "Outgoing";
    }
    if (!CrPrefManager.isEnableCallRecord()) return;

    // The "Outgoing" placeholder has no real number to resolve, so the contact lookup is skipped.
    if (!number.equals("Outgoing")) {
      SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(context);
      if (contactPrefs.getString(number, null) == null) {
        String contactName = CrCallRecorderUtils.lookupContactName(context, number);
        if (!TextUtils.isEmpty(contactName)) {
          contactPrefs.edit()
              .putString(CrCallRecorderUtils.buildContactKey(number, CrCallRecorderUtils.getAreaCode(context)), contactName)
              .apply();
        }
      }
    }
    CrLogUtils.logD(CallLibs.getPhoneServiceClass().getSimpleName());
    Intent intent = new Intent(context, CallLibs.getPhoneServiceClass());
    intent.setAction("action_start_record");
    intent.putExtra("extra_phone_number", number);
    intent.putExtra("extra_call_type", 2);
    intent.putExtra("seed", "Outgoing");
    context.startService(intent);
  }

  /**
   * Missed calls are only logged; no intent is sent, because recording starts only when a call is
   * answered or placed.
   */
  @Override protected void onMissedCall(Context context, String number, Date start) {
    CrLogUtils.logD(number);
  }

  @Override protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
    CrLogUtils.logD(number);
    // The stop intent carries the number exactly as received, without placeholder substitution, so
    // it may be empty even when the start intent carried "Outgoing".
    if (!CrPrefManager.isEnableCallRecord()) return;
    Intent intent = new Intent(context, CallLibs.getPhoneServiceClass());
    intent.putExtra("extra_phone_number", number);
    intent.putExtra("extra_call_type", 2);
    intent.setAction("action_stop_record");
    context.startService(intent);
  }

  @Override protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
    CrLogUtils.logD(number);
    // This mirrors the outgoing end handler but uses type 1, so the service can match it to the
    // incoming start.
    if (!CrPrefManager.isEnableCallRecord()) return;
    Intent intent = new Intent(context, CallLibs.getPhoneServiceClass());
    intent.putExtra("extra_phone_number", number);
    intent.putExtra("extra_call_type", 1);
    intent.setAction("action_stop_record");
    context.startService(intent);
  }
}

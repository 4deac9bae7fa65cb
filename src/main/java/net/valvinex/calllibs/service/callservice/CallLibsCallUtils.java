/*
 * Static helpers for a call screen. They turn telecom call states and durations into display text,
 * choose the name to show for a caller, build the intent for the in-call activity, and query or
 * request the default dialer role. The ringing helpers create a looping ringtone player and a
 * repeating vibration and return both, so the caller owns stopping and releasing them.
 * requestDefaultCallerSetup needs an Activity as its context and is gated by
 * canChangeDefaultDialer, which checks stored preferences before the platform.
 */
package net.valvinex.calllibs.service.callservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.valvinex.calllibs.R;
import net.valvinex.calllibs.activity.CallLibsComingCallNewApiActivity;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.helper.CallLibsConsts;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

public class CallLibsCallUtils implements CallLibsConsts {
    private static final String ACTION_CHANGE_DEFAULT_DIALER = "android.telecom.action.CHANGE_DEFAULT_DIALER";
    private static final String EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME = "android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME";

    /**
     * Any state not listed, such as dialing or connecting, keeps the dialing label. A disconnected
     * call shows the busy text when hasCause is true and the ended text otherwise.
     */
    public static String getCallStateString(Context context, int callState, boolean hasCause) {
        int stringId = R.string.calllib_dialer_call_dialing;

        switch (callState) {
            case Call.STATE_RINGING:
                stringId = R.string.calllib_dialer_call_incoming_call;
                break;
            case Call.STATE_ACTIVE:
                stringId = R.string.calllib_dialer_calling;
                break;
            case Call.STATE_HOLDING:
                stringId = R.string.calllib_dialer_call_holding;
                break;
            case Call.STATE_DISCONNECTED:
                int callEndMessage = hasCause ? R.string.calllib_dialer_call_busy : R.string.calllib_dialer_call_end;
                stringId = callEndMessage;
                break;
        }
        return context.getString(stringId);
    }

    /**
     * The flag and the contact are stored under the keys "coming_call" and "contact_info", so
     * whatever reads them has to use the same keys.
     */
    public static Intent getCallIntent(Context context, CallLibsContactBean contactInfo, boolean isComingCall) {
        return new Intent(context, CallLibsComingCallNewApiActivity.class).putExtra("coming_call", isComingCall)
                .putExtra("contact_info", contactInfo);
    }

    /**
     * Formats a duration as mm:ss, with minutes going past 59 for long calls: 3,725,000 ms is
     * 3725 s, so "62:05". A call of 800 ms up to a second shows "00:01" rather than "00:00".
     */
    public static String getStringFormat(long totalMillis) {
        long second = TimeUnit.MILLISECONDS.toSeconds(totalMillis);
        long minute = second / 60;
        second %= 60;
        if (totalMillis >= 800 && totalMillis < 1000) {
            second = 1;
        }
        return getNumberString(minute) + ":" + getNumberString(second);
    }

    /**
     * Pads only single digits: 5 becomes "05", while 12 and 62 are returned as they are.
     */
    private static String getNumberString(long number) {
        String val = "";
        if (number > 9) {
            return String.valueOf(number);
        }
        val += "0" + number;
        return val;
    }

    /**
     * If no app handles the sms: URI, or starting it fails in any other way, the exception is
     * caught and a toast is shown instead.
     */
    public static void openSmsComposer(Context activity, String phoneNumber) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.calllib_missed_call_not_found_sms, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null contact gives the platform's unknown-name text. An empty name, or one equal to that
     * text ignoring case, is replaced by the number. If the number is empty too, the original
     * display name is returned, even when it is empty or the unknown text.
     */
    public static String getCallerName(Context context, CallLibsContactBean contactInfo) {
        String unknownText = getUnknownContactName(context);

        if (contactInfo == null) {
            return unknownText;
        }

        String name = contactInfo.getDisplayName();
        if (TextUtils.isEmpty(name) || unknownText.equalsIgnoreCase(name)) {
            name = contactInfo.getNumber();
            if (TextUtils.isEmpty(name)) {
                name = contactInfo.getDisplayName();
            }
        }
        return name;
    }


    public static boolean canChangeDefaultDialer(Context context) {
        if (CallLibsPreferencesUtil.get().getPrevChangeDialerStatus()) {
            return true;
        }

        // Without a stored earlier status, only API 28 qualifies (P inclusive, Q exclusive). Even
        // then it needs an activity that resolves the change-dialer intent and preferences that
        // allow another request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PackageManager mgr = context.getPackageManager();
            return getDefaultCallerSetupIntent(context).resolveActivity(mgr) != null && CallLibsPreferencesUtil.get().canChangeDefaultDialer();
        }
        return false;
    }

    /**
     * Returns the package of the first activity PackageManager lists for ACTION_DIAL, so with
     * several dialers the result follows that list's order. No match, or any exception, yields an
     * empty string.
     */
    public static String getSystemDialerPackageName(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
            if (apps.isEmpty() == false) {
                return apps.get(0).activityInfo.applicationInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * context is cast to Activity, so an application or service context throws ClassCastException.
     * The result arrives in the activity's onActivityResult with request code 3000. The request
     * time is logged whenever the gate passed.
     */
    public static void requestDefaultCallerSetup(Context context) {
        if (!canChangeDefaultDialer(context)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).startActivityForResult(getDefaultCallerSetupIntent(context), 3000);
        }
        CallLibsPreferencesUtil.get().logRequestDefaultCallerTime();
    }

    private static Intent getDefaultCallerSetupIntent(Context context) {
        return new Intent(ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
    }

    /**
     * Any exception while querying telecom is caught and reported as false, including the one from
     * a null default dialer package.
     */
    public static boolean appIsDefaultCaller(Context context) {
        try {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telecomManager != null && telecomManager.getDefaultDialerPackage().equals(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is released straight
     * away, so the ten-minute timeout never keeps it held.
     */
    public static void wakeupScreen(Context context) {
        if (context.getSystemService(Context.POWER_SERVICE) != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            wakeLock.acquire(600000L /*10 minutes*/);
            wakeLock.release();
        }
    }

    /**
     * The pattern is 1000 ms off, then 1800 ms on, twice. Repeat index 0 restarts it until the
     * returned Vibrator is cancelled. When vibration is off, the Vibrator is still returned,
     * untouched.
     */
    static Vibrator vibrateDevice(Context context) {
        CallLibsLogUtils.showMethodName();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (isVibrateEnable(context)) {
            v.vibrate(new long[]{1000, 1800, 1000, 1800}, 0);
        }

        return v;
    }

    /**
     * Checks run in priority order: silent mode gives false, vibrate mode gives true, and a ring
     * volume of 0 gives false. Next, API 22 and older accept the legacy ringer vibrate setting
     * when it is on or only-silent. Otherwise the system "vibrate_when_ringing" value decides, and
     * a missing value counts as off. A null AudioManager gives false.
     */
    private static boolean isVibrateEnable(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return false;
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                return true;
            } else if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                return false;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                    && (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON
                    || audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT)) {
                return true;
            } else if (Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The player is returned even when the ring volume is 0 or setup throws; in those cases it was
     * never started, and the caller must still release it. Once started, it loops the default
     * ringtone on the ring stream until stopped.
     */
    static MediaPlayer playRingtone(Context context) {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMediaPlayer;
    }

    /**
     * A missing PowerManager counts as not interactive.
     */
    public static boolean isInteractive(Context context) {
        PowerManager powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powermanager != null && powermanager.isInteractive();
    }

    /**
     * getCallerName compares display names against this string to spot placeholder names.
     */
    public static String getUnknownContactName(Context context) {
        return context.getString(android.R.string.unknownName);
    }
}

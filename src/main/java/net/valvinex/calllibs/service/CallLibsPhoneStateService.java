/*
 * Runs as a sticky foreground service that follows the phone's call state and drives the call
 * features around it. While a call rings it blinks the flashlight and shows an overlay
 * incoming-call screen, and when a call ends it can show an after-call screen. Call-state
 * callbacks and event-bus actions (answer, decline, hang up) write the same per-call fields. The
 * IDLE callback reads those fields to decide whether the call was missed, then resets them.
 * onCreate posts the foreground notification first, then registers the receiver, the event bus and
 * the call-state listener, and finally sets up the call recorder API.
 */
package net.valvinex.calllibs.service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsBootReceiver;
import net.valvinex.calllibs.CallLibsCallRecorderServiceApi;
import net.valvinex.calllibs.CallLibsScreenType;
import net.valvinex.calllibs.R;
import net.valvinex.calllibs.activity.CallLibsMissCallActivity;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.event.CallLibsCallHandleActionEvent;
import net.valvinex.calllibs.event.CallLibsOnPhoneStateServiceRestart;
import net.valvinex.calllibs.helper.CallLibsContactManager;
import net.valvinex.calllibs.helper.CallLibsFlashBlinkHelper;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPermissionUtil;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;
import net.valvinex.calllibs.view.CallLibsRingIncomingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallLibsPhoneStateService extends Service {

    private static final String CHANNEL_CALL = "channel_call";
    private static final String CHANNEL_NAME = "notification";

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private CallLibsFlashBlinkHelper flashBlinkHelper;
    private CallLibsCallRecorderServiceApi callLibsCallRecorderServiceApi;
    private BroadcastReceiver bootReceiver;
    /**
     * Overlay shown while ringing; it is non-null only until the next OFFHOOK or IDLE callback
     * closes it.
     */
    private CallLibsRingIncomingView ringIncomingView;

    /**
     * Stays set until the first call-state callback, which reports the state current at
     * registration rather than a change, so that callback is skipped.
     */
    private boolean initTime = true;
    /**
     * Per-call flags and values, all cleared together on IDLE. isDeclineCall is set only by a
     * HANGUP or DECLINE event, and isComingCall only by RINGING.
     */
    private boolean isDeclineCall;
    private boolean isMissedCall;
    private boolean isComingCall;
    /**
     * Clock time of the latest RINGING or OFFHOOK callback in 12-hour form; for example, 14:05
     * gives "02:05 PM".
     */
    private String callStartTimeString;
    /**
     * Millisecond timestamp of the answer, 0 while unanswered. It is set by an ANSWER event or by
     * the first OFFHOOK of an incoming call that was not declined.
     */
    private long startAnswerTime;
    private String ringingNumber;

    /**
     * Uses startForegroundService, so on Android O and later the service must call startForeground
     * soon after starting, which onCreate does first.
     */
    public static void start(Context context) {
        ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), CallLibsPhoneStateService.class));
    }

    /**
     * Starts the service only when at least one of the four features that need call-state tracking
     * is enabled; otherwise it does nothing.
     */
    public static void startIfPossible(Context context) {
        CallLibsPreferencesUtil preferences = CallLibsPreferencesUtil.get();
        if (preferences.isEnableCallScreen()
                || preferences.isEnableFlashLight()
                || CallLibsCallRecorderServiceApi.isEnableCallRecorder()
                || preferences.isEnableCallEndDialog()) {

            CallLibsPhoneStateService.start(context);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallLibsPhoneStateService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundService();
        registerBootReceiver();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                if (initTime) {
                    initTime = false;
                    return;
                }
                // Exceptions from handling a state are printed, so one failure does not escape the
                // listener callback.
                try {
                    doOnCallStateChanged(state, phoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Without a telephony manager, onCreate returns before the recorder API is made. The null
        // checks in onStartCommand, onTaskRemoved and onDestroy cover that case.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            CallLibsLogUtils.logE("Telephone Manager is unavailable!");
            return;
        }

        callLibsCallRecorderServiceApi = new CallLibsCallRecorderServiceApi(this);
        callLibsCallRecorderServiceApi.onCreate();
    }

    private void registerBootReceiver() {
        try {
            // Unregistering first keeps repeated calls from stacking receivers. On the first call
            // nothing is registered yet, and the resulting exception is only printed.
            unregisterReceiver(bootReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction("android.intent.action.QUICKBOOT_POWERON");
            filter.addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // The receiver is registered at run time for these broadcasts and lives as long as the
            // service, which unregisters it in onDestroy.
            bootReceiver = new CallLibsBootReceiver();
            registerReceiver(bootReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startForegroundService() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_CALL, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_CALL);

        // The notification opens the custom main-activity intent from CallLibs when one is set,
        // else an explicit intent for the main activity class. Request code 0 with
        // FLAG_UPDATE_CURRENT makes every call update the same pending intent.
        Intent intent = new Intent(this, CallLibs.get().getMainActivity());
        Intent mainActivityIntent = CallLibs.get().getMainActivityIntent();
        builder.setContentIntent(PendingIntent.getActivity(this, 0, mainActivityIntent != null ? mainActivityIntent : intent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContentTitle(CallLibs.get().getAppName());
        builder.setContentText(getString(R.string.calllib_notification_app_running));
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setSmallIcon(R.drawable.cl_notification_ic);
        // Notification priority only matters before Android O, where channels take over. On N and
        // N_MR1 it is raised to max, overriding the low value set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
        }
        // Because the id 123 is fixed, the repeated calls from onStartCommand and onTaskRemoved
        // replace one notification rather than adding more.
        startForeground(123, builder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * Runs the per-call state machine. RINGING then IDLE with no event counts as missed. RINGING,
     * OFFHOOK, IDLE counts as answered. A DECLINE event before IDLE makes the call neither.
     * OFFHOOK without RINGING is an outgoing call, so isComingCall stays false and neither flag is
     * set.
     */
    private void doOnCallStateChanged(int state, String number) {
        // Creates a flash blink helper if none is active
        if (flashBlinkHelper == null || flashBlinkHelper.isStop()) {
            flashBlinkHelper = new CallLibsFlashBlinkHelper(this.getApplicationContext());
        }

        // The number comes with RINGING only; the later states of that call reuse it.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            ringingNumber = number;
        } else if (TextUtils.isEmpty(number)) {
            number = ringingNumber;
        }
        // The lookup may return null; the after-call screen below is shown only for a non-null
        // contact.
        CallLibsContactBean contactBean = CallLibsContactManager.getContactByPhoneNumber(CallLibsPhoneStateService.this, number);
        // When the app is the default caller, both the overlay and the after-call screen in this
        // method are skipped.
        boolean isDefaultApp = CallLibsCallUtils.appIsDefaultCaller(CallLibsPhoneStateService.this);

        // Every OFFHOOK overwrites the time taken at RINGING, so an answered or outgoing call
        // shows when it went off-hook.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            updateCallStateStringValue();
        }

        if (state == TelephonyManager.CALL_STATE_IDLE
                || state == TelephonyManager.CALL_STATE_OFFHOOK) {

            if (ringIncomingView != null) {
                ringIncomingView.closeView();
                ringIncomingView = null;
            }

            // An incoming call that goes off-hook without a decline was answered (on the phone or
            // through the event bus); one that reaches idle unanswered and not declined is missed.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK
                    && isComingCall && !isDeclineCall && startAnswerTime <= 0) {
                startAnswerTime = System.currentTimeMillis();
            }
            if (state == TelephonyManager.CALL_STATE_IDLE
                    && !isDeclineCall && startAnswerTime <= 0 && isComingCall) {
                isMissedCall = true;
            }

            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (TextUtils.isEmpty(callStartTimeString)) {
                    updateCallStateStringValue();
                }
            }

            // Bật màn hình Miss Call nếu ứng dụng không phải là ứng dụng gọi mặc định.
            if (!isDefaultApp
                    && state == TelephonyManager.CALL_STATE_IDLE
                    && contactBean != null
                    && CallLibsPreferencesUtil.get().isEnableCallEndDialog()
                    && CallLibs.get().getEndCallDialogOptions().getScreenType() == CallLibsScreenType.MISSED_CALL) {
                // A local copy, so swapping in the duration leaves the field unchanged.
                String callStartTimeString = this.callStartTimeString;
                // When the call was answered, the shown time is replaced by the call duration.
                if (startAnswerTime > 0) {
                    // Example: a call answered at 1,000,000 ms that goes idle at 1,065,000 ms
                    // gives a duration of 65,000 ms for getStringFormat.
                    long callDuration = System.currentTimeMillis() - startAnswerTime;
                    callStartTimeString = CallLibsCallUtils.getStringFormat(callDuration);
                }
                // The missed flag computed above is passed on together with the contact and the
                // time text.
                CallLibsMissCallActivity.start(CallLibsPhoneStateService.this, contactBean, isMissedCall, callStartTimeString);
            }

            // Resetting here, after the screen was started, makes the next call begin with fresh
            // per-call state.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                isMissedCall = false;
                isDeclineCall = false;
                isComingCall = false;
                startAnswerTime = 0;
                callStartTimeString = null;
                ringingNumber = null;
            }

            if (flashBlinkHelper != null)
                flashBlinkHelper.stop();

        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            isComingCall = true;
            // Màn hình cuộc gọi đến
            if (TextUtils.isEmpty(callStartTimeString)) {
                updateCallStateStringValue();
            }

            if (CallLibsPreferencesUtil.get().isEnableFlashLight()) {
                // Enable flashlight
                if (CallLibsPermissionUtil.allow(this, Manifest.permission.CAMERA)) {
                    if (flashBlinkHelper != null) {
                        flashBlinkHelper.start();
                    }
                } else {
                    // Without camera permission the flash feature is switched off in preferences
                    // instead of being tried again on every ring.
                    CallLibsPreferencesUtil.get().setEnableFlashLight(false);
                }
            }// End  flashlight

            // Gọi màn hình cuộc gọi đến
            if (CallLibsPreferencesUtil.get().isEnableCallScreen() && !isDefaultApp) {
                // Wakes the screen before showing the overlay over other apps, themed with the
                // theme chosen for the contact.
                CallLibsCallUtils.wakeupScreen(CallLibsPhoneStateService.this);

                CallLibsContactThemeDatabase database = new CallLibsContactThemeDatabase(getApplicationContext());
                CallLibsThemesItem themeBean = database.getChosenTheme(CallLibsPhoneStateService.this, contactBean.getContactId());

                //Khởi tạo đối tượng View
                ringIncomingView = (CallLibsRingIncomingView) View.inflate(getApplicationContext(), R.layout.calllibs_view_theme_ring_incoming, null);
                ringIncomingView.enableDrawOnOtherApps(true).initViewManual();

                //Truyền dữ liệu hiển thị
                ringIncomingView.setContactInfo(contactBean);
                ringIncomingView.setThemeBean(themeBean);

                //Play ringing
                ringIncomingView.play();
            }// End call screen
        }
    }

    /**
     * Formats the current time as a 12-hour clock in the US locale, so the AM/PM marker is always
     * in English.
     */
    private void updateCallStateStringValue() {
        SimpleDateFormat outputFormat = new SimpleDateFormat(
                "hh:mm a", Locale.US);
        Date date = new Date();
        callStartTimeString = outputFormat.format(date);
    }

    /**
     * Stops listening with LISTEN_NONE and unregisters the receiver and the event bus, so a
     * destroyed instance gets no more callbacks or events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (callLibsCallRecorderServiceApi != null) {
            callLibsCallRecorderServiceApi.onDestroy(this);
        }

        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }

        bootReceiver = null;
        EventBus.getDefault().unregister(this);
        telephonyManager = null;
        phoneStateListener = null;
        callLibsCallRecorderServiceApi = null;
    }

    /**
     * Each start posts the foreground notification again; START_STICKY asks the system to recreate
     * the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (callLibsCallRecorderServiceApi != null) {
            callLibsCallRecorderServiceApi.onStartCommand(this, intent);
        }
        startForegroundService();
        return Service.START_STICKY;
    }

    /**
     * When the app's task is removed, the recorder API is told, the notification is posted again
     * and a restart event goes to other subscribers; failures are only printed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            if (callLibsCallRecorderServiceApi != null) {
                callLibsCallRecorderServiceApi.onTaskRemoved(this, rootIntent);
            }
            startForegroundService();
            EventBus.getDefault().post(new CallLibsOnPhoneStateServiceRestart());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the posting thread, EventBus's default thread mode. HANGUP and DECLINE both count as
     * a decline. ANSWER stamps the answer time first, and the later OFFHOOK keeps that time
     * because it only fills an unset value. Other events are ignored.
     */
    @Subscribe
    public void onCallHandleActionEvent(CallLibsCallHandleActionEvent event) {
        if (event == null) {
            return;
        }
        CallLibsLogUtils.logD(event.getEvent().name());
        switch (event.getEvent()) {
            case HANGUP:
            case DECLINE:
                isDeclineCall = true;
                break;
            case ANSWER:
                startAnswerTime = System.currentTimeMillis();
                break;
        }
    }
}

/*
 * Records phone calls on behalf of an Android Service that forwards its lifecycle calls here.
 * onCreate starts a call receiver, may put the service in the foreground with a quiet
 * notification, and registers a boot receiver. onStartCommand dispatches on the intent action.
 * Start record resolves the number, applies the excluded-number and record-from filters, then
 * prepares and starts a MediaRecorder that writes to a new file. Stop record saves a CrCall row
 * with name and duration, may notify or open the end-call screen, and finalizes the file. The
 * recorder, file, number, call type and timestamps are instance state shared between the start and
 * stop actions.
 */
package net.valvinex.callrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsCallRecorderServiceApi;
import net.valvinex.calllibs.CallLibsScreenType;
import net.valvinex.calllibs.activity.CallLibsStartServiceActivity;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.core.CrCallRecordHelper;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.calllibs.CallLibsBootReceiver;
import net.valvinex.callrecorder.external.CrCallEndActivity;
import net.valvinex.callrecorder.external.CrCallRecorderConst;
import net.valvinex.callrecorder.external.CrCallRecorderReceiver;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Not a Service itself: the hosting service passes itself or a Context into each call, and this
 * object keeps the recording state between those calls.
 */
public class CrCallRecorderServiceApi implements CrConsts {

    /**
     * The same id is cancelled in onDestroy, so the foreground notification goes away with the
     * service.
     */
    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 322;
    /**
     * Channel id shared by the foreground notification and both call notifications; it is created
     * only inside startForegroundService, on API 26 and later.
     */
    private static final String CHANNEL_CALL_RECORDER = "channel_call_recorder";
    /**
     * RemoteInput stores the typed name under this key, and showRenameNotification reads the reply
     * results back by the same key.
     */
    private static final String KEY_RENAME = "key_rename";
    /**
     * Extra that carries the saved call's database id from the rename action back to
     * onStartCommand; a missing extra reads as 0.
     */
    private static final String CALL_ID = "call_id";
    /**
     * Set in prepareAudioRecorder and cleared to null by releaseMediaRecorder.
     */
    private MediaRecorder recorder = null;
    /**
     * onStopRecord treats null as nothing recorded and returns early; releaseMediaRecorder clears
     * it together with the recorder.
     */
    private File audioFile;
    private long callAt;
    /**
     * Set when recorder.start() succeeds; getAudioFileDuration uses the time elapsed since then
     * when the file's metadata gives no duration.
     */
    private long recordAt;
    /**
     * Filled by action_send_phone_number_to_service. It wins over the intent's number when
     * recording starts and is cleared on the stop-record and stop-foreground actions.
     */
    private String phoneNumberInCallService;
    /**
     * Used for filtering, contact lookup and the saved row. The literals Outgoing and Incoming are
     * stored as the name instead of being looked up.
     */
    private String phoneNumber;
    /**
     * 1 selects the incoming texts in the notification; any other value selects the outgoing ones.
     */
    private int callType;
    /**
     * Guards MediaRecorder.stop(), so stop is called only after startRecord has marked the
     * recorder as started.
     */
    private boolean isRecordStarted = false;
    private CrCallRecordHelper callRecordHelper;
    private CrCallRecorderReceiver callReceiver;
    /**
     * Registered at runtime in registerReceiver and unregistered in onDestroy.
     */
    private CallLibsBootReceiver bootReceiver;

    /**
     * ContextCompat uses startForegroundService on API 26 and later and plain startService below
     * that.
     */
    public void start(Context context) {
        Intent startIntent = new Intent(context, CallLibs.getPhoneServiceClass());
        ContextCompat.startForegroundService(context, startIntent);
    }

    /**
     * Called from the service's onCreate. The helper's receiver starts first. The foreground
     * notification is posted only when recording is enabled and call flash is off. The boot
     * receiver is registered last.
     */
    public void onCreate(Service service) {
        callRecordHelper = new CrCallRecordHelper(service);
        callRecordHelper.startCallReceiver();
        if (CrPrefManager.isEnableCallRecord() && !CallLibs.isCallFlashEnable()) {
            startForegroundService(service);
        }
        registerReceiver(service);
    }

    private void registerReceiver(Context context) {
        CrLogUtils.logI("registerReceiver");
        // Unregistering first keeps a repeated call from leaving two boot receivers registered.
        // Any exception, as when nothing has been registered yet, is ignored.
        try {
            context.unregisterReceiver(bootReceiver);
        } catch (Exception e) {
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
        bootReceiver = new CallLibsBootReceiver();
        context.registerReceiver(bootReceiver, intentFilter);
    }

    private void startForegroundService(Service service) {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = CallLibs.get().getAppName();
            NotificationChannel channel = new NotificationChannel(CHANNEL_CALL_RECORDER, name, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            NotificationManager notificationManager = getNotificationManager(service);
            notificationManager.createNotificationChannel(channel);
        }

        Context context = service.getApplicationContext();
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;

        // All three notifications build the main-activity PendingIntent with request code 23 and
        // FLAG_UPDATE_CURRENT, so an equal intent updates the existing PendingIntent rather than
        // adding another.
        pendingIntent = PendingIntent.getActivity(context, 23, CallRecorder.get().getMainActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(context, CHANNEL_CALL_RECORDER)
                .setContentTitle(CallLibs.get().getAppName())
                .setContentText(service.getString(R.string.cr_msg_enable_to_record))
                .setContentIntent(pendingIntent)
                .setShowWhen(false)
                .setOnlyAlertOnce(true);
        // On API 26 and later the channel's low importance governs visibility; this priority takes
        // effect on older versions.
        if (CrPrefManager.isEnableShowIcon()) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }

        builder.setSmallIcon(R.drawable.cr_ic_telephone_auricular_with_cable);
        builder.setColor(service.getResources().getColor(R.color.cr_colorPrimary));

        Notification notification = builder.build();
        // The notification stays until action_stop_foreground calls stopForeground or onDestroy
        // cancels it.
        service.startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
    }

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Actions are matched case-insensitively. A null intent leaves action null, so no branch runs.
     * Any exception is printed and reported as non-fatal instead of escaping to the service.
     */
    public void onStartCommand(Service service, Intent intent) {
        try {
            String action = null;
            String seed = null;
            String phoneNumber = null;
            int callType = -1;
            if (intent != null) {
                action = intent.getAction();
                seed = intent.getStringExtra(Consts.EXTRA_SEED);

                // The number is normalized with the device's area code; the call type defaults to
                // 1 when the extra is absent.
                String areaCode = CrCallRecorderUtils.getAreaCode(service);
                phoneNumber = CrCallRecorderUtils.formatPhoneNumber(intent.getStringExtra(Consts.EXTRA_PHONE_NUMBER), areaCode);
                callType = intent.getIntExtra(Consts.EXTRA_CALL_TYPE, 1);
            }
            // Only caches the in-call number; none of the action branches below match this action.
            if ("action_send_phone_number_to_service".equalsIgnoreCase(action)) {
                phoneNumberInCallService = intent.getStringExtra("extra_phone_number_incall");
            }
            CrLogUtils.logD(action);

            if ("action_rename".equalsIgnoreCase(action)) {
                showRenameNotification(service, intent);
            } else if ("action_stop_foreground".equalsIgnoreCase(action)) {
                // Passing true also removes the foreground notification.
                service.stopForeground(true);
                phoneNumberInCallService = null;
            } else if ("action_start_record".equalsIgnoreCase(action)) {
                // Falls back to the cached in-call number when the intent carries none;
                // onStartRecord prefers the cached number whenever it is set.
                String finalPhoneNumber = phoneNumber;
                if (TextUtils.isEmpty(finalPhoneNumber)) {
                    finalPhoneNumber = phoneNumberInCallService;
                }
                onStartRecord(service, seed, finalPhoneNumber, callType);
            } else if ("action_stop_record".equalsIgnoreCase(action)) {
                // Cleared after stopping so the next call does not inherit this call's number.
                onStopRecord(service);
                phoneNumberInCallService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CallLibs.get().getFirebaseTracker().logNonFatalException(e);
        }
    }

    /**
     * Applies the filters before any recording starts; an early return starts no recorder. Both
     * sides are wrapped in semicolons so entries match whole. Example: stored 111;222; becomes
     * ;111;222;, which contains ;222; and skips number 222, while 22 gives ;22; and is not
     * matched.
     */
    private void onStartRecord(Context context, String seed, String phoneNumber, int callType) {
        callAt = System.currentTimeMillis();
        this.phoneNumber = phoneNumberInCallService != null ? phoneNumberInCallService : phoneNumber;
        this.callType = callType;
        String excludedNumbers = CrPrefManager.getExcludedNumbers();
        if (!TextUtils.isEmpty(excludedNumbers)) {
            excludedNumbers = ";" + excludedNumbers;
            String phoneNumberExtra = ";" + this.phoneNumber + ";";
            if (excludedNumbers.contains(phoneNumberExtra)) {//If current phone number is excluded from record
                return;
            }
        }

        // Maps a number to its cached contact name; a missing key counts as not a contact.
        SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(context);
        // 0: all numbers, 1: only contacts, 2: only numbers not in contacts
        int pref = CrPrefManager.getInt(Consts.RECORD_FROM, 0);
        switch (pref) {
            case 1: {
                String peopleName = contactPrefs.getString(this.phoneNumber, null);
                if (peopleName == null) {//The phone number is not in contact
                    return;
                }
            }
            break;
            case 2: {
                String peopleName = contactPrefs.getString(this.phoneNumber, null);
                if (peopleName != null) {//The phone number is in contact
                    return;
                }
            }
            break;

            default:
                break;
        }

        startRecord(context, seed, phoneNumber);
    }

    /**
     * Does nothing unless a recording file exists. The row is saved before stopRecord finalizes
     * the file, so the duration comes from whatever metadata is readable at that point, or from
     * the elapsed-time fallback.
     */
    private void onStopRecord(Service service) {
        if (audioFile == null) {
            return;
        }

        String peopleName;
        if (phoneNumber.equals("Outgoing") || phoneNumber.equals("Incoming")) {
            peopleName = phoneNumber;
        } else {
            SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(service);
            peopleName = contactPrefs.getString(phoneNumber, null);
            // A looked-up name is written back so a later stop for this number reads it from
            // prefs. A null result stores nothing, because putString with null removes the key.
            if (peopleName == null) {
                //lookup people name in contact or cache contact
                peopleName = CrCallRecorderUtils.lookupPeopleName(service, phoneNumber);
                contactPrefs.edit().putString(phoneNumber, peopleName).apply();
            }
        }

        // The created day is eight digits: year, then month, then day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        CrCall crCall = new CrCall();
        crCall.setPhoneNumber(phoneNumber);
        crCall.setPeopleName(peopleName);
        crCall.setType(callType);
        crCall.setCallAt(callAt);
        crCall.setFilePath(audioFile.getAbsolutePath());
        crCall.setFileDuration(getAudioFileDuration(service));
        crCall.setCreatedDay(sdf.format(new Date()));

        // The row id is narrowed to int so the rename action can send it back as CALL_ID.
        long saveCallInfoResult = CrCallRecorderDatabase.getInstance(service).saveCallInfo(crCall);
        CrLogUtils.logD(String.valueOf(saveCallInfoResult));
        crCall.setId((int) saveCallInfoResult);

        if (CrPrefManager.isEnableShowNotification()) {
            showRenameInputNotification(service, crCall);
        }
        // The .nomedia marker is made before stopRecord. stopRecord finalizes the file and clears
        // recorder and audioFile, so a repeated stop action returns early.
        createNoMediaFileIfNeed(service);
        stopRecord();

        // The end-call screen opens only when the setting is on and the shared dialog options
        // select the record-end screen type.
        if (CrPrefManager.isEnableShowDialogEndCall()) {
            if (CallLibs.get().getEndCallDialogOptions().getScreenType() == CallLibsScreenType.RECORD_END) {
                CrCallEndActivity.show(service, crCall);
            }
        }
    }

    /**
     * A .nomedia file tells media scanners to skip the folder. With no stored tree URI it is
     * created at the default data path; otherwise it is created through the Storage Access
     * Framework in the chosen tree.
     */
    private void createNoMediaFileIfNeed(Context context) {
        File noMediaFile = new File(CrCallRecorderConst.APP_DATA_PATH + ".nomedia");
        if (noMediaFile.exists()) {//No-media file already exist
            return;
        }
        String uriTree = CrPrefManager.getUriTree();
        if (uriTree == null) {//Use default path to store record files
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        //Use SAF to store record files
        DocumentFile d = DocumentFile.fromTreeUri(context, Uri.parse(uriTree));
        if (d != null) {
            d.createFile("*", ".nomedia");
        }
    }

    /**
     * Prefers the file's reported duration in milliseconds. If reading fails or gives zero or
     * less, it uses wall-clock time since recorder.start(). Example: unreadable metadata with
     * recordAt 40000 ms ago returns 40000. With recordAt 0 and failed metadata it returns 0.
     */
    private long getAudioFileDuration(Context context) {
        int duration = 0;
        if (recordAt > 0) {
            duration = (int) (System.currentTimeMillis() - recordAt);
        }
        long mediaDuration = -1;
        try {
            Uri filePath = Uri.fromFile(audioFile);
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(context, filePath);
            String mediaDurationAsString = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaDuration = Integer.parseInt(mediaDurationAsString);
            metaRetriever.release();
        } catch (Exception e) {
            CrLogUtils.logE(e);
        }
        CrLogUtils.logI("media = " + mediaDuration + " duration = " + duration);
        if (mediaDuration <= 0) {
            mediaDuration = duration;
        }
        return mediaDuration;
    }

    /**
     * A recording still running is stopped first, so at most one MediaRecorder is held. If prepare
     * fails, nothing starts. If start() throws, the file is deleted, the recorder is released, and
     * the exception reaches onStartCommand, which reports it.
     */
    private void startRecord(Context context, String seed, String phoneNumber) {
        CrLogUtils.logD(String.valueOf(isRecordStarted));
        if (isRecordStarted) {
            stopRecord();
        }
        boolean isPrepareSuccess = prepareAudioRecorder(context, seed, phoneNumber);
        if (isPrepareSuccess) {
            incrementCallVolume(context);
            if (recorder != null) {
                try {
                    recorder.start();
                } catch (RuntimeException e) {
                    audioFile.delete();
                    releaseMediaRecorder();
                    throw e;
                }
                // Start time for the duration fallback.
                recordAt = System.currentTimeMillis();
            }
            isRecordStarted = true;
        } else {
            releaseMediaRecorder();
        }
    }

    /**
     * Resets and then releases the recorder, then forgets both recorder and file; a null recorder
     * is tolerated, so it can run more than once.
     */
    private void releaseMediaRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
        recorder = null;
        audioFile = null;
    }

    /**
     * Does nothing unless a started recorder exists. If stop() throws, as MediaRecorder does when
     * no valid audio was captured, the recorder is still released, but isRecordStarted stays true
     * until the next startRecord.
     */
    private void stopRecord() {
        try {
            // stop() finalizes the file before the recorder is released.
            if (recorder != null && isRecordStarted) {
                recorder.stop();
                releaseMediaRecorder();
                isRecordStarted = false;
            }
        } catch (Exception e) {
            releaseMediaRecorder();
            e.printStackTrace();
        }
    }

    /**
     * The file name is the current millis, an underscore, the seed, a dot and the configured
     * format extension. Example: seed abc with format m4a gives millis_abc.m4a; a null seed
     * appears as the text null.
     */
    private boolean prepareAudioRecorder(Context context, String seed, String phoneNumber) {
        // A mkdirs failure surfaces later as an exception from createNewFile, which is handled
        // below.
        File dir = new File(CrPrefManager.getStorePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String formatType = CrPrefManager.getFormatTypeName(context);
        String filename = System.currentTimeMillis() + "_" + seed + "." + formatType;
        try {
            audioFile = new File(dir, filename);
            audioFile.createNewFile();
            recorder = new MediaRecorder();
            // Voice-communication source, AAC in an MPEG-4 container at 44.1 kHz and 96 kbps.
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.prepare();
            return true;
        } catch (Exception e) {
            CrLogUtils.logE(e);
            e.printStackTrace();
            releaseMediaRecorder();

            return false;
        }
    }

    /**
     * Raises the voice-call stream to its maximum index before recording; flags 0 shows no volume
     * UI.
     */
    private void incrementCallVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
    }

    /**
     * Handles the inline reply from the rename action. It reads the typed text under KEY_RENAME,
     * renames the row identified by CALL_ID, then posts a confirmation. A null results bundle, as
     * with an intent that has no reply, returns without changes.
     */
    private void showRenameNotification(Context context, Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) {
            return;
        }

        CharSequence result = remoteInput.getString(KEY_RENAME);
        // Without a CALL_ID extra the id defaults to 0.
        int callId = intent.getIntExtra(CALL_ID, 0);
        CrCallRecorderDatabase.getInstance(context).renameOfCallInfo(callId, (String) result);
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;

        pendingIntent = PendingIntent.getActivity(context, 23, CallRecorder.get().getMainActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(context, CHANNEL_CALL_RECORDER)
                .setContentTitle(context.getString(R.string.cr_rename_success))
                .setContentText(context.getString(R.string.cr_tap_to_open_app))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.cr_ic_telephone_auricular_with_cable);
        builder.setColor(context.getResources().getColor(R.color.cr_colorPrimary));
        Notification notification = builder.build();

        NotificationManager notificationManager =
                getNotificationManager(context);
// Issue the notification.
        notificationManager.notify(22, notification);
    }

    /**
     * Announces the finished recording in three ways: a toast on the main thread, a refresh event
     * on the default EventBus, and a notification. The title adds the name, or the number when the
     * name is empty.
     */
    private void showRenameInputNotification(Context context, CrCall crCall) {
        String msgTitle = "";
        String msgContent = "";
        if (callType == 1) {
            msgTitle = context.getString(R.string.cr_notify_title_incoming_call);
            msgContent = context.getString(R.string.cr_notify_msg_incoming_call);
        } else {
            msgTitle = context.getString(R.string.cr_notify_title_outgoing_call);
            msgContent = context.getString(R.string.cr_notify_msg_outgoing_call);
        }

        msgTitle += " " + (TextUtils.isEmpty(crCall.getPeopleName()) ? crCall.getPhoneNumber() : crCall.getPeopleName());
        String finalMsgContent = msgContent;
        // Toasts need a Looper thread; posting to the main looper lets this run from whatever
        // thread the service is on.
        new Handler(Looper.getMainLooper()).post(() -> {
            CrToastUtils.show(context, finalMsgContent, Toast.LENGTH_SHORT);
        });
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_CALL_RECORDER)
                .setContentTitle(msgTitle)
                .setContentText(msgContent)
                .setContentIntent(PendingIntent.getActivity(context, 23, CallRecorder.get().getMainActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);

        builder.setSmallIcon(R.drawable.cr_ic_telephone_auricular_with_cable);
        builder.setColor(context.getResources().getColor(R.color.cr_colorPrimary));

        // RemoteInput inline replies need API 24. The rename action is offered only for calls
        // saved under the Incoming or Outgoing literal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (crCall.getPhoneNumber().equals("Incoming")
                || crCall.getPhoneNumber().equals("Outgoing"))) {
            RemoteInput remoteInput = new RemoteInput.Builder(KEY_RENAME)
                    .setLabel(context.getString(R.string.cr_enter_people_name))
                    .build();

            // The reply goes back to the phone service as action_rename, and onStartCommand routes
            // it to showRenameNotification with CALL_ID.
            Intent renameIntent = new Intent(context, CallLibs.getPhoneServiceClass());
            renameIntent.setAction("action_rename");
            renameIntent.putExtra(CALL_ID, crCall.getId());

            // Extras are ignored when matching PendingIntents, so every rename intent maps to one
            // PendingIntent, and FLAG_UPDATE_CURRENT rewrites its CALL_ID with the latest call's
            // id.
            PendingIntent renamePendingIntent =
                    PendingIntent.getService(context, 0, renameIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Create the reply action and add the remote input
            NotificationCompat.Action replyAction =
                    new NotificationCompat.Action.Builder(android.R.drawable.sym_action_chat,
                            context.getString(R.string.cr_action_rename), renamePendingIntent)
                            .addRemoteInput(remoteInput)
                            .setAllowGeneratedReplies(true)
                            .build();

            builder.addAction(replyAction);
        }


        Notification notification = builder.build();

        NotificationManager notificationManager =
                getNotificationManager(context);
// Issue the notification.
        notificationManager.notify(22, notification);
    }

    /**
     * Undoes onCreate: cancels the foreground notification, stops the helper's receiver and
     * unregisters the boot receiver. It then nulls the receiver fields so a later registerReceiver
     * starts fresh.
     */
    public void onDestroy(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(FOREGROUND_SERVICE_NOTIFICATION_ID);
        if (callRecordHelper != null) {
            callRecordHelper.stopCallReceiver();
        }
        if (bootReceiver != null) {
            context.unregisterReceiver(bootReceiver);
        }
        if (callReceiver != null) {
            context.unregisterReceiver(callReceiver);
        }
        bootReceiver = null;
        callReceiver = null;
    }

    /**
     * Launches the shared start-service activity with the given context when the task is removed;
     * rootIntent is not used.
     */
    public void onTaskRemoved(Context context, Intent rootIntent) {
        CallLibsStartServiceActivity.start(context);
    }
}

package net.valvinex.callrecorder.external;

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
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsBootReceiver;
import net.valvinex.calllibs.activity.CallLibsStartServiceActivity;
import net.valvinex.callrecorder.CallRecorder;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.core.CrCallRecordHelper;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CrCallRecorderService extends Service implements CrConsts {

    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 322;
    private static final String CALL_ID = "call_id";
    private static final String KEY_RENAME = "key_rename";
    private static final String CHANNEL_CALL_RECORDER = "channel_call_recorder";

    private boolean isRecordStarted = false;
    private MediaRecorder recorder = null;
    private File audioFile;

    private CallLibsBootReceiver bootReceiver;
    private CrCallRecorderReceiver callReceiver;
    private CrCallRecordHelper callRecordHelper;

    private long recordAt;
    private long callAt;
    private String phoneNumber;
    private int callType;

    public static void start(Context context) {
        CrLogUtils.logI("start service");
        // Starting as a foreground service obliges a startForeground() call, which onCreate()
        // makes only under this same preference check.
        if (CrPrefManager.isEnableCallRecord()) {
            ContextCompat.startForegroundService(context,
                    new Intent(context, CrCallRecorderService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        callRecordHelper = new CrCallRecordHelper(this);
        callRecordHelper.startCallReceiver();

        if (CrPrefManager.isEnableCallRecord()) {
            startForegroundService();
        }
        registerReceiver();
    }

    private void registerReceiver() {
        CrLogUtils.logI("registerReceiver");
        try {
            // Unregistering first avoids a duplicate registration if this runs again. On the first
            // run bootReceiver is null, and the exception this throws is caught and ignored.
            unregisterReceiver(bootReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter bootFilter = new IntentFilter();
        bootFilter.addAction("android.intent.action.BOOT_COMPLETED");
        bootFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
        bootReceiver = new CallLibsBootReceiver();
        registerReceiver(bootReceiver, bootFilter);
    }

    private void startForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance =  NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_CALL_RECORDER, CallLibs.get().getAppName(), importance);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }

        // Request code 23 with the same main-activity intent is used in three places. With
        // FLAG_UPDATE_CURRENT they all resolve to one shared PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 23,
                CallRecorder.get().getMainActivityIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_CALL_RECORDER)
                .setContentTitle(CallLibs.get().getAppName())
                .setContentText(getString(R.string.cr_msg_enable_to_record))
                .setContentIntent(pIntent)
                .setShowWhen(false)
                .setOnlyAlertOnce(true);

        // Builder priority only matters below Android O. From O on, the IMPORTANCE_LOW channel
        // created above decides how the notification is shown.
        if (CrPrefManager.isEnableShowIcon()) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        builder.setSmallIcon(R.drawable.cr_ic_telephone_auricular_with_cable);
        builder.setColor(getResources().getColor(R.color.cr_colorPrimary));

        Notification notification = builder.build();
        // The foreground notification id is cancelled again in onDestroy().
        startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        try {
            String seed = null;
            String phoneNumber = null;
            int callType = -1;
            if (intent != null) {
                action = intent.getAction();
                seed = intent.getStringExtra("seed");
                String areaCode = CrCallRecorderUtils.getAreaCode(getApplicationContext());
                phoneNumber = CrCallRecorderUtils.normalizePhoneNumber(
                        intent.getStringExtra("extra_phone_number"), areaCode);
                // A missing call type defaults to 1, which showRenameInputNotification() treats as
                // incoming.
                callType = intent.getIntExtra("extra_call_type", 1);
            }

            CrLogUtils.logD(action);

            // Any exception from the branches is logged and reported, and the service keeps
            // running.
            if ("action_rename".equals(action)) {
                showRenameNotification(intent);
            } else if ("action_stop_foreground".equals(action)) {
                stopForeground(true);
            } else if ("action_start_record".equals(action)) {
                onStartRecord(seed, phoneNumber, callType);
            } else if ("action_stop_record".equals(action)) {
                onStopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CallLibs.get().getFirebaseTracker().logNonFatalException(e);
        }
        // After a kill the system may restart the service with a null intent. The action then
        // stays null and no branch runs.
        return START_STICKY;
    }

    private void onStartRecord(String seed, String phoneNumber, int callType) {
        callAt = System.currentTimeMillis();
        this.phoneNumber = phoneNumber;
        this.callType = callType;

        String excludedNumbers = CrPrefManager.getExcludedNumbers();
        if (!TextUtils.isEmpty(excludedNumbers)) {
            excludedNumbers = ";" + excludedNumbers;
            // The stored list is prefixed with ";" so every entry is wrapped in separators and
            // only whole numbers match. For example "123;456;" becomes ";123;456;", which contains
            // ";456;" but not ";45;". A last entry without a trailing ";" is never matched.
            if (excludedNumbers.contains(";" + this.phoneNumber + ";")){
                return; // exclude numbers
            }
        }

        SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(this);
        // 0 records every call, 1 records only numbers found in the contact prefs, and 2 records
        // only numbers not found there. Any other value records everything.
        int recordFrom = CrPrefManager.getInt("record_from", 0);
        switch (recordFrom) {
            case 1:
                if (contactPrefs.getString(this.phoneNumber, null) == null) {
                    return; // not in contacts
                }
                break;
            case 2:
                if (contactPrefs.getString(this.phoneNumber, null) != null) {
                    return;
                }
                break;
        }

        startRecord(getApplicationContext(), seed, phoneNumber);
    }

    private void onStopRecord() {
        // A null audioFile means nothing is recording, either because the call was filtered out or
        // because preparation failed.
        if (audioFile == null) {
            return;
        }

        String peopleName;
        // "Outgoing" and "Incoming" are placeholder numbers used when no real number is known.
        // They become the display name, skip the contact lookup, and are the only calls offered
        // the rename action below.
        if (phoneNumber.equals("Outgoing") || phoneNumber.equals("Incoming")) {
            peopleName = phoneNumber;
        } else {
            SharedPreferences contactPrefs =
                    CrCallRecorderUtils.getContactPrefs(getApplicationContext());
            peopleName = contactPrefs.getString(phoneNumber, null);
            if (peopleName == null) {
                peopleName = CrCallRecorderUtils.getContactName(getApplicationContext(), phoneNumber);
                // The name is cached in the contact prefs under the number. If the lookup returns
                // null, putString(null) removes the key, so the lookup runs again on the next
                // call.
                contactPrefs.edit().putString(phoneNumber, peopleName).apply();
            }
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        CrCall callInfo = new CrCall();
        callInfo.setPhoneNumber(phoneNumber);
        callInfo.setPeopleName(peopleName);
        callInfo.setType(callType);
        callInfo.setCallAt(callAt);
        callInfo.setFilePath(audioFile.getAbsolutePath());
        callInfo.setFileDuration(getAudioFileDuration());
        callInfo.setCreatedDay(dateFormat.format(new Date()));
        long rowId = CrCallRecorderDatabase.getInstance(getApplicationContext()).saveCallInfo(callInfo);
        CrLogUtils.logD(String.valueOf(rowId));
        // The row id from the database is narrowed to the int id used by the rename intent.
        callInfo.setId((int) rowId); // note: int overflow

        if (CrPrefManager.isEnableShowNotification()) {
            showRenameInputNotification(callInfo);
        }

        createNoMediaFileIfNeed();

        // Stop call recorder when end call
        stopRecord(getApplicationContext());

        if (CrPrefManager.isEnableShowDialogEndCall()) {
            CrCallEndActivity.show(this, callInfo);
        }
    }

    private void createNoMediaFileIfNeed() {
        // A ".nomedia" file keeps media scanners from indexing the recordings. Existence is
        // checked only on the local path, even when a document tree is configured.
        File file = new File(CrCallRecorderConst.APP_DATA_PATH + ".nomedia");
        if (file.exists()) {
            return;
        }

        String uriTree = CrPrefManager.getUriTree();
        if (uriTree == null) {
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // With a chosen document tree, the file is created through the Storage Access Framework
        // rather than by a direct file write.
        DocumentFile df = DocumentFile.fromTreeUri(this, Uri.parse(uriTree));
        if (df != null) {
            df.createFile("*", ".nomedia");
        }
    }

    private long getAudioFileDuration() {
        // This is the fallback: wall-clock time since recorder.start(), or 0 if recording never
        // started. For example, recordAt 10000 and now 75000 gives 65000 ms. Container metadata
        // wins whenever it parses to a positive value.
        int duration = recordAt > 0 ? (int) (System.currentTimeMillis() - recordAt) : 0;
        long mediaDuration = -1;
        try {
            Uri fileUri = Uri.fromFile(audioFile);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), fileUri);
            String millisecond = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null or non-numeric value throws here and is caught, leaving mediaDuration at -1.
            // The retriever is then not released.
            mediaDuration = Integer.parseInt(millisecond);
            retriever.release();
        } catch (Exception ex) {
            CrLogUtils.logE(ex);
        }
        CrLogUtils.logI("media = " + mediaDuration + " duration = " + duration);
        return mediaDuration > 0 ? mediaDuration : duration;
    }

    private void startRecord(final Context context, String seed, String phoneNumber) {
        CrLogUtils.logD(String.valueOf(isRecordStarted));

        // A new start while already recording releases the previous recorder first, so only one
        // MediaRecorder is ever held.
        if (isRecordStarted) {
            stopRecord(context);
        }

        boolean recording = prepareAudioRecorder(context, seed, phoneNumber);
        if (recording) {
            // The voice-call stream is raised to its maximum before start, so the other side is
            // louder in the recording.
            incrementCallVolume(context);

            if (recorder != null) {
                try {
                    recorder.start();
                } catch (RuntimeException e) {
                    audioFile.delete();
                    releaseMediaRecorder();
                    throw e;
                }
                recordAt = System.currentTimeMillis();
            }
            isRecordStarted = true;
        } else {
            releaseMediaRecorder();
        }
    }

    private void releaseMediaRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
        recorder = null;
        audioFile = null;
    }

    private void stopRecord(Context context) {
        try {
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

    private boolean prepareAudioRecorder(Context context, String seed, String phoneNumber) {
        File dir = new File(CrPrefManager.getStorePath());
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }

        // The name is the current millis, "_", the seed and the configured format extension. A
        // null seed appears as the text "null".
        String fileName = System.currentTimeMillis() + "_" + seed +
                "." + CrPrefManager.getFormatTypeName(this);

        try {
            audioFile = new File(dir, fileName);
            //noinspection ResultOfMethodCallIgnored
            audioFile.createNewFile();

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            // At 96 kbps AAC the output grows by about 12000 bytes per second, roughly 720 KB per
            // minute of call.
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

    private void incrementCallVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != mAudioManager) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
    }

    private void showRenameNotification(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) {
            return;
        }

        String result = remoteInput.getString(KEY_RENAME);
        CrCallRecorderDatabase.getInstance(getApplicationContext())
                .renameOfCallInfo(intent.getIntExtra(CALL_ID, 0), result);

        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 23,
                CallRecorder.get().getMainActivityIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_CALL_RECORDER)
                .setContentTitle(getString(R.string.cr_rename_success))
                .setContentText(getString(R.string.cr_tap_to_open_app))
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        builder.setSmallIcon(R.drawable.cr_ic_telephone_auricular_with_cable);
        builder.setColor(getResources().getColor(R.color.cr_colorPrimary));

        Notification notification = builder.build();
        // The same id 22 as the rename prompt, so the success message replaces it.
        getNotificationManager().notify(22, notification);
    }

    private void showRenameInputNotification(CrCall callInfo) {
        String title;
        String message;
        if (callType == 1) {
            title = getString(R.string.cr_notify_title_incoming_call);
            message = getString(R.string.cr_notify_msg_incoming_call);
        } else {
            title = getString(R.string.cr_notify_title_outgoing_call);
            message = getString(R.string.cr_notify_msg_outgoing_call);
        }
        String name = callInfo.getPeopleName();
        String notificationTitle = title + " "
                + (TextUtils.isEmpty(name) ? callInfo.getPhoneNumber() : name);

        // Toasts need a looper thread, so this is posted to the main looper.
        new Handler(Looper.getMainLooper())
                .post(() -> CrToastUtils.show(getApplicationContext(), message, Toast.LENGTH_SHORT));

        // Ask the record log to refresh
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_CALL_RECORDER)
                .setContentTitle(notificationTitle)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 23,
                        CallRecorder.get().getMainActivityIntent(),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);

        builder.setSmallIcon(R.drawable.cr_ic_telephone_auricular_with_cable);
        builder.setColor(getResources().getColor(R.color.cr_colorPrimary));

        // Inline reply through RemoteInput is offered only on Android N and later, and only for
        // calls without a real number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                (callInfo.getPhoneNumber().equals("Incoming")
                        || callInfo.getPhoneNumber().equals("Outgoing"))) {
            RemoteInput remoteInput = new RemoteInput.Builder(KEY_RENAME)
                    .setLabel(getString(R.string.cr_enter_people_name))
                    .build();
            // The intent carries action_rename and the call's row id. FLAG_UPDATE_CURRENT with
            // request code 0 means only the latest call's id is kept.
            Intent intent = new Intent(this, CallLibs.getPhoneServiceClass());
            intent.setAction("action_rename");
            intent.putExtra(CALL_ID, callInfo.getId());

            PendingIntent renamePendingIntent = PendingIntent
                    .getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Action actionRename = new Action.Builder(
                    android.R.drawable.sym_action_chat, getString(R.string.cr_action_rename),
                    renamePendingIntent).addRemoteInput(remoteInput)
                    .setAllowGeneratedReplies(true).build();
            builder.addAction(actionRename);
        }

        Notification notification = builder.build();
        getNotificationManager().notify(22, notification);
    }

    @Override
    public void onDestroy() {
        getNotificationManager().cancel(FOREGROUND_SERVICE_NOTIFICATION_ID);
        if (callRecordHelper != null) {
            callRecordHelper.stopCallReceiver();
        }

        // Unregistering here mirrors registerReceiver(). The fields are then nulled so a repeated
        // destroy does not unregister twice.
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }

        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
        }

        bootReceiver = null;
        callReceiver = null;

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // This restarts the service through an activity when the app's task is swiped away.
        CallLibsStartServiceActivity.start(this);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Foreground service that owns the MediaRecorder used for call recording. onCreate initializes
 * CallRecord, which registers CallRecorderReceiver, puts up the persistent notification and
 * registers for boot broadcasts. The receiver then sends start and stop intents, which
 * onStartCommand dispatches. A start request stores the number, call type and start time, applies
 * the ignore list and contact filter, then prepares and starts the recorder. A stop request turns
 * that stored state into a Call row, a notification and an optional end screen before releasing
 * the recorder. If no recording was prepared, recordFile is null and the stop saves nothing.
 */
package app.external;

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

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import app.core.CallRecord;
import app.feature.main.MainActivity;
import app.model.Call;

import com.calrevel.R;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.AvatarUtils;
import unnamed.CallDatabase;
import unnamed.CallListChangedEvent;
import unnamed.CallStateListener;
import unnamed.DebugLog;
import org.greenrobot.eventbus.EventBus;
import unnamed.StoragePaths;
import unnamed.ToastHelper;

public class CallRecorderService extends Service implements CallStateListener {

    public MediaRecorder recorder = null;
    /**
     * Output file of the current recording; it is null whenever no recording is prepared, which
     * makes saveRecording return at once.
     */
    public File recordFile;
    /**
     * True from a successful start until stopRecording, which releases the recorder only while
     * this is set.
     */
    public boolean recording = false;
    /**
     * Set only after recorder.start succeeds and used as the fallback duration source. startTime,
     * by contrast, is set as soon as a start request arrives, even for a call that is then
     * filtered out.
     */
    public long recordStartTime;
    public long startTime;
    /**
     * Number and type from the last start request, read again when the recording is saved.
     */
    public String phoneNumber;
    public int callType;

    public CallRecord callRecord;

    public BootReceiver bootReceiver;
    public CallRecorderReceiver callReceiver;

    /**
     * The rename action comes from the notification's inline reply; start and stop come from
     * CallRecorderReceiver.
     */
    public static final String actionRename = "action_rename";
    public static final String actionStartRecord = "action_start_record";
    public static final String actionStopRecord = "action_stop_record";

    public static final String extraCallId = "call_id";
    public static final String extraPhoneNumber = "extra_phone_number";
    public static final String extraCallType = "extra_call_type";

    public static final String notificationChannelId = "channel_call_recorder";

    private static final String actionStopForeground = "action_stop_foreground";

    /**
     * Id 22 is shared by the per-call notification and the rename confirmation, so the
     * confirmation replaces it. Id 322 is the foreground notification, which onDestroy cancels.
     */
    public static final int notifyCallStatus = 22;
    public static final int notifyService = 322;

    /**
     * Foreground start: the service must call startForeground soon after this, which onCreate
     * always does; the notification is removed again when recording is disabled.
     */
    public static void launch(Context context) {
        DebugLog.info("start service");
        ContextCompat.startForegroundService(context, new Intent(context, CallRecorderService.class));
    }

    public final void startRecordIfAllowed(String seed, String number, int callType) {
        startTime = System.currentTimeMillis();
        this.phoneNumber = number;
        this.callType = callType;

        // ignored numbers
        String ignores = AppSettings.getIgnoredNumbers();
        if (!TextUtils.isEmpty(ignores)) {

            // The added leading semicolon bounds the first entry, but an entry matches only when a
            // semicolon follows it in the stored list. For example, "123;456;" becomes
            // ";123;456;", which contains ";456;", so calls from 456 are skipped.
            ignores = ";" + ignores;
            if (ignores.contains(";" + phoneNumber + ";")) {
                return;
            }
        }

        SharedPreferences sharedPreferences = AvatarUtils.getContactPreferences(CallRecorderService.this);

        // record_from 0 records every call, 1 only numbers with a cached contact name, and 2 only
        // numbers without one. The lookup key is the number as formatted in onStartCommand.
        int recordFrom = AppSettings.getInt("record_from", 0);
        if (recordFrom == 1) { // contact only
            String contactName = sharedPreferences.getString(phoneNumber, null);
            if (contactName == null) return;
        } else if (recordFrom == 2) { // non contact only
            String contactName = sharedPreferences.getString(phoneNumber, null);
            if (contactName != null) return;
        }

        startRecording(getApplicationContext(), seed, number);
    }


    /**
     * Prefers the duration stored in the file's metadata, in milliseconds. It falls back to the
     * time elapsed since recordStartTime when that read fails or gives zero or less. For example,
     * metadata "61234" returns 61234, while a failed read 5000 ms after the start returns 5000;
     * with no start time it returns 0.
     */
    public final long getRecordDuration() {
        int duration = 0;
        // The elapsed time is cast to int, which holds about 24 days of milliseconds before
        // wrapping.
        if (recordStartTime > 0)
            duration = (int) (System.currentTimeMillis() - recordStartTime);

        long media = -1;
        try {
            Uri uri = Uri.fromFile(recordFile);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), uri);
            String duration_ = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            media = Integer.parseInt(duration_);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error(e);
        }

        DebugLog.info("media = " + media + " duration = " + duration);
        if (media <= 0) {
            return duration;
        } else {
            return media;
        }
    }

    public final void saveRecording() {

        if (recordFile == null) {
            return;
        }

        String fileName;
        // The placeholders "Incoming" and "Outgoing" become the display name as they are. A real
        // number uses its cached contact name, which is looked up and cached on first use.
        if (!phoneNumber.equals("Outgoing") && !phoneNumber.equals("Incoming")) {
            SharedPreferences sharedPreferences = AvatarUtils.getContactPreferences(getApplicationContext());
            fileName = sharedPreferences.getString(phoneNumber, null);
            if (fileName == null) {
                fileName = AvatarUtils.getContactName(getApplicationContext(), phoneNumber);
                sharedPreferences.edit().putString(phoneNumber, fileName).apply();
            }
        } else {
            fileName = phoneNumber;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Call call = new Call();

        // Values go into Call as follows: filePath gets the number, fileName the display name,
        // bitrate the call type, contactName the audio file path, and number the day as yyyyMMdd.
        // Below, direction gets the database id.
        call.setFilePath(phoneNumber);
        call.setFileName(fileName);
        call.setBitrate(callType);
        call.setStartTime(startTime);
        call.setContactName(recordFile.getAbsolutePath());
        call.setDuration(getRecordDuration());
        call.setNumber(dateFormat.format(new Date()));

        // The id returned by insert is cast to int; showCallNotification sends it as the call id
        // for an inline rename.
        call.setDirection((int) CallDatabase.getInstance(getApplicationContext()).insert(call));

        if (AppSettings.isCallNotificationEnabled()) {
            showCallNotification(call);
        }

        // create no media
        createNoMediaFile();

        // The recorder is released only after the row, the notification and the .nomedia file
        // exist, and CallEndActivity starts last with the saved Call.
        stopRecording(getApplicationContext());
        if (AppSettings.isCallEndScreenEnabled()) {
            CallEndActivity.startCallEnd(this, call);
        }
    }

    public final void registerBootReceiver() {
        DebugLog.info("registerReceiver");
        try {
            // Removes the receiver from an earlier call; any exception from that is caught, so the
            // method can run more than once.
            unregisterReceiver(bootReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter bootCompletedFilter = new IntentFilter();
        bootCompletedFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        bootCompletedFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
        bootReceiver = new BootReceiver();
        registerReceiver(bootReceiver, bootCompletedFilter);
    }

    public final void releaseRecorder() {
        if (recorder != null) {
            // Calling reset before release ends any active capture. recordFile is cleared as well,
            // so a later saveRecording returns early.
            recorder.reset();
            recorder.release();
        }
        recorder = null;
        recordFile = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init runs the native code before register attaches CallRecorderReceiver to this
        // service's context.
        callRecord = new CallRecord(CallRecorderService.this);
        callRecord.init();
        callRecord.register();

        showForegroundNotification();
        if (!AppSettings.isRecordingEnabled())
            stopForeground(true);

        registerBootReceiver();
    }

    public final void showForegroundNotification() {
        // Channels exist only from Android O; on older versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CallRecorderService.notificationChannelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }

        // reenable foreground
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 23, new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.msg_enable_to_record))
                .setContentIntent(pendingIntent)
                .setShowWhen(false).setOnlyAlertOnce(true);

        // The priority setting chooses maximum or minimum priority; from Android O the channel's
        // low importance applies instead.
        if (AppSettings.isNotificationPriorityHigh()) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        builder.setSmallIcon(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.ic_telephone_auricular_with_cable);
        builder.setColor(getResources().getColor(valvinex.exitad.R.color.colorPrimary));
        startForeground(notifyService, builder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        // Cleanup undoes what onCreate set up, cancelling the notification by the same id that
        // startForeground used.
        getNotificationManager().cancel(notifyService);
        if (callRecord != null) {
            callRecord.unregister();
        }

        if (bootReceiver != null)
            unregisterReceiver(bootReceiver);

        if (callReceiver != null)
            unregisterReceiver(callReceiver);

        bootReceiver = null;
        callReceiver = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            String action = null;

            String seed = null;
            String phoneNumber = null;
            int callType = -1;

            // A sticky restart delivers a null intent; action then stays null and no branch runs.
            if (intent != null) {
                action = intent.getAction();
                seed = intent.getStringExtra("seed");

                String countryCode = AvatarUtils.getCountryCode(getApplicationContext());
                // The raw number is formatted with the code from AvatarUtils.getCountryCode before
                // it is used as a filter and preferences key. The call type defaults to 1,
                // incoming.
                phoneNumber = AvatarUtils.formatNumber(intent.getStringExtra(extraPhoneNumber), countryCode);
                callType = intent.getIntExtra(extraCallType, 1);
            }
            DebugLog.debug(action);

            if (actionRename.equals(action)) {
                handleRename(intent);
            } else if (actionStopForeground.equals(action)) {
                stopForeground(true);
            } else if (actionStartRecord.equals(action)) {
                startRecordIfAllowed(seed, phoneNumber, callType);
            } else if (actionStopRecord.equals(action)) {
                saveRecording();
            }

        } catch (Exception e) {
            // Errors, including a recorder start failure rethrown by startRecording, are logged to
            // Crashlytics and swallowed so the service keeps running.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task, for example by swiping it away from recents, launches
        // StartServiceActivity.
        StartServiceActivity.start(this);
        super.onTaskRemoved(rootIntent);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void createNoMediaFile() {

        // Existence is checked only at the plain file path, in both branches; when a tree URI is
        // set, the file is created through the storage access framework instead.
        File noMedia = new File(StoragePaths.rootPath + ".nomedia");
        if (noMedia.exists()) {
            return;
        }

        String treePath = AppSettings.getTreeUri();
        if (treePath == null) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            DocumentFile tree = DocumentFile.fromTreeUri(this, Uri.parse(treePath));
            if (tree != null) {
                tree.createFile("*", ".nomedia");
            }
        }

    }

    public final void startRecording(Context context, String seed, String phoneNumber) {

        DebugLog.debug(String.valueOf(recording));
        // A running recording is stopped first, so at most one MediaRecorder is held.
        if (recording)
            stopRecording(context);

        boolean prepared = prepareRecorder(context, seed, phoneNumber);
        if (prepared) {
            maximizeVolume(context);

            if (recorder != null) {
                try {
                    // If start fails, the empty file is deleted and the recorder released before
                    // the exception propagates to onStartCommand.
                    recorder.start();
                } catch (RuntimeException e) {
                    if (recordFile != null)
                        recordFile.delete();
                    releaseRecorder();
                    throw e;
                }
                recordStartTime = System.currentTimeMillis();
            }
            recording = true;
        } else {
            releaseRecorder();
        }

    }

    public final boolean prepareRecorder(Context context, String seed, String phoneNumber) {

        String recordPath = AppSettings.getRecordPath();
        File targetDir = new File(recordPath);
        if (!targetDir.exists())
            targetDir.mkdirs();

        // File names take the form millis_seed.extension, such as "12345_Incoming" followed by the
        // configured extension; the seed is null for intents that carry none.
        String fileName = System.currentTimeMillis() + "_" + seed + "." + AppSettings.getFileExtension(this);

        try {
            recordFile = new File(targetDir, fileName);
            recordFile.createNewFile();

            recorder = new MediaRecorder();
            // setup mediarecorder parameters
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            // MediaRecorder needs the audio source set before the output format, and the format
            // before the encoder. Output is AAC in MPEG-4 at 44.1 kHz and 96 kbit/s, and prepare
            // comes last.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());

            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.prepare();

            return true;
        } catch (Exception e) {
            DebugLog.error(e);
            e.printStackTrace();
            // Any failure, including a directory or file that cannot be created, releases the
            // recorder and reports false so startRecording skips the start.
            releaseRecorder();
            return false;
        }

    }

    public final void stopRecording(Context context) {
        try {
            // Nothing happens unless a recording is active, so a second call has no effect.
            if (recorder != null && recording) {
                releaseRecorder();
                recording = false;
            }

        } catch (Exception e) {
            releaseRecorder();
            e.printStackTrace();
        }
    }

    public final void maximizeVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return;

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Passing flags 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
    }

    public final void handleRename(Intent intent) {

        // The results are null when the intent did not come from a notification reply, so a plain
        // actionRename intent does nothing.
        Bundle result = RemoteInput.getResultsFromIntent(intent);
        if (result == null)
            return;

        String filename = result.getString("key_rename");
        DebugLog.debug(filename + " - " + intent.getIntExtra(extraCallId, 0));

        // The call id defaults to 0 when the extra is absent.
        CallDatabase.getInstance(getApplicationContext()).rename(intent.getIntExtra(extraCallId, 0), filename);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 23, new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId)
                .setContentTitle(getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.rename_success))
                .setContentText(getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.tap_to_open_app))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).setOnlyAlertOnce(true);

        builder.setSmallIcon(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.ic_telephone_auricular_with_cable);
        builder.setColor(getResources().getColor(valvinex.exitad.R.color.colorPrimary));
        getNotificationManager().notify(notifyCallStatus, builder.build());
    }

    public final void showCallNotification(Call call) {

        String notificationTitle;
        String notificationMessage;

        // Call type 1 selects the incoming texts; any other value selects the outgoing ones.
        if (callType == 1) {
            notificationTitle = getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.notify_title_incoming_call);
            notificationMessage = getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.notify_msg_incoming_call);
        } else {
            notificationTitle = getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.notify_title_outgoing_call);
            notificationMessage = getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.notify_msg_outgoing_call);
        }
        notificationTitle += " " + (TextUtils.isEmpty(call.getFileName()) ? call.getFilePath() : call.getFileName());
        // The toast is posted to the main looper so that it shows on the UI thread, whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> ToastHelper.show(getApplicationContext(), notificationMessage, Toast.LENGTH_SHORT));
        EventBus.getDefault().post(new CallListChangedEvent());

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 23, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);

        builder.setSmallIcon(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.ic_telephone_auricular_with_cable);
        builder.setColor(getResources().getColor(valvinex.exitad.R.color.colorPrimary));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Inline reply needs Android N. It is offered only for placeholder numbers, which have
            // no contact name, and carries the database id so handleRename can update that row.
            if (call.getFilePath().equals("Incoming") || call.getFilePath().equals("Outgoing")) {

                RemoteInput remoteInput = new RemoteInput.Builder("key_rename").setLabel(getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.enter_people_name)).build();
                Intent intent2 = new Intent(this, CallRecorderService.class);
                intent2.setAction(actionRename);
                intent2.putExtra(extraCallId, call.getDirection());
                // Request code 0 with FLAG_UPDATE_CURRENT means each new rename action replaces
                // the extras of the previous one's PendingIntent.
                PendingIntent pendingIntent2 = PendingIntent.getService(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.sym_action_chat, getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.action_rename), pendingIntent2).addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build());
            }
        }
        getNotificationManager().notify(CallRecorderService.notifyCallStatus, builder.build());
    }

}

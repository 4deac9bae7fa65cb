package com.jalvolin.record.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvolin.record.models.RecordTime;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Records the call in the foreground, with a notification that shows the running time and a stop
 * action. When the recording ends an after-call notice is posted, unless one of the app's screens
 * is in front.
 */
public class AudioRecordService extends Service {
    public static final String ACTION_START = "il.co.dorvinor.callrecorder.yoni.recorder.START";
    public static final String ACTION_STOP = "il.co.dorvinor.callrecorder.yoni.recorder.STOP";
    public static final String ACTION_OPEN_APP = "il.co.dorvinor.callrecorder.recorder.yoni.OPEN_APP";

    @Inject Recorder recorder;
    @Inject Notificator notificator;
    @Inject CallStorage callStorage;

    private Disposable timer;
    private boolean recording;

    @Override
    public void onCreate() {
        super.onCreate();
        DI.appComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_START.equals(action)) {
            startRecording();
        } else if (ACTION_STOP.equals(action)) {
            stopRecording();
        } else if (ACTION_OPEN_APP.equals(action)) {
            Intent open = new Intent(this, MainActivity.class);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(open);
            if (!recording) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    private void startRecording() {
        startForeground(Notificator.NOTIFY_RECORDING_ID,
                notificator.getRecordingNotification(new RecordTime(0, 0, 0), true));
        if (recording) {
            return;
        }
        recording = true;
        Timber.i("Recorder/ service: record %s", callStorage.getCallNumber());
        timer = recorder.observeTimer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> notificator.makeRecordingNotification(Notificator.NOTIFY_RECORDING_ID,
                        time, recorder.isRecording()));
        recorder.startRecord();
    }

    private void stopRecording() {
        if (recording) {
            recording = false;
            if (timer != null) {
                timer.dispose();
            }
            recorder.stopRecord();
            notificator.clearTimerNotifications();
            if (!ActivityListener.isActivityVisible()) {
                notificator.makePostRecordNotification(callStorage.getCallNumber());
            }
        }
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (recording) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

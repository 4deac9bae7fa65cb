package com.jalvolin.record.repository;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.jalvolin.record.data.AudioRecordService;
import com.jalvolin.record.data.CallStorage;
import com.jalvolin.record.data.Notificator;

import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Starts and stops the recording service for the call in CallStorage. Without the app's
 * permissions nothing is recorded and the user is told so.
 */
@Singleton
public class RecorderController {
    private final Context context;
    private final Notificator notificator;
    private final PermissionsHelper permissionsHelper;
    private final CallStorage callStorage;

    @Inject
    public RecorderController(Context context, Notificator notificator, PermissionsHelper permissionsHelper, CallStorage callStorage) {
        this.context = context;
        this.notificator = notificator;
        this.permissionsHelper = permissionsHelper;
        this.callStorage = callStorage;
    }

    public void startRecording() {
        if (!permissionsHelper.checkAppPermissions()) {
            Timber.i("Recorder/ no permissions to record %s", callStorage.getCallNumber());
            notificator.makeNeedPermissionsNotification();
            return;
        }
        Intent intent = new Intent(context, AudioRecordService.class);
        intent.setAction(AudioRecordService.ACTION_START);
        ContextCompat.startForegroundService(context, intent);
    }

    public void stopRecording() {
        Intent intent = new Intent(context, AudioRecordService.class);
        intent.setAction(AudioRecordService.ACTION_STOP);
        context.startService(intent);
    }
}

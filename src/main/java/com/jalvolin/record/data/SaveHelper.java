package com.jalvolin.record.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvolin.record.models.RecordTime;

import il.co.dorvinor.callrecorder.sync.cloud.data.FileStorageUtils;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.model.BusEvents;

import java.io.File;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Names the recording file and, once the recording is done, stores it as a record of the call
 * kept in CallStorage, then starts a sync.
 */
@Singleton
public class SaveHelper {
    protected final SyncController syncController;
    protected final DatabaseHandler db;
    protected final Context context;
    protected final CallStorage callStorage;

    @Inject
    public SaveHelper(SyncController syncController, DatabaseHandler db, Context context, CallStorage callStorage) {
        this.syncController = syncController;
        this.db = db;
        this.context = context;
        this.callStorage = callStorage;
    }

    /**
     * A new file in the records folder named after the call start, e.g. "call_1700000000000.mp3".
     */
    public File createFile(String extension) {
        long start = callStorage.getCallStartDate();
        if (start <= 0) {
            start = System.currentTimeMillis();
        }
        File file = new File(FileStorageUtils.getRecordsDir(), "call_" + start + "." + extension);
        // A second recording of the same call gets its own file.
        for (int i = 1; file.exists(); i++) {
            file = new File(FileStorageUtils.getRecordsDir(), "call_" + start + "_" + i + "." + extension);
        }
        return file;
    }

    public Record saveFileDetails(RecordTime recordTime, String path) {
        long end = System.currentTimeMillis();
        long start = callStorage.getCallStartDate();
        if (start <= 0) {
            start = end - ((recordTime.hours * 60L + recordTime.minutes) * 60L + recordTime.seconds) * 1000L;
        }
        String time = String.format(Locale.US, "%02d:%02d:%02d", recordTime.hours, recordTime.minutes, recordTime.seconds);
        Record record = new Record(path, callStorage.getCallNumber(), start, end, callStorage.getCallType(), time, false);
        record.setID((int) db.addRecord(record));
        Timber.i("Recorder/ saved %s", path);

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("total_usage", db.calcTotalUsage()).apply();
        EventBus.getDefault().post(new BusEvents.NewCallRecordedEvent());
        syncController.startSynchronization(false);
        return record;
    }
}

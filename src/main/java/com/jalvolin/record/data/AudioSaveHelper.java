/*
 * Writes encoded MP3 chunks to a new file and, when recording stops, closes it and records its
 * path and duration through saveFileDetails. It deletes the file instead when recording fails or
 * saving throws. createNewFile must run before onDataReady, and writes are dropped until the
 * stream is open.
 */
package com.jalvolin.record.data;

import android.content.Context;

import com.jalvolin.record.models.RecordTime;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
class AudioSaveHelper extends SaveHelper {
    private File file;
    private FileOutputStream outputStream;
    /**
     * True only between a successful open in createNewFile and closeStream.
     */
    private boolean started = false;

    @Inject
    public AudioSaveHelper(SyncController syncController, Context context, DatabaseHandler db, CallStorage callStorage) {
        super(syncController, db, context, callStorage);
    }

    public void createNewFile() {
        file = createFile("mp3");
        try {
            outputStream = new FileOutputStream(file);
            started = true;
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    public void onDataReady(byte[] mp3Bytes, int bytesEncoded) {
        try {
            if (outputStream != null && started) {
                // Only the first bytesEncoded bytes of the chunk are valid MP3 data.
                outputStream.write(mp3Bytes, 0, bytesEncoded);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void onRecordingStopped(RecordTime recordTime) {
        try {
            closeStream();
            // If closing or saving throws IOException, the file is deleted; the reference is
            // cleared either way.
            saveFileDetails(recordTime, file.getPath());
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            Timber.e(e);
        }
        file = null;
    }

    // Called when recording fails
    public void removeFile() {
        try {
            closeStream();
        } catch (IOException e) {
            Timber.e(e);
        }
        if (file != null){
            file.delete();
        }
        file = null;

    }

    private void closeStream() throws IOException{
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        started = false;
    }
}

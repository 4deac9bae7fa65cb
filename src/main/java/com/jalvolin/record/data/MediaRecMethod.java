/*
 * Records with the platform MediaRecorder into a 3GP file with AMR-NB audio; Recorder also
 * switches to it when AudioRecMethod fails. startRecord releases any old recorder, configures a
 * new one, starts it and notifies the listener. stopRecord stops it and saves the file details
 * with the last recordTime pushed in, then releases it. Pause and resume do nothing, and isPaused
 * simply reports the opposite of isRecording.
 */
package com.jalvolin.record.data;

import android.media.MediaRecorder;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class MediaRecMethod extends RecordMethod implements MediaRecorder.OnErrorListener{
    private File file;
    private MediaRecorder mediaRecorder;
    private SaveHelper saveHelper;
    private boolean isRecording;

    @Inject
    public MediaRecMethod(SaveHelper saveHelper) {
        this.saveHelper = saveHelper;
    }

    @Override
    public void startRecord() {
        // Releasing first keeps a repeated start from leaving an earlier MediaRecorder open.
        release();
        mediaRecorder = new MediaRecorder();
        prepareRecord();
        // The file is created after configuration, so a failure in prepareRecord throws out before
        // any file exists.
        file = saveHelper.createFile("3gp");

        try {
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            listener.recordStarted();
            Timber.i("Recorder/ MediaMethod: Started");
        } catch (Exception e) {
            release();
            if (file != null){
                file.delete();
            }
            notifyError("Start media method", e);
            if (listener != null) {
                // Recorder.startErrorSwitch treats 0 as a request to stop rather than switch
                // again.
                listener.startErrorSwitch(0);
            }
        }
    }

    private void prepareRecord() {
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);

        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public boolean isPaused() {
        // True whenever not recording, including after stop or an error.
        return !isRecording;
    }

    @Override
    public void pauseRecord() {

    }

    @Override
    public void resumeRecord() {

    }

    @Override
    public void stopRecord() {
        try {
            isRecording = false;
            // stop throws when no valid audio was recorded; the catch then deletes the file.
            mediaRecorder.stop();
            saveHelper.saveFileDetails(recordTime, this.file.getPath());
            // Saved: a later stop must not delete it.
            file = null;
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            notifyError("Media method stop: file deleted ", e);
        }
        release();
    }

    private void release(){
        if (mediaRecorder != null){
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        Timber.e("Recorder/ MediaMethod: Error %s %s %s", recorder, what, extra);
        isRecording = false;
        notifyError("Media onError", new Throwable("Recorder/ MediaMethod: " + recorder + " what " + what + " extra "+ extra));
    }
}

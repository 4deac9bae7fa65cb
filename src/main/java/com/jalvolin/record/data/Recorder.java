/*
 * Coordinates recording: it picks AudioRecMethod or MediaRecMethod from Utils.getRecordingMethod
 * and listens to both. When a method reports it has started, a one-second timer runs and each
 * elapsed time goes out through timeRelay. Every tick also pushes a RecordTime into the active
 * method for saving. A failed audio start switches to the media method; a failed media start stops
 * recording.
 */
package com.jalvolin.record.data;

import com.jalvolin.record.models.RecordTime;
import com.jalvolin.record.util.ErrorUtils;
import com.jalvolin.record.util.TimeConverter;
import com.jakewharton.rxrelay2.PublishRelay;

import il.co.dorvinor.callrecorder.yoni.Utils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Recorder implements RecorderListener {
    private final PublishRelay<RecordTime> timeRelay;
    private final AudioRecMethod audioRecorder;
    private final MediaRecMethod mediaRecorder;
    private RecordMethod recMethod;

    private final TimeConverter converter;
    private Disposable timer;
    /**
     * Volatile because the timer writes it on a computation thread and startTimer reads it on the
     * caller's thread.
     */
    private volatile long elapsedSeconds = 0;
    /**
     * Set only by the recordStarted callback, not by startRecord, and cleared on stop and error.
     */
    private boolean started = false;

    @Inject
    public Recorder(AudioRecMethod audioRecMethod, MediaRecMethod mediaRecMethod, TimeConverter converter) {
        this.audioRecorder = audioRecMethod;
        this.mediaRecorder = mediaRecMethod;

        this.converter = converter;

        timeRelay = PublishRelay.create();

        audioRecorder.setListener(this);
        mediaRecorder.setListener(this);
    }

    public void startRecord() {
        if (started) return;
        recMethod = getRecMethod();
        recMethod.startRecord();
    }

    @Override
    public void recordStarted() {
        started = true;
        // Reset on every start, including a restart after switching method.
        elapsedSeconds = 0;
        startTimer();
    }

    private void startTimer() {
        stopTimer();
        // Ticks every second from the elapsed time so far. Each tick is converted to a RecordTime
        // and pushed into the active method, which uses it when saving the file details.
        final long offset = elapsedSeconds;
        // A zero initial delay sends the first tick at once, so the display shows the time
        // immediately.
        timer = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS, Schedulers.io())
                .onBackpressureDrop()
                .observeOn(Schedulers.computation())
                .map(tick -> tick + offset)
                .doOnNext(seconds -> elapsedSeconds = seconds)
                .map(converter::convert)
                .onBackpressureDrop()
                .doOnNext((this::updateRecordTime))
                .subscribe(timeRelay, throwable -> ErrorUtils.logException("Timer", throwable));
    }

    private void stopTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    private void updateRecordTime(RecordTime recordTime) {
        if (recMethod != null) {
            recMethod.setRecordTime(recordTime);
        }
    }

    public void stopRecord() {
        stopTimer();
        if (recMethod != null) {
            recMethod.stopRecord();
        }
        started = false;
    }

    public void pauseRecord(){
        recMethod.pauseRecord();
        stopTimer();
    }
    public void resumeRecord(){
        recMethod.resumeRecord();
        // The timer restarts only if the method had reported a start.
        if (started) {
            startTimer();
        }
    }

    public boolean isRecording() {
        return recMethod != null && recMethod.isRecording();
    }

    public boolean isPaused(){
        return recMethod != null && recMethod.isPaused();
    }

    public Observable<RecordTime> observeTimer() {
        return timeRelay;
    }

    private RecordMethod getRecMethod() {
        // A setting of 1 selects the AudioRecord path; any other value selects MediaRecorder.
        return Utils.getRecordingMethod() == 1 ? audioRecorder : mediaRecorder;
    }

    @Override
    public void onError(Throwable throwable) {
        started = false;
    }

    @Override
    public void startErrorSwitch(int method) {
        // 1 comes from AudioRecMethod's error path and restarts with MediaRecMethod; 0 comes from
        // MediaRecMethod's start failure and stops everything.
        if (method == 1) {
            recMethod = mediaRecorder;
            recMethod.startRecord();
        } else if (method == 0) {
            stopRecord();
        }
    }
}

package com.jalvolin.record.data;

import com.jalvolin.record.models.RecordTime;
import com.jalvolin.record.util.ErrorUtils;

/**
 * One way of capturing the call. The Recorder pushes the elapsed time in every second, so the
 * method can store it with the file when the recording stops.
 */
public abstract class RecordMethod {
    protected RecorderListener listener;
    protected RecordTime recordTime = new RecordTime(0, 0, 0);

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void setRecordTime(RecordTime recordTime) {
        this.recordTime = recordTime;
    }

    protected void notifyError(String message, Throwable throwable) {
        ErrorUtils.logException(message, throwable);
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    public abstract void startRecord();

    public abstract void stopRecord();

    public abstract void pauseRecord();

    public abstract void resumeRecord();

    public abstract boolean isRecording();

    public abstract boolean isPaused();
}

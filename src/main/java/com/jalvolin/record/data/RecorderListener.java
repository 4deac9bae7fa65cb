package com.jalvolin.record.data;

/**
 * What a record method reports to the Recorder. startErrorSwitch tells which method failed to
 * start: 1 AudioRecord, 0 MediaRecorder.
 */
public interface RecorderListener {
    void recordStarted();

    void onError(Throwable throwable);

    void startErrorSwitch(int method);
}

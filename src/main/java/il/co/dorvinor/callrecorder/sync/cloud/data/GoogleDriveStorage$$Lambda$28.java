/*
 * Failure callback for an upload that passes its captured emitter and record, plus the exception,
 * to GoogleDriveStorage.onSendFailed. That method logs the error and still completes the emitter
 * with the record.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.SingleEmitter;

final /* synthetic */ class GoogleDriveStorage$$Lambda$28 {
    private final SingleEmitter emitter;
    private final RecordDb record;

    GoogleDriveStorage$$Lambda$28(SingleEmitter emitter, RecordDb record) {
        this.emitter = emitter;
        this.record = record;
    }

    public void onFailure(Exception exception) {
        GoogleDriveStorage.onSendFailed(this.emitter, this.record, exception);
    }
}

/*
 * Success callback that holds a RecordDb and the Single emitter it is tied to; onSuccess receives
 * one result object and its body is empty.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.SingleEmitter;

final /* synthetic */ class GoogleDriveStorage$$Lambda$27 {
    private final RecordDb record;
    private final SingleEmitter emitter;

    GoogleDriveStorage$$Lambda$27(RecordDb record, SingleEmitter emitter) {
        this.record = record;
        this.emitter = emitter;
    }

    public void onSuccess(Object result) {

    }
}

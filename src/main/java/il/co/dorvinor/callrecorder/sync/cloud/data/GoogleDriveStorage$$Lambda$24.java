/*
 * Success callback for a Drive delete that keeps the resource and record Pair with its emitter,
 * casts the result to Void and hands all three to GoogleDriveStorage.onDeleted.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import androidx.core.util.Pair;

import io.reactivex.SingleEmitter;

final /* synthetic */ class GoogleDriveStorage$$Lambda$24 {
    private final Pair pair;
    private final SingleEmitter emitter;

    GoogleDriveStorage$$Lambda$24(Pair pair, SingleEmitter emitter) {
        this.pair = pair;
        this.emitter = emitter;
    }

    public void onSuccess(Object result) {
        GoogleDriveStorage.onDeleted(this.pair, this.emitter, (Void) result);
    }
}

/*
 * Failure callback for a Drive delete that keeps the resource and record Pair with its Single
 * emitter and hands them, with the exception, to GoogleDriveStorage.onDeleteFailed.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import androidx.core.util.Pair;

import io.reactivex.SingleEmitter;

final /* synthetic */ class GoogleDriveStorage$$Lambda$25 {
    private final Pair pair;
    private final SingleEmitter emitter;

    GoogleDriveStorage$$Lambda$25(Pair pair, SingleEmitter emitter) {
        this.pair = pair;
        this.emitter = emitter;
    }

    public void onFailure(Exception exception) {
        GoogleDriveStorage.onDeleteFailed(this.pair, this.emitter, exception);
    }
}

/*
 * SingleOnSubscribe with a GoogleDriveStorage field; subscribe receives the emitter, but its body
 * emits nothing to it.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final /* synthetic */ class GoogleDriveStorage$$Lambda$29 implements SingleOnSubscribe {
    private GoogleDriveStorage storage;

    @Override
    public void subscribe(SingleEmitter emitter) {

    }
}

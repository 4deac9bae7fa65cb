/*
 * RxJava Action whose run method has an empty body.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import io.reactivex.functions.Action;

final /* synthetic */ class GoogleDriveStorage$$Lambda$6 implements Action {
    @Override
    public void run() {

    }
}

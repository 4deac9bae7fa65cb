/*
 * Failure callback that passes the exception unchanged to syncFailed on the captured
 * GoogleDriveStorage.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

final /* synthetic */ class GoogleDriveStorage$$Lambda$1 {
    private final GoogleDriveStorage storage;

    GoogleDriveStorage$$Lambda$1(GoogleDriveStorage storage) {
        this.storage = storage;
    }

    public void onFailure(Exception exception) {
        this.storage.syncFailed(exception);
    }
}

/*
 * Failure callback that passes the exception unchanged to syncFailed on the captured
 * GoogleDriveStorage.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

final /* synthetic */ class GoogleDriveStorage$$Lambda$23 {
    private final GoogleDriveStorage storage;

    GoogleDriveStorage$$Lambda$23(GoogleDriveStorage storage) {
        this.storage = storage;
    }

    public void onFailure(Exception exception) {
        this.storage.syncFailed(exception);
    }
}

/*
 * Holds a GoogleDriveStorage for a success callback whose onSuccess body is empty, so the result
 * is dropped.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

final /* synthetic */ class GoogleDriveStorage$$Lambda$19 {
    private final GoogleDriveStorage storage;

    GoogleDriveStorage$$Lambda$19(GoogleDriveStorage storage) {
        this.storage = storage;
    }

    public void onSuccess(Object result) {

    }
}

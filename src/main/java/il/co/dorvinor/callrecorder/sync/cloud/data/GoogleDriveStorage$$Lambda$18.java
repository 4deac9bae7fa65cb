/*
 * Captures a GoogleDriveStorage through its constructor and declares no methods of its own.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

final /* synthetic */ class GoogleDriveStorage$$Lambda$18 {
    private final GoogleDriveStorage storage;

    GoogleDriveStorage$$Lambda$18(GoogleDriveStorage storage) {
        this.storage = storage;
    }


}

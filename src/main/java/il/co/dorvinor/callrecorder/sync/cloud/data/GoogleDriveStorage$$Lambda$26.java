/*
 * Captures a GoogleDriveStorage and one RecordDb together in its constructor and declares no
 * methods, so it only holds the two values.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

final /* synthetic */ class GoogleDriveStorage$$Lambda$26 {
    private final GoogleDriveStorage storage;
    private final RecordDb record;

    GoogleDriveStorage$$Lambda$26(GoogleDriveStorage storage, RecordDb record) {
        this.storage = storage;
        this.record = record;
    }


}

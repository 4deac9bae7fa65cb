/*
 * Holds the two lists of local records a sync pass works on: those to upload and those to update.
 * The lists are kept by reference, so any change the caller makes shows through the getters.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import java.util.List;

public class Patch {
    private final List<RecordDb> uploadList;
    private final List<RecordDb> updateList;

    public Patch(List<RecordDb> uploadList, List<RecordDb> updateList) {
        this.uploadList = uploadList;
        this.updateList = updateList;
    }

    public List<RecordDb> getUploadList() {
        return uploadList;
    }

    public List<RecordDb> getUpdateList() {
        return updateList;
    }
}

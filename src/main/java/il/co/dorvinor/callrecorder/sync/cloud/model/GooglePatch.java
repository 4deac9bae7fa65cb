package il.co.dorvinor.callrecorder.sync.cloud.model;

import androidx.core.util.Pair;

import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import java.util.List;

/**
 * Adds the Drive files to download and the pairs of Drive file and local record to delete.
 */
public class GooglePatch extends Patch {
    private final List<Metadata> downloadList;
    private final List<Pair<DriveResource, RecordDb>> deleteList;

    public GooglePatch(List<RecordDb> uploadList, List<RecordDb> updateList, List<Metadata> downloadList,
                       List<Pair<DriveResource, RecordDb>> deleteList) {
        super(uploadList, updateList);
        this.downloadList = downloadList;
        this.deleteList = deleteList;
    }

    public List<Metadata> getDownloadList() {
        return downloadList;
    }

    public List<Pair<DriveResource, RecordDb>> getDeleteList() {
        return deleteList;
    }
}

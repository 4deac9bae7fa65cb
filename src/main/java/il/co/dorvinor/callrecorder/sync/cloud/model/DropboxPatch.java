/*
 * Extends the upload and update lists of Patch with Dropbox-only work: files to download, files to
 * delete, and a template id. The lists are stored and returned as passed, with no copy.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model;

import android.util.Pair;

import com.dropbox.core.v2.files.FileMetadata;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import java.util.List;

public class DropboxPatch extends Patch {
    private final List<FileMetadata> downloadList;
    /**
     * Each delete entry pairs the remote file's metadata with its local record.
     */
    private final List<Pair<FileMetadata, RecordDb>> deleteList;
    private final String templateId;

    public DropboxPatch(List<RecordDb> uploadList, List<RecordDb> updateList, List<FileMetadata> downloadList, List<Pair<FileMetadata, RecordDb>> deleteList, String templateId) {
        super(uploadList, updateList);
        this.downloadList = downloadList;
        this.deleteList = deleteList;
        this.templateId = templateId;
    }

    public List<FileMetadata> getDownloadList() {
        return downloadList;
    }

    public List<Pair<FileMetadata, RecordDb>> getDeleteList() {
        return deleteList;
    }

    public String getTemplateId() {
        return templateId;
    }
}

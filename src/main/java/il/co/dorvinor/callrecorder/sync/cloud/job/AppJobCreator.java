/*
 * Tells the job library which job to build for a tag. Only the sync tag yields a SyncJob, which
 * shares the one injected SyncController; any other tag gets null.
 */
package il.co.dorvinor.callrecorder.sync.cloud.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;

public class AppJobCreator implements JobCreator {
    /**
     * JobCenter schedules and cancels under this tag, and create() matches against it.
     */
    public static final String SYNC_TAG = "sync_update";
    private final SyncController controller;

    public AppJobCreator(SyncController controller) {
        this.controller = controller;
    }

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        return SYNC_TAG.equals(tag) ? new SyncJob(controller) : null;
    }
}

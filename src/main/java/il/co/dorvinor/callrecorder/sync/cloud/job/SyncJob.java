/*
 * Runs a synchronization through the controller and always reports success. After a one-off run,
 * whose interval is 0, it calls JobCenter again so that the periodic night-time job gets
 * scheduled.
 */
package il.co.dorvinor.callrecorder.sync.cloud.job;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;

public class SyncJob extends Job {
    private final SyncController controller;

    public SyncJob(SyncController controller) {
        this.controller = controller;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        controller.startSynchronization(false);
        if (params.getIntervalMs() == 0) {
            JobCenter.scheduleSynchronization();
        }
        return Result.SUCCESS;
    }
}

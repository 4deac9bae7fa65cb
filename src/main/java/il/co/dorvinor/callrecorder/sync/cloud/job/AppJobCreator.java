package il.co.dorvinor.callrecorder.sync.cloud.job;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;

/**
 * Holds the controller for jobs it creates. SYNC_TAG names the sync job.
 */
public class AppJobCreator {
    public static final String SYNC_TAG = "sync_update";
    private final SyncController controller;

    public AppJobCreator(SyncController controller) {
        this.controller = controller;
    }
}

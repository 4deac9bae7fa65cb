package il.co.dorvinor.callrecorder.sync.cloud.data;

/**
 * Starts a sync with the chosen cloud; force skips the "sync enabled" and Wi-Fi-only rules.
 */
public interface SyncController {
    void startSynchronization(boolean force);
}

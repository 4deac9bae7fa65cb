package il.co.dorvinor.callrecorder.sync.cloud.db;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncStorage {

    private final KeyStorage storage;

    @Inject
    public SyncStorage(KeyStorage storage) {
        this.storage = storage;
    }

    /**
     * The saved int is whatever the caller passes. No range is checked here.
     */
    public void setCloudStorage(int selected) {
        storage.saveInt("cloud_storage_type", selected);
    }

    public int getCloudStorage() {
        return storage.getInt("cloud_storage_type");
    }

    public boolean getWifiOnly() {
        return storage.getBoolean("wifi_only");
    }

    public void setWifiOnly(boolean newValue) {
        storage.saveBoolean("wifi_only", newValue);
    }

    /**
     * The key stores the negation. KeyStorage reads an unset key as true, so sync reads as
     * disabled until SyncRepository.setCloudStorageType turns it on with the first cloud chosen.
     */
    public boolean getCloudSyncEnabled() {
        return !storage.getBoolean("cloud_sync_disabled");
    }

    /**
     * Inverted to match the getter: enabling sync stores false under the disabled key.
     */
    public void setCloudSyncEnabled(boolean newValue) {
        storage.saveBoolean("cloud_sync_disabled", !newValue);
    }

    public boolean getLastSyncState(){
        return storage.getBoolean("last_sync_successed");
    }

    public void setLastSyncState(boolean state){
        storage.saveBoolean("last_sync_successed", state);
    }
}

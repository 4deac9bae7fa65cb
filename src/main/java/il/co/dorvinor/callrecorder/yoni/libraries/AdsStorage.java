/*
 * Persists one long value under the key "last_shown_consent" through KeyStorage. getLastShown
 * reads it back and setLastShown overwrites it.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;

public class AdsStorage {

    private final KeyStorage storage;

    public AdsStorage(KeyStorage storage) {
        this.storage = storage;
    }

    public long getLastShown() {
        return this.storage.getLong("last_shown_consent");
    }

    public void setLastShown(long value) {
        this.storage.saveLong("last_shown_consent", value);
    }
}

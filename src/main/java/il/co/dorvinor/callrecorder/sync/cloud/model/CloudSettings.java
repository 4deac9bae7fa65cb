/*
 * Immutable pair of flags, Wi-Fi-only and cloud sync enabled, fixed in the constructor.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model;

public class CloudSettings {
    private final boolean wifiOnly;
    private final boolean cloudSync;

    public CloudSettings(boolean wifiOnly, boolean cloudSync) {
        this.wifiOnly = wifiOnly;
        this.cloudSync = cloudSync;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isCloudSync() {
        return cloudSync;
    }
}

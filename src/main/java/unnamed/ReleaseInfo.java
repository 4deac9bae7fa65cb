/*
 * Holds one release record that Gson maps to and from JSON through the serialized field names;
 * ReleaseApi and LatestReleaseCache parse it, and the cache stores it back as JSON. The defaults
 * are empty strings and version -1, so a fresh instance carries no real version.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Release Info Model. Contains app_id, locale language, versionName, changelogs
 * and updateUrl.
 */
public class ReleaseInfo {

    public ReleaseInfo() {
        // Initialize properties
        appId = "";
        language = "";
        versionName = "";
        recentChangesHtml = "";
        updateUrl = "";
        version = -1;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * ReleaseApi uses this to raise the version in testing mode.
     */
    public void setVersion(int version1) {
        version = version1;
    }

    public String getRecentChangesHtml() {
        return recentChangesHtml;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // The output is the same JSON form that LatestReleaseCache writes to preferences.
        return gson.toJson(this);
    }

    @SerializedName("appId") private String appId;
    @SerializedName("language") private String language;
    @SerializedName("versionName") private String versionName;
    @SerializedName("recentChangesHtml") private String recentChangesHtml;
    @SerializedName("updateUrl") private String updateUrl;
    @SerializedName("version") private int version;
}

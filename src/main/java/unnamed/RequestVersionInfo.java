/*
 * Carries the app id, version code, version name and a language code that ReleaseApi sends as
 * query parameters. The no-argument constructor fills empty strings, version code 0 and the
 * default locale's language; both constructors stamp the creation time in epoch milliseconds,
 * which among the shown methods only toString exposes.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.Locale;

/**
 * RequestVersionInfo Model
 *     Generate a RequestVersionInfo object with appId, versionCode, versionName and the local language
 */
public class RequestVersionInfo {

    public RequestVersionInfo() {
        // Initialize properties
        appId = "";
        versionName = "";
        language = Locale.getDefault().getLanguage();
        versionCode = 0L;
        timestamp = System.currentTimeMillis();
    }

    public RequestVersionInfo(String appId, long versionCode, String versionName, String language2) {
        // Initialize properties
        this.appId = appId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.language = language2;
        this.timestamp = System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Returns the language field; ReleaseApi sends it as the "hl" parameter.
     */
    public String getLanguage2() {
        return language;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    private String appId;
    private String versionName;
    private String language;
    private long versionCode;
    private long timestamp;
}

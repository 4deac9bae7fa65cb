/*
 * Builds the two response caches, each keyed by the app's package name: one for the token and one
 * for the theme JSON, each with its own lifetime values.
 */
package net.valvinex.calllibs.data;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class CallLibsCacheManager {
    private static final int THEME_CACHE_TIME = 3;
    private static final int TOKEN_CACHE_TIME = 25;

    public static CallLibsResponseCache getTokenCacheData(Context context) {
        String key = context.getPackageName() + "_token";
        // The second lifetime value is TOKEN_CACHE_TIME / 2, which integer division makes 12.
        return new CallLibsResponseCache(context, key, TOKEN_CACHE_TIME, TOKEN_CACHE_TIME / 2);
    }

    public static CallLibsResponseCache getThemeCacheData(Context context) {
        // The theme cache key is an MD5 hash of the package name plus a suffix.
        String key = FileDownloadUtils.md5(context.getPackageName() + "_cache");
        return new CallLibsResponseCache(context, key, THEME_CACHE_TIME, 5);
    }
}

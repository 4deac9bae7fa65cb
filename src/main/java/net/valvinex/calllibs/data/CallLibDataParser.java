/*
 * Fetches a theme list from a remote service, keeps both the access token and the raw JSON
 * response in time-limited caches, and turns that JSON into a CallLibsDataBean for listeners.
 * fetchTokenAndData picks the path. Offline, it serves cached data or a default bean. With a debug
 * URL set, it requests data directly. Otherwise it obtains a token first and then the data, and
 * the data request sends the cached token in a header. Every delivered bean has passed through
 * disposalData first.
 */
package net.valvinex.calllibs.data;

import android.content.Context;
import android.text.TextUtils;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsEncryptUtil;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsUtils;

import unnamed.ApiRequest;
import unnamed.RequestPriority;
import unnamed.ResponseListener;

public class CallLibDataParser {

    /**
     * Header carrying the app's package name on the token request.
     */
    private static final String REQUEST_HEADER_M_APP = "M-APP";
    /**
     * Header carrying the cached token on the data request.
     */
    public static final String REQUEST_HEADER_M_SEC = "M-SEC";

    public static void fetchTokenAndData(Context context, FetchDataListener fetchDataListener) {
        // The cached theme JSON is read up front so the offline branch can fall back to it,
        // whether or not it has expired.
        String rawData = CallLibsCacheManager.getThemeCacheData(context).get();
        if (!CallLibsUtils.isConnected(context)) {
            CallLibsLogUtils.logD("not connected");
            // Offline with an empty cache gives a default bean built without parsed themes;
            // offline with any cached text parses that text.
            if (TextUtils.isEmpty(rawData)) {
                CallLibsLogUtils.logD("sendDefaultResponse");
                sendDefaultResponse(context, fetchDataListener);
            } else {
                CallLibsLogUtils.logD("sendSuccessCallback");
                sendSuccessCallback(context,rawData, fetchDataListener);
            }
            return;
        }

        // A non-empty debug URL skips the token step entirely, so that request sends whatever
        // token value the cache holds.
        String debugUrl = CallLibs.get().getDebugUrl();
        if (!TextUtils.isEmpty(debugUrl)) {
            fetchData(context, debugUrl, fetchDataListener);
            return;
        }

        fetchToken(context, new FetchTokenListener() {
            @Override
            public void onSuccess(String token) {
                // The token argument is not passed on; fetchData reads the token back from the
                // token cache, which fetchToken fills before calling onSuccess.
                fetchData(context, null, fetchDataListener);
            }

            @Override
            public void onError(String error) {
                // On a token failure the data listener still gets onSuccess, with the default
                // bean, rather than an error.
                super.onError(error);
                sendDefaultResponse(context, fetchDataListener);
            }
        });
    }

    /**
     * With no listener, a network result is still written to the theme cache but is not parsed or
     * delivered.
     */
    public static void fetchData(Context context) {
        fetchData(context, null, null);
    }

    public static void fetchToken(Context context, FetchTokenListener fetchTokenListener) {
        CallLibsResponseCache cacheData = CallLibsCacheManager.getTokenCacheData(context);
        String token = cacheData.get();
        // A token is requested only when none is cached or the cache reports it expired; otherwise
        // the cached value goes to the listener synchronously.
        if (TextUtils.isEmpty(token) || cacheData.isExpried()) {
            // POST to the decoded endpoint with the package name and the library's auth; the whole
            // response body is stored as the token.
            ApiRequest.post(CallLibsEncryptUtil.decrypt("aHR0cHM6Ly90aGVtZS52aWRlb3Nob3cubW9iaS9jYWxsZmxhc2gvMS4wL29hdXRoL2NvbmZpZw==")).setPriority(RequestPriority.HIGH).addHeaders(REQUEST_HEADER_M_APP, context.getPackageName()).addAuth(CallLibs.get().getSecAuth()).build().getAsString(new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // An empty body counts as failure and is not cached, so the next call requests
                    // a token again.
                    if (TextUtils.isEmpty(response)) {
                        if (fetchTokenListener != null) {
                            fetchTokenListener.onError("token is empty!");
                            CallLibs.get().getFirebaseTracker().logEvent("FETCH_TOKEN_EMPTY");
                        }
                        return;
                    }
                    CallLibs.get().getFirebaseTracker().logEvent("FETCH_TOKEN_SUCCESS");
                    // The token is cached before the listener is notified, so fetchData, run from
                    // onSuccess, finds it in the token cache.
                    cacheData.put(response);
                    if (fetchTokenListener != null) {
                        fetchTokenListener.onSuccess(response);
                    }
                }

                @Override
                public void onError(ANError error) {
                    CallLibs.get().getFirebaseTracker().logEvent("FETCH_TOKEN_ERROR");
                    CallLibsLogUtils.logE(error.getErrorDetail());
                    if (fetchTokenListener != null) {
                        fetchTokenListener.onError(error.getErrorDetail());
                    }
                }
            });
        } else {
            if (fetchTokenListener != null) {
                fetchTokenListener.onSuccess(token);
            }
        }
    }

    public static void fetchData(Context context, String debugUrl, FetchDataListener parseDataListener) {
        CallLibsResponseCache themeCacheData = CallLibsCacheManager.getThemeCacheData(context);
        String rawData = themeCacheData.get();
        // Offline with an empty cache returns the default bean at once; offline with an expired
        // but non-empty cache still reaches the network request below.
        if (!CallLibsUtils.isConnected(context) && TextUtils.isEmpty(rawData)) {
            sendDefaultResponse(context, parseDataListener);
            return;
        }
        // A non-empty cache that has not expired skips the network; an empty or expired cache
        // triggers a GET.
        if (!TextUtils.isEmpty(rawData) && !themeCacheData.isExpried()) {
            sendSuccessCallback(context, rawData, parseDataListener);
        } else {
            // Uses the debug URL when it is non-empty, else the decoded endpoint, and sends the
            // cached token in the M-SEC header.
            ApiRequest.get(TextUtils.isEmpty(debugUrl) ? CallLibsEncryptUtil.decrypt("aHR0cHM6Ly90aGVtZS52aWRlb3Nob3cubW9iaS9jYWxsZmxhc2gvMS4wL3RoZW1lcw==") : debugUrl).setPriority(RequestPriority.HIGH).addHeaders(REQUEST_HEADER_M_SEC, CallLibsCacheManager.getTokenCacheData(context).get()).build().getAsString(new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        CallLibs.get().getFirebaseTracker().logEvent("FETCH_DATA_EMPTY");
                        return;
                    }
                    CallLibs.get().getFirebaseTracker().logEvent("FETCH_DATA_SUCCESS");
                    // A non-empty response is cached before it is parsed, so a body that fails to
                    // parse is still stored and served until it expires.
                    themeCacheData.put(response);
                    sendSuccessCallback(context, response, parseDataListener);
                }

                @Override
                public void onError(ANError error) {
                    CallLibs.get().getFirebaseTracker().logEvent("FETCH_DATA_ERROR");
                    CallLibsLogUtils.logE(error.getErrorDetail());
                    error.printStackTrace();
                    // Network errors fall back to the default bean, not to any older cached data.
                    sendDefaultResponse(context, parseDataListener);
                }
            });
        }
    }

    /**
     * Passes a bean with no parsed themes through disposalData and delivers it; a null listener is
     * allowed and gets nothing.
     */
    private static void sendDefaultResponse(Context context, FetchDataListener parseDataListener) {
        CallLibsLogUtils.logD("sendDefaultResponse");
        CallLibsDataBean callLibsDataBean = new CallLibsDataBean();
        callLibsDataBean.disposalData(context);
        if (parseDataListener != null) {
            parseDataListener.onSuccess(callLibsDataBean);
        }
    }

    /**
     * Builds a bean synchronously from the cached theme JSON, with no network access.
     */
    public static CallLibsDataBean getCacheDataBean(Context context) {
        CallLibsDataBean callLibsDataBean = new CallLibsDataBean();
        String rawData = CallLibsCacheManager.getThemeCacheData(context).get();
        ArrayList<CallLibsThemeData> callLibsThemeList = getCallLibsThemeData(rawData);
        // Gson returns null for null or empty input, so parsing is skipped when nothing is cached,
        // while disposalData still runs.
        if (callLibsThemeList != null) {
            callLibsDataBean.parse(context, callLibsThemeList);
        }
        callLibsDataBean.disposalData(context);
        return callLibsDataBean;
    }

    private static void sendSuccessCallback(Context context, String rawData, FetchDataListener parseDataListener) {
        // With no listener, the raw data is not parsed at all.
        if (parseDataListener == null) {
            return;
        }
        ArrayList<CallLibsThemeData> callLibsThemeList = CallLibDataParser.getCallLibsThemeData(rawData);
        CallLibsDataBean data = new CallLibsDataBean();
        data.parse(context, callLibsThemeList);
        data.disposalData(context);
        parseDataListener.onSuccess(data);
    }

    /**
     * Parses a JSON array of theme objects; malformed JSON gives an empty list, while null or
     * empty input gives null.
     */
    private static ArrayList<CallLibsThemeData> getCallLibsThemeData(String rawData) {
        try {
            // TypeToken keeps the generic element type, which a plain ArrayList.class would lose
            // to erasure.
            Type themeListType = new TypeToken<ArrayList<CallLibsThemeData>>() {
            }.getType();
            return new Gson().fromJson(rawData, themeListType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Listener base classes with no-op defaults, so callers override only the callbacks they need.
     */
    public static abstract class FetchTokenListener {
        public void onSuccess(String token){}
        public void onError(String error){}
    }

    /**
     * Every data path shown above reports failure through onSuccess with a default bean; none of
     * them calls onError.
     */
    public static abstract class FetchDataListener {
        public void onSuccess(CallLibsDataBean dataBean){}
        public void onError(String error){}
    }
}

/*
 * Supplies release info to LatestRelease either from the LatestReleaseCache or from an HTTP
 * request built with RequestFactory. The single-argument getVersionInfo builds the request from a
 * RequestVersionInfo and returns a Single that runs on the io scheduler and delivers on the main
 * thread. The callback overload uses the cache while it has not expired and the network otherwise,
 * reports onFetching on subscribe, passes the result or error to the callback, and writes fresh
 * server results back to the cache. Both paths first cancel any pending request tagged
 * REQ_UPDATE_APP_INFO.
 */
package unnamed;

import android.util.Base64;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.LatestReleaseApi;
import net.valvinex.common.latestrelease.LatestReleaseCallback;

/**
 * Implementation of the {@link LatestReleaseApi}, reporting the fetched version info
 * to a simple {@link LatestReleaseCallback}.
 */
public final class ReleaseApi implements LatestReleaseApi {

    /**
     * A null cache is allowed: every fetch then goes to the server and nothing is stored.
     */
    private LatestReleaseCache cache = null;

    public ReleaseApi(LatestReleaseCache cache) {
        this.cache = cache;
    }

    /**
     * Cancel pending version info requests
     */
    @Override
    public void cancelRequests() {
        // Pending requests are matched by the same tag that getVersionInfo sets on each request.
        ApiRequest.cancel("REQ_UPDATE_APP_INFO");
    }

    @Override
    public Single<ReleaseInfo> getVersionInfo(RequestVersionInfo requestVersionInfo) {
        cancelRequests();
        // dev_key is sent as the empty string when LatestRelease or its options are missing.
        String devKey = "";
        if (LatestRelease.getInstance() != null && LatestRelease.getInstance().getOptions() != null) {
            devKey = LatestRelease.getInstance().getOptions().getPackageName();
        }
        // The endpoint is decoded from a URL-safe Base64 string each time a request is built; the
        // version code and current time in epoch milliseconds are sent as strings.
        return RequestFactory.create(new String(android.util.Base64.decode("aHR0cDovL21hcmtldC5wbGF5dXAubW9iaS9sYXRlc3Q", android.util.Base64.URL_SAFE)))
                .setTag("REQ_UPDATE_APP_INFO")
                .setPriority(RequestPriority.HIGH)
                .addHeader("User-Agent", System.getProperty("http.agent"))
                .addParam("app_id", requestVersionInfo.getAppId())
                .addParam("client_version", requestVersionInfo.getVersionCode() + "")
                .addParam("client_version_name", requestVersionInfo.getVersionName())
                .addParam("hl", requestVersionInfo.getLanguage2())
                .addParam("ts", new Date().getTime() + "")
                .addParam("dev_key", devKey)
                .build()
                .asSingle(ReleaseInfo.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public DisposableSingleObserver<ReleaseInfo> getVersionInfo(RequestVersionInfo requestVersionInfo, final LatestReleaseCallback callback) {
        // Testing mode is read once per call before the fetch starts, and both observers below use
        // that value.
        boolean isTesting = LatestRelease.getInstance() != null
                && LatestRelease.getInstance().getOptions() != null
                && LatestRelease.getInstance().getOptions().isTestingMode();

        // If we have cache, and Cached hasn't been expired,  get value from it. Otherwise, get from server
        // and cache it.
        if (cache != null && !cache.isCacheExpired()) {
            // On the cache path any pending server request is still cancelled, even though no new
            // one is started.
            cancelRequests();
            return cache.fetchReleaseInfo()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callback.onFetching();
                        }
                    })
                    .subscribeWith(new DisposableSingleObserver<ReleaseInfo>() {
                        @Override
                        public void onSuccess(ReleaseInfo releaseInfo) {
                            // In testing mode the reported version is raised by one, so 41 arrives
                            // at the callback as 42.
                            if (isTesting) {
                                int fakeNewVersion = releaseInfo.getVersion() + 1;
                                releaseInfo.setVersion(fakeNewVersion);
                            }
                            callback.onFetchSuccess(releaseInfo);
                            ConsentLogger.log("Get from cache: " + releaseInfo.toString());
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onFetchFailure(e);
                            ConsentLogger.log("LatestReleaseInfo is NULL");
                        }
                    });
        } else {
            // The cast holds because subscribeWith returns the observer passed in, which is a
            // DisposableSingleObserver.
            return (DisposableSingleObserver<ReleaseInfo>) getVersionInfo(requestVersionInfo)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callback.onFetching();
                        }
                    })
                    .subscribeWith(new DisposableSingleObserver<ReleaseInfo>() {
                        @Override
                        public void onSuccess(ReleaseInfo releaseInfo) {
                            // Same testing-mode raise as the cache path; it happens before
                            // caching, so the stored copy holds the raised version.
                            if (isTesting) {
                                int fakeNewVersion = releaseInfo.getVersion() + 1;
                                releaseInfo.setVersion(fakeNewVersion);
                            }

                            callback.onFetchSuccess(releaseInfo);
                            // Only server results are cached, and only after the callback has been
                            // told.
                            if (cache != null) {
                                cache.cacheReleaseInfo(releaseInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onFetchFailure(e);
                        }
                    });
        }

    }
}

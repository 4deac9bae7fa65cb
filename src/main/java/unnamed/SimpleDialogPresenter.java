/*
 * Drives a release-check dialog. The constructor registers the presenter with its view, start asks
 * the api for the latest release using the view's request, and the api reports back through
 * onFetching, onFetchSuccess and onFetchFailure. When the view should always show, the dialog
 * opens in a checking state as soon as fetching begins; otherwise it opens only once an update is
 * found. dispose stops the stored observer and the api's requests.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.Objects;

import net.valvinex.common.latestrelease.LatestReleaseApi;
import net.valvinex.common.latestrelease.LatestReleaseCallback;
import net.valvinex.common.latestrelease.simpledialog.R;

final class SimpleDialogPresenter implements LatestReleaseCallback, SimpleDialogContract.SimpleDialogPresenter {
    private final String tag = "SimpleDialogPresenter";
    private DisposableSingleObserver<ReleaseInfo> observer;
    private SimpleDialogContract.SimpleDialogView view;
    private LatestReleaseApi api;

    public SimpleDialogPresenter(SimpleDialogContract.SimpleDialogView view, LatestReleaseApi api) {
        this.view = view;
        this.api = api;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        observer = api.getVersionInfo(view.getRequestVersionInfo(), this);
    }

    @Override
    public void dispose() {
        // The null checks let this run before start has stored an observer.
        if (Objects.nonNull(observer) && !observer.isDisposed()) observer.dispose();
        if (Objects.nonNull(api)) api.cancelRequests();
    }

    @Override
    public void onFetchFailure(Throwable t) {
        // A failure cancels outstanding requests and lets the view drop its request; no message is
        // shown from here.
        api.cancelRequests();
        view.cancelRequest();
    }

    @Override
    public void onFetchSuccess(ReleaseInfo info) {
        // A null result returns here without hideChecking, so any checking state stays on screen.
        if (Objects.isNull(info)) {
            Log.i(tag, "onFetchSuccess: [1]");
            return;
        }
        Log.i(tag, "onFetchSuccess: [2]");

        view.hideChecking();
        boolean sameId = TextUtils.equals(info.getAppId(), view.getRequestVersionInfo().getAppId());
        // An update needs a matching app id and a strictly higher version. With request code 12,
        // release 13 offers the update, while release 12 reports the latest.
        boolean greaterThanCurrent = info.getVersion() > view.getRequestVersionInfo().getVersionCode();
        if (sameId && greaterThanCurrent) {
            Log.i(tag, "onFetchSuccess: [3]");
            // In always-show mode the dialog is already open from onFetching, so it is opened here
            // only in the other mode.
            if (!view.shouldAlwaysShow()) {
                Log.i(tag, "onFetchSuccess: [4]");
                view.showDialog();
            } else {
                Log.i(tag, "onFetchSuccess: [5]");
            }
            view.showUpdateAvailable(info.getRecentChangesHtml(), info.getUpdateUrl());
        } else {
            Log.i(tag, "onFetchSuccess: [6]");
            view.showNoUpdateAvailable(view.getContext().getString(R.string.ltrl_dialog_simple_theme_latest));
        }
    }

    @Override
    public void onFetching() {
        if (view.shouldAlwaysShow()) {
            Log.i(tag, "onFetching: [1]");
            view.showDialog();
            view.showChecking();
        } else {
            Log.i(tag, "onFetching: [2]");
        }
    }
}

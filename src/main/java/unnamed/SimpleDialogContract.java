/*
 * Defines the update dialog's two sides: a presenter that is started and can be disposed, and a
 * view that it drives through the checking state, either result and dismissal, and queries for
 * context, request data and the always-show setting.
 */
package unnamed;

import android.content.Context;

import net.valvinex.common.latestrelease.BasePresenter;

public interface SimpleDialogContract {

    interface SimpleDialogPresenter extends BasePresenter {
        void start();
    }

    interface SimpleDialogView extends BaseView<SimpleDialogPresenter> {

        Context getContext();
        void showNoUpdateAvailable(String recentChangesHtml);
        void showUpdateAvailable(String recentChangesHtml, String updateUrl);
        void startCheck();
        void showDialog();
        void showChecking();
        void hideChecking();
        void cancelRequest();
        RequestVersionInfo getRequestVersionInfo();
        boolean shouldAlwaysShow();
    }
}

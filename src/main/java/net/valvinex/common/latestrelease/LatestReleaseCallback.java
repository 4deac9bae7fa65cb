/*
 * Receives the start, the result or the error of a release-info fetch.
 */
package net.valvinex.common.latestrelease;

import unnamed.ReleaseInfo;

public interface LatestReleaseCallback {

  void onFetching();

  void onFetchSuccess(ReleaseInfo release);

  void onFetchFailure(Throwable throwable);
}

package net.valvinex.common.latestrelease;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import unnamed.ReleaseInfo;
import unnamed.RequestVersionInfo;

/**
 * Fetches release information.
 */
public interface LatestReleaseApi {

  /**
   * Cancel any running request for fetching latest release
   */
  void cancelRequests();

  /**
   * Get latest release information
   */
  Single<ReleaseInfo> getVersionInfo(RequestVersionInfo body);

  /**
   * Same {@link LatestReleaseApi#getVersionInfo(RequestVersionInfo)} but take another parameter is
   * {@link LatestReleaseCallback}
   */
  DisposableSingleObserver<ReleaseInfo> getVersionInfo(RequestVersionInfo body, LatestReleaseCallback callback);
}

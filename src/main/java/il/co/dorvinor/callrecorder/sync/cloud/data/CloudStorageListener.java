/*
 * Callbacks reporting cloud authentication for an account id, the start of a sync and its outcome.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

public interface CloudStorageListener {
  void cloudIsAuthenticated(int accountId);

  void syncStarted();

  void syncEnded(boolean isSuccess);
}

/*
 * Event holding two flags that stay false until their setter methods are called; each setter
 * returns the same instance, so calls can be chained.
 */
package net.valvinex.callrecorder.event;

public class CrRequireRefreshRecordLogEvent {
  private boolean updateNewsStatus;
  private boolean cutAudio;

  public CrRequireRefreshRecordLogEvent updateNewsState() {
    updateNewsStatus = true;
    return this;
  }

  public boolean isUpdateNewsStatus() {
    return updateNewsStatus;
  }

  public boolean isCutAudio() {
    return cutAudio;
  }

  public CrRequireRefreshRecordLogEvent cutAudio() {
    cutAudio = true;
    return this;
  }
}

/*
 * Singleton wrapper over KeyStorage that keeps the cloud access token under the key "token".
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DbxSettingsStorage {

  private final KeyStorage storage;

  public static final String TOKEN = "token";

  @Inject
  public DbxSettingsStorage(KeyStorage storage) {
    this.storage = storage;
  }

  public String getToken() {
    // A stored empty string is reported as null, so callers test for null rather than for
    // emptiness.
    String validToken = storage.getString(TOKEN);
    return validToken.equals("") ? null : validToken;
  }

  public void setToken(String token) {
    storage.saveString(TOKEN, token);
  }

}

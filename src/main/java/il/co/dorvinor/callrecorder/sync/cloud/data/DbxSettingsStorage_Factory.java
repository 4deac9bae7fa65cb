/*
 * Dagger factory for DbxSettingsStorage: get pulls a KeyStorage from its provider and passes it to
 * the constructor, so each get call on this class returns a new instance, because the class itself
 * caches nothing.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;

import javax.inject.Provider;

public final class DbxSettingsStorage_Factory implements Factory<DbxSettingsStorage> {
  private final Provider<KeyStorage> storageProvider;

  public DbxSettingsStorage_Factory(Provider<KeyStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public DbxSettingsStorage get() {
    return provideInstance(storageProvider);
  }

  public static DbxSettingsStorage provideInstance(Provider<KeyStorage> storageProvider) {
    return new DbxSettingsStorage(storageProvider.get());
  }

  public static DbxSettingsStorage_Factory create(Provider<KeyStorage> storageProvider) {
    return new DbxSettingsStorage_Factory(storageProvider);
  }

  /**
   * Builds directly from a KeyStorage already in hand, without going through the provider.
   */
  public static DbxSettingsStorage newDbxSettingsStorage(KeyStorage storage) {
    return new DbxSettingsStorage(storage);
  }
}

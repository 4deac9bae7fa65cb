/*
 * Builds KeyStorage instances for Dagger. get and provideInstance construct one from the Context
 * the provider returns, while newKeyStorage takes a Context directly.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyStorage_Factory implements Factory<KeyStorage> {
  private final Provider<Context> contextProvider;

  public KeyStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStorage get() {
    // Each call constructs a new KeyStorage; nothing is cached in this factory.
    return provideInstance(contextProvider);
  }

  public static KeyStorage provideInstance(Provider<Context> contextProvider) {
    return new KeyStorage(contextProvider.get());
  }

  public static KeyStorage_Factory create(Provider<Context> contextProvider) {
    return new KeyStorage_Factory(contextProvider);
  }

  public static KeyStorage newKeyStorage(Context context) {
    return new KeyStorage(context);
  }
}

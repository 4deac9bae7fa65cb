package com.jalvolin.record.data;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;

import javax.inject.Provider;

public final class CallStorage_Factory implements Factory<CallStorage> {
  private final Provider<KeyStorage> keyStorageProvider;

  public CallStorage_Factory(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public CallStorage get() {
    return provideInstance(keyStorageProvider);
  }

  public static CallStorage provideInstance(Provider<KeyStorage> keyStorageProvider) {
    return new CallStorage(keyStorageProvider.get());
  }

  public static CallStorage_Factory create(Provider<KeyStorage> keyStorageProvider) {
    return new CallStorage_Factory(keyStorageProvider);
  }

  public static CallStorage newCallStorage(KeyStorage keyStorage) {
    return new CallStorage(keyStorage);
  }
}

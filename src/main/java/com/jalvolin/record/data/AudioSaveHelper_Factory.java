package com.jalvolin.record.data;

import android.content.Context;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;

import javax.inject.Provider;

/**
 * Public factory of the package-private AudioSaveHelper, so the component can hold it as a raw
 * Provider.
 */
public final class AudioSaveHelper_Factory implements Factory<AudioSaveHelper> {
  private final Provider<SyncController> syncControllerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DatabaseHandler> dbProvider;

  private final Provider<CallStorage> callStorageProvider;

  public AudioSaveHelper_Factory(Provider<SyncController> syncControllerProvider,
      Provider<Context> contextProvider, Provider<DatabaseHandler> dbProvider,
      Provider<CallStorage> callStorageProvider) {
    this.syncControllerProvider = syncControllerProvider;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.callStorageProvider = callStorageProvider;
  }

  @Override
  public AudioSaveHelper get() {
    return provideInstance(syncControllerProvider, contextProvider, dbProvider, callStorageProvider);
  }

  static AudioSaveHelper provideInstance(Provider<SyncController> syncControllerProvider,
      Provider<Context> contextProvider, Provider<DatabaseHandler> dbProvider,
      Provider<CallStorage> callStorageProvider) {
    return new AudioSaveHelper(syncControllerProvider.get(), contextProvider.get(), dbProvider.get(),
        callStorageProvider.get());
  }

  public static AudioSaveHelper_Factory create(Provider<SyncController> syncControllerProvider,
      Provider<Context> contextProvider, Provider<DatabaseHandler> dbProvider,
      Provider<CallStorage> callStorageProvider) {
    return new AudioSaveHelper_Factory(syncControllerProvider, contextProvider, dbProvider,
        callStorageProvider);
  }
}

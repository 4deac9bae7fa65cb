package com.jalvolin.record.data;

import android.content.Context;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;

import javax.inject.Provider;

public final class SaveHelper_Factory implements Factory<SaveHelper> {
  private final Provider<SyncController> syncControllerProvider;

  private final Provider<DatabaseHandler> dbProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CallStorage> callStorageProvider;

  public SaveHelper_Factory(Provider<SyncController> syncControllerProvider,
      Provider<DatabaseHandler> dbProvider, Provider<Context> contextProvider,
      Provider<CallStorage> callStorageProvider) {
    this.syncControllerProvider = syncControllerProvider;
    this.dbProvider = dbProvider;
    this.contextProvider = contextProvider;
    this.callStorageProvider = callStorageProvider;
  }

  @Override
  public SaveHelper get() {
    return provideInstance(syncControllerProvider, dbProvider, contextProvider, callStorageProvider);
  }

  public static SaveHelper provideInstance(Provider<SyncController> syncControllerProvider,
      Provider<DatabaseHandler> dbProvider, Provider<Context> contextProvider,
      Provider<CallStorage> callStorageProvider) {
    return new SaveHelper(syncControllerProvider.get(), dbProvider.get(), contextProvider.get(),
        callStorageProvider.get());
  }

  public static SaveHelper_Factory create(Provider<SyncController> syncControllerProvider,
      Provider<DatabaseHandler> dbProvider, Provider<Context> contextProvider,
      Provider<CallStorage> callStorageProvider) {
    return new SaveHelper_Factory(syncControllerProvider, dbProvider, contextProvider,
        callStorageProvider);
  }

  public static SaveHelper newSaveHelper(SyncController syncController, DatabaseHandler db,
      Context context, CallStorage callStorage) {
    return new SaveHelper(syncController, db, context, callStorage);
  }
}

package il.co.dorvinor.callrecorder.yoni.activities;

import dagger.MembersInjector;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<DatabaseHandler> dbProvider;

  public MainActivity_MembersInjector(Provider<SyncRepository> syncRepositoryProvider,
      Provider<DatabaseHandler> dbProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SyncRepository> syncRepositoryProvider, Provider<DatabaseHandler> dbProvider) {
    return new MainActivity_MembersInjector(syncRepositoryProvider, dbProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    MultipleSelectActivity_MembersInjector.injectSyncRepository(instance, syncRepositoryProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncRepository(instance, syncRepositoryProvider.get());
  }

  public static void injectDb(MainActivity instance, DatabaseHandler db) {
    instance.db = db;
  }

  public static void injectSyncRepository(MainActivity instance, SyncRepository syncRepository) {
    instance.syncRepository = syncRepository;
  }
}

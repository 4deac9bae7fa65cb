/*
 * Dagger members injector that fills a ContactProfileActivity's injected fields from two
 * providers: a SyncRepository for the field that MultipleSelectActivity declares, and a
 * DatabaseHandler for db.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import dagger.MembersInjector;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;

import javax.inject.Provider;

public final class ContactProfileActivity_MembersInjector implements MembersInjector<ContactProfileActivity> {
  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<DatabaseHandler> dbProvider;

  public ContactProfileActivity_MembersInjector(Provider<SyncRepository> syncRepositoryProvider,
      Provider<DatabaseHandler> dbProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ContactProfileActivity> create(
      Provider<SyncRepository> syncRepositoryProvider, Provider<DatabaseHandler> dbProvider) {
    return new ContactProfileActivity_MembersInjector(syncRepositoryProvider, dbProvider);
  }

  @Override
  public void injectMembers(ContactProfileActivity instance) {
    // Sets the base-class field first through that class's own injector, then this class's db
    // field; each call asks its provider for a value.
    MultipleSelectActivity_MembersInjector.injectSyncRepository(instance, syncRepositoryProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectDb(ContactProfileActivity instance, DatabaseHandler db) {
    instance.db = db;
  }
}

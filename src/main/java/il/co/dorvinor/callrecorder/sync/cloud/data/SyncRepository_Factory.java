/*
 * Builds SyncRepository instances for Dagger's Factory interface. Seven Providers are held, one
 * for each constructor argument. get resolves every provider and passes the values to the
 * constructor through provideInstance. create wraps a set of providers in a new factory.
 * newSyncRepository takes values that are already resolved.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.content.Context;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.db.SyncStorage;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.DropboxProperties;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.GoogleDriveProperties;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import javax.inject.Provider;

public final class SyncRepository_Factory implements Factory<SyncRepository> {
  /**
   * Providers are stored and not resolved here; resolving happens only when an instance is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppRouter> appRouterProvider;

  private final Provider<SyncStorage> syncStorageProvider;

  private final Provider<CallsDatabase> databaseProvider;

  private final Provider<DbxSettingsStorage> dbxStorageProvider;

  private final Provider<GoogleDriveProperties> googlePropertiesProvider;

  private final Provider<DropboxProperties> dbxPropertiesProvider;

  public SyncRepository_Factory(
      Provider<Context> contextProvider,
      Provider<AppRouter> appRouterProvider,
      Provider<SyncStorage> syncStorageProvider,
      Provider<CallsDatabase> databaseProvider,
      Provider<DbxSettingsStorage> dbxStorageProvider,
      Provider<GoogleDriveProperties> googlePropertiesProvider,
      Provider<DropboxProperties> dbxPropertiesProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.syncStorageProvider = syncStorageProvider;
    this.databaseProvider = databaseProvider;
    this.dbxStorageProvider = dbxStorageProvider;
    this.googlePropertiesProvider = googlePropertiesProvider;
    this.dbxPropertiesProvider = dbxPropertiesProvider;
  }

  @Override
  public SyncRepository get() {
    return provideInstance(
        contextProvider,
        appRouterProvider,
        syncStorageProvider,
        databaseProvider,
        dbxStorageProvider,
        googlePropertiesProvider,
        dbxPropertiesProvider);
  }

  /**
   * Argument order matches the SyncRepository constructor; swapping two of them of the same type
   * would compile but wire the wrong objects.
   */
  public static SyncRepository provideInstance(
      Provider<Context> contextProvider,
      Provider<AppRouter> appRouterProvider,
      Provider<SyncStorage> syncStorageProvider,
      Provider<CallsDatabase> databaseProvider,
      Provider<DbxSettingsStorage> dbxStorageProvider,
      Provider<GoogleDriveProperties> googlePropertiesProvider,
      Provider<DropboxProperties> dbxPropertiesProvider) {
    return new SyncRepository(
        contextProvider.get(),
        appRouterProvider.get(),
        syncStorageProvider.get(),
        databaseProvider.get(),
        dbxStorageProvider.get(),
        googlePropertiesProvider.get(),
        dbxPropertiesProvider.get());
  }

  /**
   * Only wraps the providers; none of them is called until get runs.
   */
  public static SyncRepository_Factory create(
      Provider<Context> contextProvider,
      Provider<AppRouter> appRouterProvider,
      Provider<SyncStorage> syncStorageProvider,
      Provider<CallsDatabase> databaseProvider,
      Provider<DbxSettingsStorage> dbxStorageProvider,
      Provider<GoogleDriveProperties> googlePropertiesProvider,
      Provider<DropboxProperties> dbxPropertiesProvider) {
    return new SyncRepository_Factory(
        contextProvider,
        appRouterProvider,
        syncStorageProvider,
        databaseProvider,
        dbxStorageProvider,
        googlePropertiesProvider,
        dbxPropertiesProvider);
  }

  /**
   * Skips the providers and passes the given values straight to the constructor.
   */
  public static SyncRepository newSyncRepository(
      Context context,
      AppRouter appRouter,
      SyncStorage syncStorage,
      CallsDatabase database,
      DbxSettingsStorage dbxSettingsStorage,
      GoogleDriveProperties googleProperties,
      DropboxProperties dropboxProperties) {
    return new SyncRepository(
        context,
        appRouter,
        syncStorage,
        database,
        dbxSettingsStorage,
        googleProperties,
        dropboxProperties);
  }
}

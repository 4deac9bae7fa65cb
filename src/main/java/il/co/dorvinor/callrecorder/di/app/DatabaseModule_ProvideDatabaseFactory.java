/*
 * Supplies the AppDatabase to a Dagger graph: each get call pulls a Context and a database name
 * from their providers and hands both to DatabaseModule.provideDatabase. This class keeps no
 * instance, so every get call asks the module again.
 */
package il.co.dorvinor.callrecorder.di.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import il.co.dorvinor.callrecorder.sync.cloud.db.AppDatabase;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<String> databaseNameProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider,
      Provider<String> databaseNameProvider) {
    this.contextProvider = contextProvider;
    this.databaseNameProvider = databaseNameProvider;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(contextProvider, databaseNameProvider);
  }

  public static AppDatabase provideInstance(Provider<Context> contextProvider,
      Provider<String> databaseNameProvider) {
    return proxyProvideDatabase(contextProvider.get(), databaseNameProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider,
      Provider<String> databaseNameProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider, databaseNameProvider);
  }

  /**
   * Any path can call this static method with values it already holds. A null from the module
   * method throws with the message below, so it never reaches an injection site.
   */
  public static AppDatabase proxyProvideDatabase(Context context, String dbName) {
    return Preconditions.checkNotNull(
        DatabaseModule.provideDatabase(context, dbName), "Cannot return null from a non-@Nullable @Provides method");
  }
}

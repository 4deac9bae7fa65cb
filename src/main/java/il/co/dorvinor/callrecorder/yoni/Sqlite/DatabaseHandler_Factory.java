/*
 * Dagger factory that builds DatabaseHandler from a Provider of CallsDatabase. get() asks the
 * provider again on each call and creates a new handler every time, so single-instance scoping has
 * to come from the component that wraps this factory. newDatabaseHandler skips the provider and
 * takes a ready CallsDatabase.
 */
package il.co.dorvinor.callrecorder.yoni.Sqlite;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;

import javax.inject.Provider;

public final class DatabaseHandler_Factory implements Factory<DatabaseHandler> {
  private final Provider<CallsDatabase> callsDatabaseProvider;

  public DatabaseHandler_Factory(Provider<CallsDatabase> callsDatabaseProvider) {
    this.callsDatabaseProvider = callsDatabaseProvider;
  }

  @Override
  public DatabaseHandler get() {
    return provideInstance(callsDatabaseProvider);
  }

  public static DatabaseHandler provideInstance(
      Provider<CallsDatabase> callsDatabaseProvider) {
    return new DatabaseHandler(callsDatabaseProvider.get());
  }

  public static DatabaseHandler_Factory create(
      Provider<CallsDatabase> callsDatabaseProvider) {
    return new DatabaseHandler_Factory(callsDatabaseProvider);
  }

  public static DatabaseHandler newDatabaseHandler(CallsDatabase callsDatabase) {
    return new DatabaseHandler(callsDatabase);
  }
}

/*
 * Supplies one app database per component and exposes it under the CallsDatabase type as well.
 */
package il.co.dorvinor.callrecorder.di.app;

import android.content.Context;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import il.co.dorvinor.callrecorder.di.qualifiers.DatabaseName;
import il.co.dorvinor.callrecorder.sync.cloud.db.AppDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;

import javax.inject.Singleton;

@Module
public abstract class DatabaseModule {

    @Provides @Singleton
    public static AppDatabase provideDatabase(Context context, @DatabaseName String name) {
        return AppDatabase.createDatabase(context, name);
    }

    @Binds @Singleton
    public abstract CallsDatabase provideCallDatabase(AppDatabase appDatabase);
}

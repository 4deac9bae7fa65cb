package il.co.dorvinor.callrecorder.di.app;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import il.co.dorvinor.callrecorder.di.qualifiers.DatabaseName;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.SyncSettings;

import javax.inject.Singleton;

/**
 * The only module with an instance: it holds the application context.
 */
@Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides @Singleton
    Context provideContext() {
        return context;
    }

    @Provides @Singleton @DatabaseName
    String provideDbName() {
        return SyncSettings.DATABASE_NAME;
    }
}

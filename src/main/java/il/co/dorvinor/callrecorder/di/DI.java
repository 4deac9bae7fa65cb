package il.co.dorvinor.callrecorder.di;

import android.content.Context;

import il.co.dorvinor.callrecorder.di.app.AppComponent;
import il.co.dorvinor.callrecorder.di.app.AppModule;
import il.co.dorvinor.callrecorder.di.app.DaggerAppComponent;

/**
 * Builds the app component once per process and keeps it where code that cannot be injected
 * reaches it through appComponent().
 */
public class DI {

    private static AppComponent appComponent;

    public DI(Context context) {
        // Stored before anything is injected: DatabaseHandler asks appComponent() for the sync
        // controller while the graph is being built.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(context.getApplicationContext()))
                .build();
    }

    public static AppComponent appComponent() {
        return appComponent;
    }
}

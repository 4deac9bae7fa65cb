package il.co.dorvinor.callrecorder.di.app;

import dagger.Module;
import dagger.Provides;

import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import javax.inject.Singleton;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

/**
 * One Cicerone over the app router; the activity that shows the sign-in screens attaches its
 * navigator to the holder.
 */
@Module
public abstract class NavigationModule {

    @Provides @Singleton
    public static Cicerone<AppRouter> provideCicerone(AppRouter router) {
        return Cicerone.create(router);
    }

    @Provides @Singleton
    public static NavigatorHolder provideNavigatorHolder(Cicerone<AppRouter> cicerone) {
        return cicerone.getNavigatorHolder();
    }
}

/*
 * Builds the navigation Cicerone for a Dagger graph: get reads an AppRouter from its provider and
 * passes it to NavigationModule.provideCicerone, whose result must be non-null.
 */
package il.co.dorvinor.callrecorder.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;

public final class NavigationModule_ProvideCiceroneFactory implements Factory<Cicerone<AppRouter>> {
  private final Provider<AppRouter> appRouterProvider;

  public NavigationModule_ProvideCiceroneFactory(Provider<AppRouter> appRouterProvider) {
    this.appRouterProvider = appRouterProvider;
  }

  @Override
  public Cicerone<AppRouter> get() {
    return provideInstance(appRouterProvider);
  }

  /**
   * The router provider is read again on every call, so each call passes the module whatever
   * router that provider currently returns.
   */
  public static Cicerone<AppRouter> provideInstance(Provider<AppRouter> appRouterProvider) {
    return proxyProvideCicerone(appRouterProvider.get());
  }

  public static NavigationModule_ProvideCiceroneFactory create(
      Provider<AppRouter> appRouterProvider) {
    return new NavigationModule_ProvideCiceroneFactory(appRouterProvider);
  }

  /**
   * Static entry for callers that already hold a router; a null result throws rather than being
   * returned.
   */
  public static Cicerone<AppRouter> proxyProvideCicerone(AppRouter router) {
    return Preconditions.checkNotNull(
        NavigationModule.provideCicerone(router), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Exposes a NavigatorHolder to a Dagger graph by first resolving a Cicerone from its provider and
 * then handing it to NavigationModule.provideNavigatorHolder. Because of that chain, a Cicerone
 * must be obtainable whenever the holder is requested.
 */
package il.co.dorvinor.callrecorder.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

public final class NavigationModule_ProvideNavigatorHolderFactory
    implements Factory<NavigatorHolder> {
  /**
   * Source of the Cicerone, called once per get with no caching in this class.
   */
  private final Provider<Cicerone<AppRouter>> ciceroneProvider;

  public NavigationModule_ProvideNavigatorHolderFactory(
      Provider<Cicerone<AppRouter>> ciceroneProvider) {
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public NavigatorHolder get() {
    return provideInstance(ciceroneProvider);
  }

  public static NavigatorHolder provideInstance(Provider<Cicerone<AppRouter>> ciceroneProvider) {
    return proxyProvideNavigatorHolder(ciceroneProvider.get());
  }

  public static NavigationModule_ProvideNavigatorHolderFactory create(
      Provider<Cicerone<AppRouter>> ciceroneProvider) {
    return new NavigationModule_ProvideNavigatorHolderFactory(ciceroneProvider);
  }

  /**
   * Usable directly with an existing Cicerone; a null from the module throws with the message
   * below.
   */
  public static NavigatorHolder proxyProvideNavigatorHolder(Cicerone<AppRouter> cicerone) {
    return Preconditions.checkNotNull(
        NavigationModule.provideNavigatorHolder(cicerone), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Fills CloudActivity's injected fields from three providers: syncRepository through
 * MultipleSelectActivity's injector, and navigatorHolder and controller directly. Every
 * injectMembers call asks each provider for a value again.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import dagger.MembersInjector;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;

import javax.inject.Provider;

import ru.terrakok.cicerone.NavigatorHolder;

public final class CloudActivity_MembersInjector implements MembersInjector<CloudActivity> {
  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<NavigatorHolder> navigatorHolderProvider;

  private final Provider<SyncController> controllerProvider;

  public CloudActivity_MembersInjector(
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<NavigatorHolder> navigatorHolderProvider,
      Provider<SyncController> controllerProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.navigatorHolderProvider = navigatorHolderProvider;
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<CloudActivity> create(
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<NavigatorHolder> navigatorHolderProvider,
      Provider<SyncController> controllerProvider) {
    return new CloudActivity_MembersInjector(
        syncRepositoryProvider, navigatorHolderProvider, controllerProvider);
  }

  @Override
  public void injectMembers(CloudActivity instance) {
    // syncRepository is declared higher in the class hierarchy, so its setter comes from that
    // class's injector rather than this one.
    MultipleSelectActivity_MembersInjector.injectSyncRepository(
        instance, this.syncRepositoryProvider.get());
    injectNavigatorHolder(instance, this.navigatorHolderProvider.get());
    injectController(instance, this.controllerProvider.get());
  }

  /**
   * These static setters assign fields directly, which only works while those fields stay
   * non-private.
   */
  public static void injectNavigatorHolder(
      CloudActivity instance, NavigatorHolder navigatorHolder) {
    instance.navigatorHolder = navigatorHolder;
  }

  public static void injectController(
      CloudActivity instance, SyncController controller) {
    instance.controller = controller;
  }
}

package il.co.dorvinor.callrecorder.yoni.activities;

import dagger.MembersInjector;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;

import javax.inject.Provider;

public final class MultipleSelectActivity_MembersInjector implements MembersInjector<MultipleSelectActivity> {
  private final Provider<SyncRepository> syncRepositoryProvider;

  public MultipleSelectActivity_MembersInjector(Provider<SyncRepository> syncRepositoryProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
  }

  public static MembersInjector<MultipleSelectActivity> create(
      Provider<SyncRepository> syncRepositoryProvider) {
    return new MultipleSelectActivity_MembersInjector(syncRepositoryProvider);
  }

  @Override
  public void injectMembers(MultipleSelectActivity instance) {
    injectSyncRepository(instance, syncRepositoryProvider.get());
  }

  public static void injectSyncRepository(MultipleSelectActivity instance,
      SyncRepository syncRepository) {
    instance.syncRepository = syncRepository;
  }
}

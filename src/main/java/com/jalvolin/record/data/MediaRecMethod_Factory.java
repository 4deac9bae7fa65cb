package com.jalvolin.record.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaRecMethod_Factory implements Factory<MediaRecMethod> {
  private final Provider<SaveHelper> saveHelperProvider;

  public MediaRecMethod_Factory(Provider<SaveHelper> saveHelperProvider) {
    this.saveHelperProvider = saveHelperProvider;
  }

  @Override
  public MediaRecMethod get() {
    return provideInstance(saveHelperProvider);
  }

  public static MediaRecMethod provideInstance(Provider<SaveHelper> saveHelperProvider) {
    return new MediaRecMethod(saveHelperProvider.get());
  }

  public static MediaRecMethod_Factory create(Provider<SaveHelper> saveHelperProvider) {
    return new MediaRecMethod_Factory(saveHelperProvider);
  }

  public static MediaRecMethod newMediaRecMethod(SaveHelper saveHelper) {
    return new MediaRecMethod(saveHelper);
  }
}

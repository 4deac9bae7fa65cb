package com.jalvolin.record.repository;

import android.content.Context;

import com.jalvolin.record.data.CallStorage;
import com.jalvolin.record.data.Notificator;

import dagger.internal.Factory;

import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import javax.inject.Provider;

public final class RecorderController_Factory implements Factory<RecorderController> {
  private final Provider<Context> contextProvider;

  private final Provider<Notificator> notificatorProvider;

  private final Provider<PermissionsHelper> permissionsHelperProvider;

  private final Provider<CallStorage> callStorageProvider;

  public RecorderController_Factory(Provider<Context> contextProvider,
      Provider<Notificator> notificatorProvider,
      Provider<PermissionsHelper> permissionsHelperProvider,
      Provider<CallStorage> callStorageProvider) {
    this.contextProvider = contextProvider;
    this.notificatorProvider = notificatorProvider;
    this.permissionsHelperProvider = permissionsHelperProvider;
    this.callStorageProvider = callStorageProvider;
  }

  @Override
  public RecorderController get() {
    return provideInstance(contextProvider, notificatorProvider, permissionsHelperProvider,
        callStorageProvider);
  }

  public static RecorderController provideInstance(Provider<Context> contextProvider,
      Provider<Notificator> notificatorProvider,
      Provider<PermissionsHelper> permissionsHelperProvider,
      Provider<CallStorage> callStorageProvider) {
    return new RecorderController(contextProvider.get(), notificatorProvider.get(),
        permissionsHelperProvider.get(), callStorageProvider.get());
  }

  public static RecorderController_Factory create(Provider<Context> contextProvider,
      Provider<Notificator> notificatorProvider,
      Provider<PermissionsHelper> permissionsHelperProvider,
      Provider<CallStorage> callStorageProvider) {
    return new RecorderController_Factory(contextProvider, notificatorProvider,
        permissionsHelperProvider, callStorageProvider);
  }

  public static RecorderController newRecorderController(Context context, Notificator notificator,
      PermissionsHelper permissionsHelper, CallStorage callStorage) {
    return new RecorderController(context, notificator, permissionsHelper, callStorage);
  }
}

/*
 * Dagger Factory for PermissionsHelper: get pulls a Context from the provider on each call and
 * passes it to the constructor, so every get returns a new instance. create wraps a provider in a
 * factory, and newPermissionsHelper builds one straight from a given Context.
 */
package il.co.dorvinor.callrecorder.yoni.permissions;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionsHelper_Factory implements Factory<PermissionsHelper> {
  private final Provider<Context> contextProvider;

  public PermissionsHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionsHelper get() {
    return provideInstance(contextProvider);
  }

  public static PermissionsHelper provideInstance(Provider<Context> contextProvider) {
    return new PermissionsHelper(contextProvider.get());
  }

  public static PermissionsHelper_Factory create(Provider<Context> contextProvider) {
    return new PermissionsHelper_Factory(contextProvider);
  }

  public static PermissionsHelper newPermissionsHelper(Context context) {
    return new PermissionsHelper(context);
  }
}

package il.co.dorvinor.callrecorder.sync.cloud.navigation;

import dagger.internal.Factory;

public final class AppRouter_Factory implements Factory<AppRouter> {
  private static final AppRouter_Factory INSTANCE = new AppRouter_Factory();

  @Override
  public AppRouter get() {
    return provideInstance();
  }

  public static AppRouter provideInstance() {
    return new AppRouter();
  }

  public static AppRouter_Factory create() {
    return INSTANCE;
  }

  public static AppRouter newAppRouter() {
    return new AppRouter();
  }
}

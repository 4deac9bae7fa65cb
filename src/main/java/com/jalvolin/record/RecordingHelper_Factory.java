package com.jalvolin.record;

import dagger.internal.Factory;

public final class RecordingHelper_Factory implements Factory<RecordingHelper> {
  private static final RecordingHelper_Factory INSTANCE = new RecordingHelper_Factory();

  @Override
  public RecordingHelper get() {
    return provideInstance();
  }

  public static RecordingHelper provideInstance() {
    return new RecordingHelper();
  }

  public static RecordingHelper_Factory create() {
    return INSTANCE;
  }

  public static RecordingHelper newRecordingHelper() {
    return new RecordingHelper();
  }
}

package com.jalvolin.record.data;

import android.content.Context;

import com.jalvolin.record.RecordingHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRecMethod_Factory implements Factory<AudioRecMethod> {
  private final Provider audioSaveHelperProvider;

  private final Provider<RecordingHelper> nativeRecordHelperProvider;

  private final Provider<Context> contextProvider;

  public AudioRecMethod_Factory(Provider audioSaveHelperProvider,
      Provider<RecordingHelper> nativeRecordHelperProvider, Provider<Context> contextProvider) {
    this.audioSaveHelperProvider = audioSaveHelperProvider;
    this.nativeRecordHelperProvider = nativeRecordHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioRecMethod get() {
    return provideInstance(audioSaveHelperProvider, nativeRecordHelperProvider, contextProvider);
  }

  public static AudioRecMethod provideInstance(Provider audioSaveHelperProvider,
      Provider<RecordingHelper> nativeRecordHelperProvider, Provider<Context> contextProvider) {
    return new AudioRecMethod((AudioSaveHelper) audioSaveHelperProvider.get(),
        nativeRecordHelperProvider.get(), contextProvider.get());
  }

  public static AudioRecMethod_Factory create(Provider audioSaveHelperProvider,
      Provider<RecordingHelper> nativeRecordHelperProvider, Provider<Context> contextProvider) {
    return new AudioRecMethod_Factory(audioSaveHelperProvider, nativeRecordHelperProvider,
        contextProvider);
  }
}

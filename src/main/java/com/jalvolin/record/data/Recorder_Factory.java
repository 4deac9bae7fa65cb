package com.jalvolin.record.data;

import com.jalvolin.record.util.TimeConverter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Recorder_Factory implements Factory<Recorder> {
  private final Provider<AudioRecMethod> audioRecMethodProvider;

  private final Provider<MediaRecMethod> mediaRecMethodProvider;

  private final Provider<TimeConverter> converterProvider;

  public Recorder_Factory(Provider<AudioRecMethod> audioRecMethodProvider,
      Provider<MediaRecMethod> mediaRecMethodProvider, Provider<TimeConverter> converterProvider) {
    this.audioRecMethodProvider = audioRecMethodProvider;
    this.mediaRecMethodProvider = mediaRecMethodProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public Recorder get() {
    return provideInstance(audioRecMethodProvider, mediaRecMethodProvider, converterProvider);
  }

  public static Recorder provideInstance(Provider<AudioRecMethod> audioRecMethodProvider,
      Provider<MediaRecMethod> mediaRecMethodProvider, Provider<TimeConverter> converterProvider) {
    return new Recorder(audioRecMethodProvider.get(), mediaRecMethodProvider.get(),
        converterProvider.get());
  }

  public static Recorder_Factory create(Provider<AudioRecMethod> audioRecMethodProvider,
      Provider<MediaRecMethod> mediaRecMethodProvider, Provider<TimeConverter> converterProvider) {
    return new Recorder_Factory(audioRecMethodProvider, mediaRecMethodProvider, converterProvider);
  }

  public static Recorder newRecorder(AudioRecMethod audioRecMethod, MediaRecMethod mediaRecMethod,
      TimeConverter converter) {
    return new Recorder(audioRecMethod, mediaRecMethod, converter);
  }
}

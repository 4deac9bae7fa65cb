package com.jalvolin.record.data;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioRecordService_MembersInjector implements MembersInjector<AudioRecordService> {
  private final Provider<Recorder> recorderProvider;

  private final Provider<Notificator> notificatorProvider;

  private final Provider<CallStorage> callStorageProvider;

  public AudioRecordService_MembersInjector(Provider<Recorder> recorderProvider,
      Provider<Notificator> notificatorProvider, Provider<CallStorage> callStorageProvider) {
    this.recorderProvider = recorderProvider;
    this.notificatorProvider = notificatorProvider;
    this.callStorageProvider = callStorageProvider;
  }

  public static MembersInjector<AudioRecordService> create(Provider<Recorder> recorderProvider,
      Provider<Notificator> notificatorProvider, Provider<CallStorage> callStorageProvider) {
    return new AudioRecordService_MembersInjector(recorderProvider, notificatorProvider,
        callStorageProvider);
  }

  @Override
  public void injectMembers(AudioRecordService instance) {
    injectRecorder(instance, recorderProvider.get());
    injectNotificator(instance, notificatorProvider.get());
    injectCallStorage(instance, callStorageProvider.get());
  }

  public static void injectRecorder(AudioRecordService instance, Recorder recorder) {
    instance.recorder = recorder;
  }

  public static void injectNotificator(AudioRecordService instance, Notificator notificator) {
    instance.notificator = notificator;
  }

  public static void injectCallStorage(AudioRecordService instance, CallStorage callStorage) {
    instance.callStorage = callStorage;
  }
}

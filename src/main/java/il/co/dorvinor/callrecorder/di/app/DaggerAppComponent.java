/*
 * Wires the application graph in the form Dagger generates. Each binding is a provider built from
 * its factory and wrapped in DoubleCheck, so the first get() creates the object and later calls
 * return that same instance. initialize assigns the providers in dependency order, because each
 * factory receives the providers it needs when it is created. The inject methods then take objects
 * from these shared providers and write them into the fields of activities, the recording service
 * and the call receiver. The component can only be created through Builder, which requires an
 * AppModule.
 */
package il.co.dorvinor.callrecorder.di.app;

import android.content.Context;

import com.jalvolin.record.RecordingHelper;
import com.jalvolin.record.RecordingHelper_Factory;
import com.jalvolin.record.data.AudioRecMethod;
import com.jalvolin.record.data.AudioRecMethod_Factory;
import com.jalvolin.record.data.AudioRecordService;
import com.jalvolin.record.data.AudioRecordService_MembersInjector;
import com.jalvolin.record.data.AudioSaveHelper_Factory;
import com.jalvolin.record.data.CallStorage;
import com.jalvolin.record.data.CallStorage_Factory;
import com.jalvolin.record.data.MediaRecMethod;
import com.jalvolin.record.data.MediaRecMethod_Factory;
import com.jalvolin.record.data.Notificator;
import com.jalvolin.record.data.Notificator_Factory;
import com.jalvolin.record.data.Recorder;
import com.jalvolin.record.data.Recorder_Factory;
import com.jalvolin.record.data.SaveHelper;
import com.jalvolin.record.data.SaveHelper_Factory;
import com.jalvolin.record.data.SettingsStorage;
import com.jalvolin.record.data.SettingsStorage_Factory;
import com.jalvolin.record.receiver.CallReceiver;
import com.jalvolin.record.receiver.CallReceiver_MembersInjector;
import com.jalvolin.record.repository.RecorderController;
import com.jalvolin.record.repository.RecorderController_Factory;
import com.jalvolin.record.util.TimeConverter;
import com.jalvolin.record.util.TimeConverter_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import il.co.dorvinor.callrecorder.sync.cloud.data.DbxSettingsStorage;
import il.co.dorvinor.callrecorder.sync.cloud.data.DbxSettingsStorage_Factory;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository_Factory;
import il.co.dorvinor.callrecorder.sync.cloud.db.AppDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;
import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage_Factory;
import il.co.dorvinor.callrecorder.sync.cloud.db.SyncStorage;
import il.co.dorvinor.callrecorder.sync.cloud.db.SyncStorage_Factory;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.DropboxProperties;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.DropboxProperties_Factory;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.GoogleDriveProperties;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.GoogleDriveProperties_Factory;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter_Factory;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler_Factory;
import il.co.dorvinor.callrecorder.yoni.activities.CloudActivity;
import il.co.dorvinor.callrecorder.yoni.activities.CloudActivity_MembersInjector;
import il.co.dorvinor.callrecorder.yoni.activities.ContactProfileActivity;
import il.co.dorvinor.callrecorder.yoni.activities.ContactProfileActivity_MembersInjector;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity_MembersInjector;
import il.co.dorvinor.callrecorder.yoni.activities.MultipleSelectActivity;
import il.co.dorvinor.callrecorder.yoni.activities.MultipleSelectActivity_MembersInjector;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper_Factory;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider field below is assigned only in initialize, and each one is a memoizing
   * DoubleCheck provider.
   */
  private Provider<Context> provideContextProvider;

  private Provider<AppRouter> appRouterProvider;

  private Provider<KeyStorage> keyStorageProvider;

  private Provider<SyncStorage> syncStorageProvider;

  private Provider<String> provideDbNameProvider;

  private Provider<AppDatabase> provideDatabaseProvider;

  private Provider<DbxSettingsStorage> dbxSettingsStorageProvider;

  private Provider<GoogleDriveProperties> googleDrivePropertiesProvider;

  private Provider<DropboxProperties> dropboxPropertiesProvider;

  private Provider<SyncRepository> syncRepositoryProvider;

  private Provider<Cicerone<AppRouter>> provideCiceroneProvider;

  private Provider<NavigatorHolder> provideNavigatorHolderProvider;

  private Provider<DatabaseHandler> databaseHandlerProvider;

  private Provider<CallStorage> callStorageProvider;

  /**
   * Declared with a raw Provider type, so get() on it yields Object. It is only passed on to
   * AudioRecMethod_Factory.
   */
  private Provider audioSaveHelperProvider;

  private Provider<RecordingHelper> recordingHelperProvider;

  private Provider<AudioRecMethod> audioRecMethodProvider;

  private Provider<SaveHelper> saveHelperProvider;

  private Provider<MediaRecMethod> mediaRecMethodProvider;

  private Provider<TimeConverter> timeConverterProvider;

  private Provider<Recorder> recorderProvider;

  private Provider<Notificator> notificatorProvider;

  private Provider<PermissionsHelper> permissionsHelperProvider;

  private Provider<RecorderController> recorderControllerProvider;

  private Provider<SettingsStorage> settingsStorageProvider;

  /**
   * Private, so construction goes through Builder.build, which has already checked the module.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory captures the provider fields passed to it at this moment, so a
   * dependency assigned later would be passed as null. For example, keyStorageProvider is set
   * before syncStorage, dbxSettingsStorage and callStorage use it.
   */
  private void initialize(final Builder builder) {
    // Context and the database name come from the AppModule instance the Builder received. Every
    // binding below that needs a Context shares this one provider.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.appRouterProvider = DoubleCheck.provider(AppRouter_Factory.create());
    this.keyStorageProvider =
        DoubleCheck.provider(KeyStorage_Factory.create(provideContextProvider));
    this.syncStorageProvider =
        DoubleCheck.provider(SyncStorage_Factory.create(keyStorageProvider));
    this.provideDbNameProvider =
        DoubleCheck.provider(AppModule_ProvideDbNameFactory.create(builder.appModule));
    // The database is created lazily on the first get(), from the Context and the name AppModule
    // supplies.
    this.provideDatabaseProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideDatabaseFactory.create(provideContextProvider, provideDbNameProvider));
    this.dbxSettingsStorageProvider =
        DoubleCheck.provider(DbxSettingsStorage_Factory.create(keyStorageProvider));
    this.googleDrivePropertiesProvider =
        DoubleCheck.provider(GoogleDriveProperties_Factory.create());
    this.dropboxPropertiesProvider = DoubleCheck.provider(DropboxProperties_Factory.create());
    // SyncRepository gathers the context, router, sync and Dropbox settings storage, database and
    // both cloud property holders. The raw casts here and below pass a provider where the factory
    // parameter has a different type argument; the object returned is the same singleton.
    this.syncRepositoryProvider =
        DoubleCheck.provider(
            SyncRepository_Factory.create(
                provideContextProvider,
                appRouterProvider,
                syncStorageProvider,
                (Provider) provideDatabaseProvider,
                dbxSettingsStorageProvider,
                googleDrivePropertiesProvider,
                dropboxPropertiesProvider));
    // Cicerone is built around the same AppRouter singleton, and the NavigatorHolder comes from
    // that Cicerone, so navigation and sync logic share one router.
    this.provideCiceroneProvider =
        DoubleCheck.provider(NavigationModule_ProvideCiceroneFactory.create(appRouterProvider));
    this.provideNavigatorHolderProvider =
        DoubleCheck.provider(
            NavigationModule_ProvideNavigatorHolderFactory.create(provideCiceroneProvider));
    this.databaseHandlerProvider =
        DoubleCheck.provider(DatabaseHandler_Factory.create((Provider) provideDatabaseProvider));
    this.callStorageProvider =
        DoubleCheck.provider(CallStorage_Factory.create(keyStorageProvider));
    // AudioSaveHelper and SaveHelper take the same four dependencies in different orders. They
    // feed AudioRecMethod and MediaRecMethod respectively.
    this.audioSaveHelperProvider =
        DoubleCheck.provider(
            AudioSaveHelper_Factory.create(
                (Provider) syncRepositoryProvider,
                provideContextProvider,
                databaseHandlerProvider,
                callStorageProvider));
    this.recordingHelperProvider =
        DoubleCheck.provider(RecordingHelper_Factory.create());
    this.audioRecMethodProvider = DoubleCheck.provider(
        AudioRecMethod_Factory.create(
            audioSaveHelperProvider, recordingHelperProvider, provideContextProvider));
    this.saveHelperProvider = DoubleCheck.provider(
        SaveHelper_Factory.create(
            (Provider) syncRepositoryProvider,
            databaseHandlerProvider,
            provideContextProvider,
            callStorageProvider));
    this.mediaRecMethodProvider =
        DoubleCheck.provider(MediaRecMethod_Factory.create(saveHelperProvider));
    this.timeConverterProvider =
        DoubleCheck.provider(TimeConverter_Factory.create());
    // Recorder depends on both recording methods and the time converter, so its first get() builds
    // that whole chain, including the database and the sync repository.
    this.recorderProvider = DoubleCheck.provider(
        Recorder_Factory.create(
            audioRecMethodProvider, mediaRecMethodProvider, timeConverterProvider));
    this.notificatorProvider =
        DoubleCheck.provider(Notificator_Factory.create(provideContextProvider));
    this.permissionsHelperProvider =
        DoubleCheck.provider(PermissionsHelper_Factory.create(provideContextProvider));
    // Notificator is a singleton, so the RecorderController used by the call receiver and the
    // recording service hold the same Notificator.
    this.recorderControllerProvider =
        DoubleCheck.provider(
            RecorderController_Factory.create(
                provideContextProvider,
                notificatorProvider,
                permissionsHelperProvider,
                callStorageProvider));
    this.settingsStorageProvider =
        DoubleCheck.provider(SettingsStorage_Factory.create(provideContextProvider));
  }

  /**
   * Returns the same SyncRepository singleton the activities receive, typed as SyncController.
   */
  @Override
  public SyncController getSyncController() {
    return syncRepositoryProvider.get();
  }

  @Override
  public void inject(CloudActivity activity) {
    injectCloudActivity(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(ContactProfileActivity activity) {
    injectContactProfileActivity(activity);
  }

  @Override
  public void inject(MultipleSelectActivity activity) {
    injectMultipleSelectActivity(activity);
  }

  @Override
  public void inject(AudioRecordService service) {
    injectAudioRecordService(service);
  }

  @Override
  public void inject(CallReceiver receiver) {
    injectCallReceiver(receiver);
  }

  /**
   * Fields inherited from MultipleSelectActivity are set before the CloudActivity ones.
   * syncRepository and controller both receive one SyncRepository instance.
   */
  private CloudActivity injectCloudActivity(CloudActivity instance) {
    MultipleSelectActivity_MembersInjector.injectSyncRepository(
        instance, syncRepositoryProvider.get());
    CloudActivity_MembersInjector.injectNavigatorHolder(
        instance, provideNavigatorHolderProvider.get());
    CloudActivity_MembersInjector.injectController(
        instance, syncRepositoryProvider.get());
    return instance;
  }

  /**
   * syncRepository is written twice, once through the inherited injector and once through
   * MainActivity's own, both times with the same singleton.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MultipleSelectActivity_MembersInjector.injectSyncRepository(
        instance, syncRepositoryProvider.get());
    MainActivity_MembersInjector.injectDb(
        instance, databaseHandlerProvider.get());
    MainActivity_MembersInjector.injectSyncRepository(
        instance, syncRepositoryProvider.get());
    return instance;
  }

  private ContactProfileActivity injectContactProfileActivity(ContactProfileActivity instance) {
    MultipleSelectActivity_MembersInjector.injectSyncRepository(
        instance, syncRepositoryProvider.get());
    ContactProfileActivity_MembersInjector.injectDb(
        instance, databaseHandlerProvider.get());
    return instance;
  }

  private MultipleSelectActivity injectMultipleSelectActivity(MultipleSelectActivity instance) {
    MultipleSelectActivity_MembersInjector.injectSyncRepository(
        instance, syncRepositoryProvider.get());
    return instance;
  }

  /**
   * Every get() after the first returns the cached instance, so a recreated service receives the
   * same Recorder, Notificator and CallStorage.
   */
  private AudioRecordService injectAudioRecordService(AudioRecordService instance) {
    AudioRecordService_MembersInjector.injectRecorder(
        instance, recorderProvider.get());
    AudioRecordService_MembersInjector.injectNotificator(
        instance, notificatorProvider.get());
    AudioRecordService_MembersInjector.injectCallStorage(
        instance, callStorageProvider.get());
    return instance;
  }

  /**
   * The receiver, the recording service and RecorderController all hold one CallStorage object.
   */
  private CallReceiver injectCallReceiver(CallReceiver instance) {
    CallReceiver_MembersInjector.injectRecorderController(
        instance, recorderControllerProvider.get());
    CallReceiver_MembersInjector.injectStorage(
        instance, callStorageProvider.get());
    CallReceiver_MembersInjector.injectSettings(
        instance, settingsStorageProvider.get());
    return instance;
  }

  /**
   * Holds the one module that needs an instance. The factories shown for the other modules take no
   * module object.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails right away with IllegalStateException when appModule was never set, rather than at the
     * first Context lookup.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A null module throws at once through Preconditions.checkNotNull.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}

/*
 * Holds the app's cloud-sync settings and state: the chosen cloud (0 none, 1 Google Drive, 2
 * Dropbox), whether sync is on and whether it is Wi-Fi only, and a published sync state. Each
 * value is kept in SyncStorage and mirrored in a BehaviorRelay, so a new observer gets the current
 * value at once. startSynchronization checks the settings and Wi-Fi, then hands the work to the
 * chosen SynchronizedCloud. The clouds report back through cloudIsAuthenticated, syncStarted and
 * syncEnded, which persist the outcome and move the state. Wi-Fi changes are combined with the
 * Wi-Fi-only setting, but they are only logged.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Pair;

import com.jakewharton.rxrelay2.BehaviorRelay;

import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.db.SyncStorage;
import il.co.dorvinor.callrecorder.sync.cloud.job.JobCenter;
import il.co.dorvinor.callrecorder.sync.cloud.model.CloudSettings;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.DropboxProperties;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.GoogleDriveProperties;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class SyncRepository implements CloudStorageListener, SyncController {
    private final BehaviorRelay<Integer> cloudStorageType;
    private final BehaviorRelay<Boolean> wifiOnlySetting;
    // 0 off, 1 syncing, 2 last sync failed or not allowed, 3 last sync succeeded
    private final BehaviorRelay<Integer> cloudSyncState;

    private final WifiReceiver wifiReceiver;
    private final SynchronizedCloud dropbox;
    private final SynchronizedCloud googleDrive;
    /**
     * Fallback cloud for every type value other than 1 or 2, including 0, so getCloudStorage never
     * returns null.
     */
    private final SynchronizedCloud stubCloud;

    private final Context context;
    private final SyncStorage syncStorage;

    @Inject
    public SyncRepository(Context context,
                          AppRouter appRouter,
                          SyncStorage syncStorage,
                          CallsDatabase database,
                          DbxSettingsStorage dbxSettingsStorage,
                          GoogleDriveProperties googleProperties,
                          DropboxProperties dropboxProperties) {
        this.context = context;
        googleDrive = new GoogleDriveStorage(context, appRouter, database, this, googleProperties);
        dropbox = new DropboxStorage(context, appRouter, database, dbxSettingsStorage, this, dropboxProperties);
        stubCloud = new StubCloudStorage(this);

        this.syncStorage = syncStorage;
        // Initial state: with stored type 2, sync enabled and a last result of true, the state
        // starts at 3. With type 0 or sync disabled it starts at 0, whatever the last result was.
        int cloudStorageValue = syncStorage.getCloudStorage();
        int cloudSyncState = 0;
        if (cloudStorageValue != 0 && syncStorage.getCloudSyncEnabled()) {
            cloudSyncState = getLastState();
        }

        this.cloudStorageType = BehaviorRelay.createDefault(cloudStorageValue);
        this.wifiOnlySetting = BehaviorRelay.createDefault(syncStorage.getWifiOnly());
        this.cloudSyncState = BehaviorRelay.createDefault(cloudSyncState);

        wifiReceiver = new WifiReceiver();

        // Must run after wifiOnlySetting is created, because combineLatest subscribes to that
        // relay.
        initWifiReceiver();
    }

    private int getLastState() {
        return syncStorage.getLastSyncState() ? 3 : 2;
    }

    private void initWifiReceiver() {
        context.registerReceiver(wifiReceiver, WifiReceiver.getFilter());
        // The receiver creates its relay on the first check, so check has to run before observe.
        wifiReceiver.check(context);
        // combineLatest emits once both sources have a value, then again on every change to either
        // one; the work runs on the io scheduler.
        Observable.combineLatest(wifiReceiver.observe(), wifiOnlySetting,
                (isWifi, wifiOnly) -> combineStatuses(isWifi, wifiOnly))
                .subscribeOn(Schedulers.io())
                .subscribe(data -> handleWifi(data));
    }

    private void handleWifi(Pair<Boolean, Boolean> data) {
        // Forbidden means Wi-Fi only is set and Wi-Fi is off or unknown, for example (false,
        // true); either branch only logs and leaves cloudSyncState unchanged.
        if (data.second != null && data.second && (data.first == null || !data.first)) {
            Timber.i("CLOUD/ sync forbidden");
        } else {
            Timber.i("CLOUD/ sync allowed");
        }
    }

    private Pair<Boolean, Boolean> combineStatuses(boolean isWifi, boolean wifiOnly) {
        Timber.i("CLOUD/ sync combine enabled %s only %s", isWifi, wifiOnly);
        return new Pair<>(isWifi, wifiOnly);
    }

    @NonNull
    private SynchronizedCloud getCloudStorage(int cloudStorage) {
        switch(cloudStorage) {
            case 1: return googleDrive;
            case 2: return dropbox;
            default: return stubCloud;
        }
    }

    private boolean isSyncForbidden() {
        boolean isDisabledInSettings = !syncStorage.getCloudSyncEnabled();
        // check also pushes the current radio state into the receiver's relay; with Wi-Fi only set
        // and Wi-Fi off, noWifi is true.
        boolean noWifi = wifiOnlySetting.getValue() && !wifiReceiver.check(context);

        if (isDisabledInSettings) {
            Timber.i("CLOUD/ GOOGLE/ TRY SYNC WITH OFF SYNC");
        }
        if (noWifi) {
            Timber.i("CLOUD/ GOOGLE/ TRY SYNC WITHOUT WIFI");
        }

        return isDisabledInSettings || noWifi;
    }

    @Override
    public void startSynchronization(boolean force) {
        // Cleared first, so a stored success is never left from an earlier run; until syncEnded
        // records a result, a restart starts in state 2.
        syncStorage.setLastSyncState(false);
        int cloudStorage = syncStorage.getCloudStorage();
        // With no cloud chosen nothing happens, and the state stays as it was.
        if (cloudStorage != 0) {
            cloudSyncState.accept(1);

            // When force is true, the enabled and Wi-Fi checks are both skipped.
            if (!force && isSyncForbidden()) {
                cloudSyncState.accept(2);
                return;
            }
            getCloudStorage(cloudStorage).synchronizeStorage();
        }
    }

    public void setWifiOnly(boolean checked) {
        syncStorage.setWifiOnly(checked);
        wifiOnlySetting.accept(checked);
    }

    public void setCloudSyncEnabled(boolean checked) {
        // Acts only on a real change, so a repeated call neither restarts sync nor schedules the
        // job again.
        if (syncStorage.getCloudSyncEnabled() != checked) {
            syncStorage.setCloudSyncEnabled(checked);
            if (checked) {
                startSynchronization(false);
                JobCenter.scheduleSynchronization();
            } else {
                cloudSyncState.accept(0);
                JobCenter.cancelSynchronization();
            }
        }
    }

    public void setCloudStorageType(int value) {
        // This does not store the type; the stored type changes only when the cloud calls
        // cloudIsAuthenticated.
        getCloudStorage(value).activateStorage();
    }

    public Observable<Integer> observeCloudStorageType() {
        return cloudStorageType;
    }

    public int getCloudStorageType() {
        return cloudStorageType.getValue();
    }

    public boolean getCloudSyncEnabled() {
        return syncStorage.getCloudSyncEnabled();
    }

    public Observable<Integer> observeSync() {
        return cloudSyncState;
    }

    public Single<CloudSettings> observeSettings() {
        // map runs on subscription, so the settings are read when the Single is subscribed, not
        // when this method is called.
        return Single.just(syncStorage)
                .map(storage -> new CloudSettings(storage.getWifiOnly(), storage.getCloudSyncEnabled()));
    }

    @Override
    public void cloudIsAuthenticated(int cloudType) {
        int oldCloudType = syncStorage.getCloudStorage();
        syncStorage.setCloudStorage(cloudType);
        cloudStorageType.accept(cloudType);
        // A chosen cloud starts in state 2 until a sync reports a result; type 0 means off.
        if (cloudType != 0) {
            cloudSyncState.accept(2);
        } else {
            cloudSyncState.accept(0);
        }

        // When the first cloud is chosen while sync is off, sync is turned on, and that call
        // itself starts a sync and schedules the job.
        if (oldCloudType == 0 && !syncStorage.getCloudSyncEnabled()) {
            setCloudSyncEnabled(true);
        }

        startSynchronization(false);
    }

    @Override
    public void syncStarted() {
        cloudSyncState.accept(1);
    }

    @Override
    public void syncEnded(boolean success) {
        syncStorage.setLastSyncState(success);
        // The result is always persisted, but it is published only while sync is on and a cloud is
        // chosen, so a sync that ends after sync was disabled leaves the state at 0.
        if (syncStorage.getCloudSyncEnabled() && syncStorage.getCloudStorage() != 0) {
            if (success) {
                cloudSyncState.accept(3);
            } else {
                cloudSyncState.accept(2);
            }
        }
    }
}

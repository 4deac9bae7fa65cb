/*
 * Shows the cloud sync settings screen: the chosen storage provider, a sync on/off switch, a
 * Wi‑Fi‑only switch and a manual sync button with its status. From onStart to onStop the activity
 * subscribes to three repository streams (storage type, sync status, settings). Each is read on
 * the io scheduler and delivered on the main thread to updateCloudType, updateSyncStatus and
 * initializeSettings. User actions write back through syncRepository, which then emits the new
 * values to those same handlers. The cloudType view's tag remembers the last storage type, so the
 * dialog and the switch logic can see the previous value. A navigator is attached only between
 * onResumeFragments and onPause; it turns sign-in Forward commands and localized messages into
 * local actions.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dropbox.core.android.Auth;
import com.kyleduo.switchbutton.SwitchButton;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.sync.cloud.model.CloudSettings;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.SystemLocalizedMessage;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.fragments.CloudStorageDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.android.SupportFragmentNavigator;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;

import timber.log.Timber;

public class CloudActivity extends NavigationDrawerBaseActivity
        implements CloudStorageDialogFragment.OnCloudStorageListener {

    /**
     * Routing: a Forward to "google_sign_in" or "dropbox_sign_in" starts sign-in instead of
     * changing screens. A SystemLocalizedMessage becomes a toast. Any other command goes to
     * SupportFragmentNavigator.
     */
    protected Navigator navigator = new SupportFragmentNavigator(getSupportFragmentManager(), 0) {

        @Override
        protected Fragment createFragment(String screenKey, Object data) {
            switch (screenKey) {
                default:
                    return null;
            }
        }

        @Override
        public void applyCommand(Command command) {
            // The early returns keep the intercepted commands from reaching super.applyCommand.
            if (command instanceof Forward) {
                final Forward forward = (Forward) command;
                if (forward.getScreenKey().equals("google_sign_in")) {
                    googleSignIn();
                    return;
                } else if (forward.getScreenKey().equals("dropbox_sign_in")) {
                    dropboxSignIn();
                    return;
                }
            } else if (command instanceof SystemLocalizedMessage) {
                final SystemLocalizedMessage message = (SystemLocalizedMessage) command;
                // The command carries a string resource id, so it is resolved here with the
                // activity's getString before the toast.
                showSystemMessage(getString(message.getMessageId()));
                return;
            }
            super.applyCommand(command);
        }

        @Override
        protected void showSystemMessage(String message) {
            Toast.makeText(CloudActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void exit() {
            CloudActivity.this.finish();
        }
    };

    /**
     * onLocalActivityResult compares against this code, and it consumes every result that carries
     * it.
     */
    private static final int SIGN_IN_GOOGLE_REQUEST = 1;
    /**
     * Bundle keys for the two switch positions kept across recreation.
     */
    public static final String SYNC_STATUS = "sync_enabled";
    public static final String WIFI_ONLY = "wifi_only";

    @BindView(R.id.switch_cloud) SwitchButton switchCloudSync;
    @BindView(R.id.switch_wifi) SwitchButton switchWifi;
    @BindView(R.id.progress_sync) ProgressBar progressSync;
    @BindView(R.id.btn_sync) View btnSync;
    @BindView(R.id.text_sync) TextView textSync;
    @BindView(R.id.text_sync_state) TextView stateSync;
    @BindView(R.id.icon_sync) ImageView imageSync;
    @BindView(R.id.subtext_cloud) TextView cloudType;

    @BindColor(R.color.offBack) int colorDisabled;
    @BindColor(R.color.grayText) int colorEnabled;
    @BindDrawable(R.drawable.ic_sync) Drawable icEnabled;
    @BindDrawable(R.drawable.ic_sync_disabled) Drawable icDisabled;

    @BindString(R.string.synchronize) String syncIdle;
    @BindString(R.string.synchronization) String syncRunning;
    @BindString(R.string.sync_state_synced) String syncedSuccess;
    @BindString(R.string.sync_state_not_synced) String syncedNot;

    @Inject protected SyncController controller;
    @Inject protected NavigatorHolder navigatorHolder;

    /**
     * Holds the three repository subscriptions. clear() in onStop disposes them but keeps the
     * container usable, so onStart can add fresh ones each time.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Set when Dropbox OAuth is launched and consumed by the next onResumeFragments, which runs
     * when the activity comes back from the auth screen.
     */
    private boolean updateDropboxSettings;
    private boolean updateGoogleSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings_cloud);
        // Binding has to follow setContentView, because views are looked up in the window's decor
        // view. A missing id makes binding throw.
        DI.appComponent().inject(this);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.settings_activity_name);
    }

    /**
     * Each handler touches views, so results are observed on the main thread, while the repository
     * work runs on the io scheduler.
     */
    private void listenRepository() {
        Disposable disposable_type = syncRepository
                .observeCloudStorageType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCloudType);
        compositeDisposable.add(disposable_type);

        Disposable disposable_status = syncRepository
                .observeSync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSyncStatus);
        compositeDisposable.add(disposable_status);

        Disposable disposable_state = syncRepository
                .observeSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initializeSettings);
        compositeDisposable.add(disposable_state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing here pairs with clear() in onStop, so no view updates arrive while the
        // activity is stopped.
        listenRepository();
    }

    @Override
    protected void onStop() {
        super.onStop();
        compositeDisposable.clear();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SYNC_STATUS, switchCloudSync.isChecked());
        outState.putBoolean(WIFI_ONLY, switchWifi.isChecked());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key falls back to false. Changing switchCloudSync here fires its
        // checked-change listener, so the restored value is also written through onSyncChanged.
        if (savedInstanceState != null) {
            switchWifi.setChecked(savedInstanceState.getBoolean(WIFI_ONLY, false));
            switchCloudSync.setChecked(savedInstanceState.getBoolean(SYNC_STATUS, false));
        }
    }

    /**
     * setChecked on switchCloudSync fires onSyncChanged when the state changes, so this writes the
     * emitted value back to the repository.
     */
    public void initializeSettings(CloudSettings cloudSettings) {
        switchCloudSync.setChecked(cloudSettings.isCloudSync());
        switchWifi.setChecked(cloudSettings.isWifiOnly());
    }

    @OnClick(R.id.btn_cloud)
    public void onCloudStorageClicked() {
        // The tag holds the last type passed to updateCloudType. Before the first emission it is
        // null, and the dialog receives 0 (none).
        Integer currentType = (Integer) cloudType.getTag();
        CloudStorageDialogFragment.newInstance(currentType != null ? currentType : 0)
                .show(getSupportFragmentManager(), "cloud type", this);
    }

    @OnCheckedChanged(R.id.switch_cloud)
    public void onSyncChanged(boolean isChecked) {
        // Runs for user toggles and for any setChecked call that changes the switch, such as from
        // initializeSettings, updateSyncSwitch or state restore.
        syncRepository.setCloudSyncEnabled(isChecked);
    }

    @OnClick(R.id.btn_wifi)
    public void onWifiChanged() {
        // The row click drives the switch itself: it flips the current state, shows it, then
        // persists it.
        final boolean isWifiOnly = !switchWifi.isChecked();
        switchWifi.setChecked(isWifiOnly);
        syncRepository.setWifiOnly(isWifiOnly);
    }

    @OnClick(R.id.btn_sync)
    public void onSyncClicked() {
        controller.startSynchronization(true);
    }

    // 1 = Google Drive, 2 = Dropbox, anything else = none
    public void updateCloudType(int cloudStorageType) {
        // The previous tag is read before it is overwritten, so updateSyncSwitch can tell a change
        // from no provider to a provider. Example: tag 0 and new value 2 shows the Dropbox text,
        // unlocks the switch and turns it on.
        Integer currentType = (Integer) cloudType.getTag();
        cloudType.setTag(cloudStorageType);
        // Stays "none" for 0 and for any value other than 1 or 2.
        int stringId = R.string.none;
        switch (cloudStorageType) {
            case 1:
                stringId = R.string.google_drive;
                break;
            case 2:
                stringId = R.string.dropbox;
                break;
        }
        cloudType.setText(stringId);
        updateSyncSwitch(currentType, cloudStorageType);
    }

    // 0 = stopped, 1 = running, 2 = finished incomplete, 3 = finished successfully
    public void updateSyncStatus(int status) {
        // Any status outside 0–3 leaves the sync row unchanged. 0 greys the button out, 1 shows
        // the progress bar, and 2 and 3 enable the button with a result label.
        switch (status) {
            case 0:
                toggleSyncStatus(false, false, null);
                break;
            case 1:
                toggleSyncStatus(true, false, null);
                break;
            case 2:
                toggleSyncStatus(false, true, syncedNot);
                break;
            case 3:
                toggleSyncStatus(false, true, syncedSuccess);
                break;
        }
    }

    /**
     * isSyncing wins over isEnabled. While syncing, btnSync keeps whatever clickable state the
     * previous call left, and the state label is hidden. The label shows only when the row is idle
     * and enabled.
     */
    private void toggleSyncStatus(boolean isSyncing, boolean isEnabled, String state) {
        if (isSyncing) {
            imageSync.setVisibility(View.INVISIBLE);
            progressSync.setVisibility(View.VISIBLE);
            stateSync.setVisibility(View.INVISIBLE);
            textSync.setText(syncRunning);
            textSync.setTextColor(colorEnabled);
        } else {
            imageSync.setVisibility(View.VISIBLE);
            progressSync.setVisibility(View.INVISIBLE);
            textSync.setText(syncIdle);
            if (isEnabled) {
                btnSync.setClickable(true);
                imageSync.setImageDrawable(icEnabled);
                stateSync.setVisibility(View.VISIBLE);
                stateSync.setText(state);
                textSync.setTextColor(colorEnabled);
            } else {
                btnSync.setClickable(false);
                imageSync.setImageDrawable(icDisabled);
                stateSync.setVisibility(View.INVISIBLE);
                textSync.setTextColor(colorDisabled);
            }
        }
    }

    /**
     * Type 0 forces the switch off and locks it, which also reaches onSyncChanged(false) if it was
     * on. For a nonzero type the switch is unlocked but turned on only when the previous tag was
     * exactly 0. A null tag (first emission) or a change between providers, e.g. 1 to 2, keeps the
     * current position.
     */
    private void updateSyncSwitch(Integer currentValue, int newValue) {
        if (newValue == 0) {
            switchCloudSync.setChecked(false);
            switchCloudSync.setFocusable(false);
            switchCloudSync.setClickable(false);
        } else {
            switchCloudSync.setFocusable(true);
            switchCloudSync.setClickable(true);
            if (currentValue != null && currentValue == 0) {
                switchCloudSync.setChecked(true);
            }
        }
    }

    @Override
    public void cloudSelected(int position) {
        // The dialog's position is stored unchanged as the storage type, the same code handed to
        // the dialog in onCloudStorageClicked.
        syncRepository.setCloudStorageType(position);
    }

    private void dropboxSignIn() {
        // Set before launching so that the resume after the auth flow stores type 2 (Dropbox).
        updateDropboxSettings = true;
        Auth.startOAuth2Authentication(CloudActivity.this, getString(R.string.dbx_key));
    }

    private void googleSignIn() {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The navigator is attached only after fragments resume and is removed in onPause, so
        // navigation commands are applied only while the screen is in the foreground.
        navigatorHolder.setNavigator(navigator);

        if (updateDropboxSettings) {
            // The flag is cleared first so later resumes don't set the type again.
            updateDropboxSettings = false;
            syncRepository.setCloudStorageType(2);
        }
    }

    @Override
    protected void onPause() {
        // The navigator is detached before super.onPause, so no command is applied to a pausing
        // activity.
        navigatorHolder.removeNavigator();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("RESULT/ BASE reqCode %s, resCode %s, data %s", requestCode, resultCode, data);
        // Local handling comes first, and a handled result never reaches super.onActivityResult.
        boolean isHandled = onLocalActivityResult(requestCode, resultCode, data);
        if (isHandled) return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean onLocalActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CloudActivity.SIGN_IN_GOOGLE_REQUEST) {
            // Type 1 (Google Drive) is stored only when the result is OK and updateGoogleSettings
            // is set. The flag is reset either way.
            if (resultCode == Activity.RESULT_OK && updateGoogleSettings) {
                syncRepository.setCloudStorageType(1);
            }
            updateGoogleSettings = false;
            return true;
        }
        return false;
    }

    /**
     * These record-list hooks return fixed values (null, 5, false) or do nothing on this screen.
     */
    @Override protected List<Record> getRecordsList() { return null; }
    @Override protected int getType() { return 5; }
    @Override protected void clearSelections() { }
    @Override protected void selectAllRows() { }
    @Override protected void showHelpSnackbar() { }
    @Override protected void onRecordsDeleted() { }
    @Override protected void actionModeDestroyed() { }
    @Override public boolean onRecordClicked(Record rec, View view, int position) { return false; }
    @Override public void removeRecord(int position, boolean isLongClicked) { }
}

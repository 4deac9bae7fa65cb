/*
 * Shows the stored recording preferences and lets the user change them by tapping their rows.
 * initContent fills the toolbar, the filter row, the record-from and auto-delete summaries, the
 * switches, the language name and the store path once. onResume refreshes the file format, bitrate
 * and app-lock rows each time the screen returns. onViewClicked routes each row to a single-choice
 * dialog, a switch toggle or another activity, and the dialog handlers write the choice to
 * AppSettings and update the matching summary text. A store folder comes from the system tree
 * picker, or a directory chooser when that launch fails; onActivityResult then saves the path,
 * tries to add a .nomedia file and requests persistent access to the folder.
 */
package app.feature.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import app.base.BaseActivity;
import app.feature.excludednumber.ExcludedNumberActivity;
import app.feature.passcode.PassCodeActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.io.File;
import java.util.Locale;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import unnamed.AppSettings;
import unnamed.AvatarUtils;
import unnamed.DebugLog;
import unnamed.ToastHelper;

public class SettingActivity extends BaseActivity {

    @BindView(valvinex.exitad.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.summary_path_store)
    public TextView tvPathStore;
    @BindView(R.id.summary_auto_delete)
    public TextView tvAutoDelete;
    @BindView(R.id.record_from_summary)
    public TextView tvRecordFromSummary;
    @BindView(R.id.ll_pro)
    public View llPro;
    @BindView(R.id.ll_filters)
    public View llFilters;
    @BindView(R.id.change_password)
    public View tvChangePassword;
    @BindView(R.id.text_summary_excluded_number)
    public TextView tvSummaryExcludeNumber;
    @BindView(R.id.tv_file_format)
    public TextView tvFileFormat;
    @BindView(R.id.tv_bitrate)
    public TextView tvChangeBitrate;
    @BindView(R.id.language_summary)
    public TextView tvLanguageSummary;
    @BindView(R.id.title_change_pass)
    public TextView tvChangePass;
    @BindView(R.id.switch_app_lock)
    public SwitchCompat swAppLock;
    @BindView(R.id.switch_show_record_finish)
    public SwitchCompat swDialogEnd;
    @BindView(R.id.switch_show_notification)
    public SwitchCompat swNotificationEnable;

    /**
     * Loaded by setupRecordFrom and later indexed by the changeRecordFrom dialog handler, so it
     * must be filled before that dialog opens.
     */
    public String[] recordFromEntries;
    /**
     * Loaded by setupAutoDelete and indexed by the changeAutoDelete dialog handler with the chosen
     * position.
     */
    public String[] autoDeleteEntries;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public boolean isSettingEnabled() {
        return true;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setupToolbar();
        setupFilters();
        setupRecordFrom();
        setupSwitches();
        setupLanguage();
        setupAutoDelete();
        showStorePath();
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.nav_setting);
        setSupportActionBar(toolbar);
    }

    public final boolean isAppLockEnabled() {
        return AppSettings.getBoolean("enable_app_lock", false);
    }

    public final void setupFilters() {
        // API 28 and up hides the whole filters row. Below API 23 the summary becomes "summary
        // (note)" with the incoming-calls-only note, and API 23 to 27 keeps the layout text
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            llFilters.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvSummaryExcludeNumber.setText(String.format(Locale.US, "%s (%s)",
                    getString(R.string.setting_summary_excluded_numbers), getString(R.string.only_work_incoming_call)));
        }

        llPro.findViewById(R.id.ll_pro).setVisibility(View.GONE);
    }

    public final void showStorePath() {
        String savePath = AvatarUtils.getStorePath(this);
        tvPathStore.setText(savePath);
    }

    public final void setupAutoDelete() {
        // The stored value is used directly as a position in list_auto_delete, so it must lie
        // within that array's bounds.
        int mode = AppSettings.getInt("auto_delete_record", 0);
        autoDeleteEntries = getResources().getStringArray(R.array.list_auto_delete);

        String modeTitle = autoDeleteEntries[mode];
        tvAutoDelete.setText(modeTitle);
    }

    public final void setupSwitches() {
        swNotificationEnable.setChecked(AppSettings.isNotificationEnabled());
        swDialogEnd.setChecked(AppSettings.isRecordFinishDialogEnabled());
    }

    public final void setupRecordFrom() {
        // As with auto delete, the stored record_from value indexes list_record_from directly.
        int mode = AppSettings.getInt("record_from", 0);
        recordFromEntries = getResources().getStringArray(R.array.list_record_from);
        // Produces the label and the chosen entry joined by one space, the same format the
        // changeRecordFrom handler writes.
        tvRecordFromSummary.setText(String.format(Locale.US, "%s %s",
                getString(R.string.setting_summary_record_calls_from), recordFromEntries[mode]));
    }


    public final void setupLanguage() {
        // Failures while resolving the language name are printed and leave the summary unchanged.
        try {
            String language = AppSettings.getString("language", null);
            if (language == null) {
                // With no stored choice, the device's current language code is used.
                language = Locale.getDefault().getLanguage();
            }

            // The row shows the language's name in the current default locale, e.g. a stored code
            // "de" shows as "German" on an English device.
            Locale local = new Locale(language);
            tvLanguageSummary.setText(local.getDisplayLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // getFileTypeIndex keeps the position within list_file_type. The rows are refreshed on
        // every resume, not only in initContent.
        tvFileFormat.setText(getFileTypeEntries()[getFileTypeIndex()]);

        // The bitrate position is used unchecked against the array for the current file type;
        // changeFileFormat resets it to 0 so it stays valid after a format change.
        tvChangeBitrate.setText(getBitrateEntries()[AppSettings.getBitrateIndex()]);

        updateAppLockState();
    }

    /**
     * Rereads the lock flag on every resume, so the switch reflects the stored value after
     * returning from PassCodeActivity. The change-password row is enabled and shown in the title
     * colour only while the lock is on.
     */
    public final void updateAppLockState() {
        boolean enableAppLock = isAppLockEnabled();
        swAppLock.setChecked(enableAppLock);
        tvChangePassword.setEnabled(enableAppLock);
        if (enableAppLock) {
            tvChangePass.setTextColor(getResources().getColor(R.color.colorSettingTitle));
        } else {
            tvChangePass.setTextColor(getResources().getColor(R.color.colorSettingDisable));
        }
    }


    @OnClick({R.id.show_record_finish, R.id.auto_delete_record,
            R.id.show_notification, R.id.app_lock,
            R.id.change_file_format, R.id.change_bitrate,
            R.id.store_location, R.id.change_password,
            R.id.record_from, R.id.excluded_numbers, R.id.language,
            2131296719, 2131296874})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.excluded_numbers:
                ExcludedNumberActivity.launch(this);
                break;
            case R.id.show_notification:
                // A tap on the row flips the switch by hand to the inverse of its current state
                // and saves that new state.
                boolean enableAlarm = !swNotificationEnable.isChecked();
                swNotificationEnable.setChecked(enableAlarm);
                AppSettings.setNotificationEnabled(enableAlarm);
                break;
            case R.id.show_record_finish:
                boolean enableDialogEnd = !swDialogEnd.isChecked();
                swDialogEnd.setChecked(enableDialogEnd);
                AppSettings.setRecordFinishDialogEnabled(enableDialogEnd);
                break;
            case R.id.auto_delete_record:
                changeAutoDelete();
                break;
            case R.id.language:
                changeLanguage();
                break;
            case R.id.app_lock:
                // The action string tells PassCodeActivity which flow to run: disable while the
                // lock is on, set a password while it is off; the switch itself is updated in
                // onResume.
                if (isAppLockEnabled()) {
                    PassCodeActivity.start(this, "action_disable_pass");
                } else {
                    PassCodeActivity.start(this, "action_set_password");
                }
                break;
            case R.id.change_file_format:
                changeFileFormat();
                break;
            case R.id.change_bitrate:
                changeBitrate();
                break;
            case R.id.store_location:
                changeStoreLocation();
                break;
            case R.id.change_password:
                if (isSettingEnabled()) {
                    PassCodeActivity.start(this, "action_set_password");
                }
                break;
            case R.id.record_from:
                changeRecordFrom();
                break;
            default:
                break;
        }
    }

    public final void changeAutoDelete() {
        // The stored mode is preselected in the dialog, and the handler indexes autoDeleteEntries,
        // which setupAutoDelete must have loaded.
        int autoDeleteType = AppSettings.getInt("auto_delete_record", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setSingleChoiceItems(R.array.list_auto_delete, autoDeleteType,
                        (dialog, which) -> {
                            tvAutoDelete.setText(autoDeleteEntries[which]);
                            AppSettings.setAutoDeleteMode(which);
                            // Position 0 shows the cancel message; any other shows the auto-delete
                            // message, the chosen entry and the favourites note joined by spaces.
                            if (which == 0) {
                                ToastHelper.show(getApplicationContext(), getString(R.string.msg_cancel_auto_delete), 0);
                            } else {
                                ToastHelper.show(getApplicationContext(), getString(R.string.msg_auto_delete) + " "
                                        + autoDeleteEntries[which] + " " + getString(R.string.except_fav_file), 0);
                            }
                            dialog.dismiss();
                        });

        // A null listener makes Cancel only dismiss the dialog, leaving the stored mode unchanged.
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);

        showDialog(builder);
    }

    public final void changeLanguage() {
        try {
            //get current language
            String current = AppSettings.getString("language", null);
            if (current == null) {
                current = Locale.getDefault().getLanguage();
            }

            // The resource holds language codes; each is turned into a display name for the list,
            // while the codes themselves are what get stored.
            String[] array = getResources().getStringArray(R.array.entries_list_language);
            String[] languages = new String[array.length];
            int selected = 0;

            for (int i = 0; i < array.length; i++) {
                Locale local = new Locale(array[i]);
                languages[i] = local.getDisplayLanguage();
                // The match ignores case, so a current "EN" selects an "en" entry; if nothing
                // matches, the first entry stays preselected.
                if (current.equalsIgnoreCase(array[i])) {
                    selected = i;
                }
            }

            showDialog(new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setSingleChoiceItems(languages, selected, (dialog, which) -> {
                        // Only the code is saved and no locale is applied here, which is why the
                        // toast asks for a restart.
                        AppSettings.putString("language", array[which]);
                        ToastHelper.show(getApplicationContext(), R.string.restart_to_apply_change, 0);
                        dialog.dismiss();
                    }).setNegativeButton(R.string.dialog_btn_cancel, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void changeRecordFrom() {
        // The stored mode is preselected, and the handler writes the new position under the same
        // record_from key that setupRecordFrom reads.
        int mode = AppSettings.getInt("record_from", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setSingleChoiceItems(R.array.list_record_from, mode,
                        (dialog, which) -> {
                            tvRecordFromSummary.setText(String.format(Locale.US, "%s %s",
                                    getString(R.string.setting_summary_record_calls_from),
                                    recordFromEntries[which]));
                            AppSettings.putInt("record_from", which);
                            dialog.dismiss();
                        });

        showDialog(builder);
    }

    public final void changeStoreLocation() {

        try {
            // Request code 1 is matched in onActivityResult. If starting the tree picker throws,
            // the code falls back to the directory chooser, and if that also fails a toast reports
            // the error.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            try {
                // This fallback uses request code 3213, which onActivityResult reads back through
                // the selected_dir extra.
                Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);

                final DirectoryChooserConfig.Builder builder = DirectoryChooserConfig.builder();
                builder.newDirectoryName("DirChooserSample");
                builder.initialDirectory(Environment.getExternalStorageState());
                builder.allowReadOnlyDirectory(true);

                chooserIntent.putExtra("config", builder.build());
                startActivityForResult(chooserIntent, 3213);
            } catch (Exception ex) {
                ToastHelper.show(this, R.string.msg_error_choose_dir);
                ex.printStackTrace();
            }

        }


    }

    /**
     * Change Bitrate
     */
    public final void changeBitrate() {
        // The bitrate list depends on the current file type through getBitrateArrayRes, and a
        // stored position past the end of that list is replaced by 0 for preselection.
        final String[] audioBitrateEntries = getBitrateEntries();
        int selectedAudioBitrateIndex = AppSettings.getBitrateIndex();
        if (selectedAudioBitrateIndex >= audioBitrateEntries.length) {
            selectedAudioBitrateIndex = 0;
        }

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.menu_bitrate);
        builder.setSingleChoiceItems(getBitrateArrayRes(), selectedAudioBitrateIndex,
                (dialog, index) -> {
                    String selected = audioBitrateEntries[index];
                    // The first space-separated token of the entry is parsed as the bitrate, e.g.
                    // "128 kbps" gives 128, so every entry must start with a number followed by a
                    // space.
                    final int bitrate = Integer.parseInt(selected.split(" ")[0]);
                    AppSettings.setBitrateIndex(index);
                    AppSettings.setBitrate(bitrate);

                    // The success message is used as a format string with the parsed bitrate as
                    // its argument.
                    Toast.makeText(SettingActivity.this,
                            String.format(Locale.US, getString(R.string.msg_set_bitrate_success), bitrate),
                            Toast.LENGTH_SHORT).show();

                    // Set summary to be the user-description for the selected value
                    tvChangeBitrate.setText(selected);

                    dialog.dismiss();
                });
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);

        Dialog alertDialog = builder.create();
        //set animation
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    public final void changeFileFormat() {
        final String[] fileTypeEntries = getFileTypeEntries();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.menu_format);
        builder.setSingleChoiceItems(R.array.list_file_type, getFileTypeIndex(),
                (dialog, index) -> {
                    // The bitrate index and bitrate are reset to 0 because each format has its own
                    // bitrate list, so an old index could be out of range or mean another rate in
                    // the new list.
                    AppSettings.setFileType(index);

                    AppSettings.setBitrateIndex(0);
                    AppSettings.setBitrate(0);

                    final String selected = fileTypeEntries[index];

                    Toast.makeText(SettingActivity.this,
                            String.format(Locale.US, getString(R.string.msg_set_file_type_success), selected),
                            Toast.LENGTH_SHORT).show();

                    // Set summary to be the user-description for the selected value
                    tvFileFormat.setText(selected);

                    dialog.dismiss();
                });
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);

        final AlertDialog alertDialog = builder.create();
        //set animation
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    public final String[] getFileTypeEntries() {
        return getResources().getStringArray(R.array.list_file_type);
    }

    public final String[] getBitrateEntries() {
        int entriesId = getBitrateArrayRes();

        return getResources().getStringArray(entriesId);
    }

    public final int getBitrateArrayRes() {

        // Type 2 selects the ogg list and 1 the m4a list; 0 or any other value falls back to mp3.
        // The raw stored type is used here, not the clamped one from getFileTypeIndex.
        switch (AppSettings.getFileType()) {
            case 2:
                return R.array.list_bitrate_ogg;
            case 1:
                return R.array.list_bitrate_m4a;
            default:
                break;
        }
        return R.array.list_bitrate_mp3;

    }

    public int getFileTypeIndex() {
        String[] fileTypeEntries = getResources().getStringArray(R.array.list_file_type);

        // A stored type past the end of list_file_type falls back to 0, e.g. with 3 entries a
        // stored 5 becomes 0.
        int typeIndex = AppSettings.getFileType();
        if (typeIndex >= fileTypeEntries.length) {
            typeIndex = 0;
        }
        return typeIndex;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent, such as a picker closed without a choice, are ignored for
        // both request codes.
        if (data == null) {
            return;
        }

        // The tree picker result counts only when it succeeded; the document URI is converted to a
        // file path through AvatarUtils.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && resultCode == Activity.RESULT_OK) {

            Uri docUri = data.getData();
            String path = AvatarUtils.getPathFromUri(this, docUri);

            // a tree at the storage root is mapped to its Download folder
            if (docUri != null && path != null && path.equals("/")) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The separator is added only when needed, e.g. "/storage/emulated/0" becomes
                // "/storage/emulated/0/Download" and "/x/" becomes "/x/Download".
                if ((path.substring(path.length() - 1)).equals("/")) {
                    path += "Download";
                } else {
                    path += "/Download";
                }
            }

            tvPathStore.setText(path);
            if (docUri != null) {
                // The tree URI must be stored before saveStorePath runs, because saveStorePath
                // reads it back from AppSettings to create the .nomedia file.
                AppSettings.setTreeUri(docUri.toString());
            }
            AppSettings.setStorePath(path);

            saveStorePath(docUri, path);
        } else if (requestCode == 3213) {
            // The chooser branch stores the plain directory path and shows it without checking the
            // result code.
            String selectedDirectory = data.getStringExtra("selected_dir");
            AppSettings.setStorePath(selectedDirectory);
            tvPathStore.setText(selectedDirectory);

            // A Uri is built from the plain path only so that saveStorePath, which needs a Uri,
            // can be called the same way as in the tree branch.
            Uri pathUri = Uri.parse(new File(selectedDirectory).toString());
            saveStorePath(pathUri, selectedDirectory);
        }
    }

    @SuppressLint("WrongConstant")
    public final void saveStorePath(Uri docUri, String path) {
        DebugLog.logDebug(docUri.toString());

        // The .nomedia file is created only when none exists at the path. Any failure is printed
        // and logged, and the permission step below still runs.
        File nomediaFile = new File(path, ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                String treeUriPath = AppSettings.getTreeUri();
                // When a tree URI is saved, the file is created inside that tree through
                // DocumentFile with MIME type "*"; otherwise it is created directly at the path.
                if (treeUriPath != null) {
                    Uri treeUri = Uri.parse(treeUriPath);
                    DocumentFile docTree = DocumentFile.fromTreeUri(SettingActivity.this, treeUri);
                    docTree.createFile("*", ".nomedia");
                } else {
                    nomediaFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("Exception: " + e.toString());
            }
        }

        try {
            // GRANTING PERMISSION!
            ContentResolver resolver = getContentResolver();
            // Asks to keep read and write access to the URI across restarts; this fails for URIs
            // without a persistable grant, such as one built from a plain path, and such failures
            // are ignored.
            resolver.takePersistableUriPermission(docUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception ignore) {

        }
    }

    public final void showDialog(AlertDialog.Builder builder) {
        // The window animation is set after create and before show, the same way changeBitrate and
        // changeFileFormat style their dialogs.
        AlertDialog alertDialog = builder.create();
        //set animation
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The back arrow closes the screen. Every item returns true, so no menu item reaches
        // superclass handling.
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return true;
    }
}

/*
 * Shows the call recorder's settings panel and saves each change to the stored preferences. The
 * host must call onCreate with an Activity context first: it inflates the layout, wires every row
 * to onClick and fills the summaries through initViews. After that, onResume refreshes format,
 * bitrate and app-lock state. Clicks open dialogs or other screens, and each dialog choice writes
 * the preference and then updates its summary text directly. A chosen storage folder comes back
 * only when the host forwards its result to onActivityResult. The context field and the cached
 * label arrays are shared between the setup code and the dialog callbacks.
 */
package net.valvinex.callrecorder.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsScreenType;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.feature.excludednumber.CrExcludedNumberActivity;
import net.valvinex.callrecorder.feature.passcode.CrPassCodeActivity;
import net.valvinex.callrecorder.feature.setting.CrSettingActivity;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrToastUtils;
import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class CrSettingView extends FrameLayout implements View.OnClickListener {

    /**
     * Request code for the fallback directory chooser; it differs from the code 1 used for the
     * document-tree picker, so onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_DIRECTORY = 3213;
    private TextView tvRecordFromSummary;
    private TextView tvChangePass;
    private SwitchCompat swAppLock;
    private View tvChangePassword;
    private SwitchCompat swNotificationEnable;
    private SwitchCompat swDialogEnd;
    private TextView tvAutoDelete;
    private TextView tvPathStore;
    private TextView tvSummaryExcludeNumber;
    private TextView tvChangeBitrate;
    private TextView tvFileFormat;
    private TextView tvLanguageSummary;
    private View llFilters;
    private View llPro;
    /**
     * Set in onCreate, not in the constructors, and cast to Activity in onClick and
     * openDirectoryChooser, so it must be an Activity.
     */
    private Context context;
    /**
     * Filled by updateRecordFromSummary and updateAutoDeleteSummary and read later by the dialog
     * callbacks, so those dialogs rely on initViews having run.
     */
    private String[] recordFromOptionLabels;
    private String[] autoDeleteOptionLabels;

    /**
     * Opens the settings screen, the activity that hosts this view.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CrSettingActivity.class);
        context.startActivity(intent);
    }

    public CrSettingView(Context context) {
        super(context);
    }

    public CrSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CrSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run before any other method here: the constructors inflate nothing, and every view
     * field stays null until bindViews runs.
     */
    public void onCreate(Context context) {
        this.context = context;
        bindViews();
    }

    public void bindViews() {
        // Inflated without attaching, so all listeners are set before addView; initViews runs only
        // after the rows are in place.
        View view = LayoutInflater.from(this.context).inflate(R.layout.cr_view_settings, this, false);
        tvRecordFromSummary = view.findViewById(R.id.record_from_summary);
        tvLanguageSummary = view.findViewById(R.id.language_summary);

        tvChangePass = view.findViewById(R.id.title_change_pass);
        swAppLock = view.findViewById(R.id.switch_app_lock);
        swNotificationEnable = view.findViewById(R.id.switch_show_notification);
        swDialogEnd = view.findViewById(R.id.switch_show_record_finish);

        tvChangePassword = view.findViewById(R.id.change_password);

        tvAutoDelete = view.findViewById(R.id.summary_auto_delete);
        tvPathStore = view.findViewById(R.id.summary_path_store);

        tvSummaryExcludeNumber = view.findViewById(R.id.text_summary_excluded_number);
        llFilters = view.findViewById(R.id.ll_filters);
        llPro = view.findViewById(R.id.ll_pro);

        tvChangeBitrate = view.findViewById(R.id.tv_bitrate);
        tvFileFormat = view.findViewById(R.id.tv_file_format);

        view.findViewById(R.id.record_from).setOnClickListener(this);
        view.findViewById(R.id.excluded_numbers).setOnClickListener(this);
        view.findViewById(R.id.app_lock).setOnClickListener(this);
        view.findViewById(R.id.change_password).setOnClickListener(this);
        view.findViewById(R.id.show_notification).setOnClickListener(this);
        view.findViewById(R.id.language).setOnClickListener(this);
        view.findViewById(R.id.auto_delete_record).setOnClickListener(this);
        view.findViewById(R.id.store_location).setOnClickListener(this);
        view.findViewById(R.id.no_ads).setOnClickListener(this);
        view.findViewById(R.id.video_recorder).setOnClickListener(this);

        View tvShowRecordFinish = view.findViewById(R.id.show_record_finish);
        tvShowRecordFinish.setOnClickListener(this);

        // The end-call screen type set in CallLibs decides whether the "show record finish" row is
        // shown at all.
        if (CallLibs.get().getEndCallDialogOptions().getScreenType() == CallLibsScreenType.RECORD_END) {
            tvShowRecordFinish.setVisibility(VISIBLE);
        } else {
            tvShowRecordFinish.setVisibility(GONE);
        }

        view.findViewById(R.id.change_file_format).setOnClickListener(this);
        view.findViewById(R.id.change_bitrate).setOnClickListener(this);
        addView(view);
        initViews();
    }

    /**
     * Protected, so a subclass can change the first fill; the passcode state is left to onResume.
     */
    protected void initViews() {
        updateFilterOptions();
        updateRecordFromSummary();
        updateSwitches();
        updateLanguageSummary();
        updateAutoDeleteSummary();
        updatePathStoreSummary();
    }

    private void updateAutoDeleteSummary() {
        // The stored value is used directly as an index into the label array, for example 0 picks
        // the first label.
        int autoDelete = CrPrefManager.getInt("auto_delete_record", 0);
        autoDeleteOptionLabels = getResources().getStringArray(R.array.list_auto_delete);
        tvAutoDelete.setText(autoDeleteOptionLabels[autoDelete]);
    }

    private void updatePathStoreSummary() {
        tvPathStore.setText(CrCallRecorderUtils.getStorePath(context));
    }

    private void updateLanguageSummary() {
        try {
            // With no stored choice it falls back to the device's language code; any exception is
            // printed and leaves the summary unchanged.
            String lang = CrPrefManager.getString("language", null);
            if (lang == null) {
                lang = Locale.getDefault().getLanguage();
            }
            Locale locale = new Locale(lang);
            // The display name is given in the current default locale.
            tvLanguageSummary.setText(locale.getDisplayLanguage());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateSwitches() {
        swNotificationEnable.setChecked(CallLibsPreferencesUtil.get().isEnableCallEndDialog());
        swDialogEnd.setChecked(CrPrefManager.isEnableShowDialogEndCall());
    }

    /**
     * Called from onResume, so the switch reflects changes made in the passcode screen; the
     * change-password row is enabled and its title colored as active only while the lock is on.
     */
    private void updatePassCodeState() {
        boolean isActive = isEnablePassCode();
        swAppLock.setChecked(isActive);
        tvChangePassword.setEnabled(isActive);
        if (isActive) {
            tvChangePass.setTextColor(getResources().getColor(R.color.cr_colorSettingTitle));
        } else {
            tvChangePass.setTextColor(getResources().getColor(R.color.cr_colorSettingDisable));
        }
    }

    private void updateRecordFromSummary() {
        int recordFrom = CrPrefManager.getInt("record_from", 0);
        recordFromOptionLabels = getResources().getStringArray(R.array.list_record_from);
        // Joins the fixed summary text and the chosen label with one space, e.g. summary "Record
        // calls from" plus a label gives "Record calls from <label>".
        tvRecordFromSummary.setText(String.format(Locale.US, "%s %s", context.getString(R.string.cr_setting_summary_record_calls_from), recordFromOptionLabels[recordFrom]));
    }

    private void updateFilterOptions() {
        // On API 28 and above the whole filter section is hidden; below API 23 the excluded-number
        // summary gets an "only incoming calls" note; API 23 to 27 are left as they are.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            llFilters.setVisibility(GONE);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvSummaryExcludeNumber.setText(String.format(Locale.US, "%s (%s)",
                    context.getString(R.string.cr_setting_summary_excluded_numbers),
                    context.getString(R.string.cr_only_work_incoming_call)));
        }

        // The pro row is hidden on every version.
        llPro.findViewById(R.id.ll_pro).setVisibility(GONE);
    }

    /**
     * Maps the stored format: 1 gives the m4a bitrate list, 2 the ogg list, and any other value, 0
     * included, the mp3 list.
     */
    private int getArrayResourceByFormatType() {
        int format = CrPrefManager.getFormatType();
        int idArrayRes;
        switch (format) {
            case 1:
                idArrayRes = R.array.list_bitrate_m4a;
                break;
            case 2:
                idArrayRes = R.array.list_bitrate_ogg;
                break;
            default:
                idArrayRes = R.array.list_bitrate_mp3;
                break;
        }

        return idArrayRes;
    }

    private String[] getBitRates() {
        int idArrayRes = getArrayResourceByFormatType();
        return getResources().getStringArray(idArrayRes);
    }

    private void requestChangeBitrate() {
        final String[] bitRates = getBitRates();
        int bitratePos = CrPrefManager.getBitrate();
        // A stored index past the end of the current list, for example after a switch to a format
        // with fewer bitrates, falls back to the first entry.
        if (bitratePos >= bitRates.length) {
            bitratePos = 0;
        }
        final int currentBitratePos = bitratePos;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.cr_menu_bitrate);
        // The items come from the same array resource as bitRates, so which indexes bitRates
        // directly.
        builder.setSingleChoiceItems(getArrayResourceByFormatType(), currentBitratePos, (dialog, which) -> {
            String selectedBitrate = bitRates[which];
            // Each label is expected to start with an integer followed by a space; a label such as
            // "128 kbps" gives 128.
            int bitrateValue = Integer.parseInt(selectedBitrate.split(" ")[0]);
            // Both the list position and its number are stored: the position preselects the
            // dialog, the number goes into the message.
            CrPrefManager.setBitrate(which);
            CrPrefManager.setBitrateValue(bitrateValue);
            Toast.makeText(context, String.format(Locale.US,
                    context.getString(R.string.cr_msg_set_bitrate_success),
                    bitrateValue), Toast.LENGTH_SHORT).show();
            tvChangeBitrate.setText(selectedBitrate);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cr_dialog_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    /**
     * Returns the stored format index, or 0 when it is past the end of the file-type list.
     */
    public int getFormatType() {
        String[] formatTypes = getResources().getStringArray(R.array.list_file_type);
        int formatType = CrPrefManager.getFormatType();
        if (formatType >= formatTypes.length) {
            formatType = 0;
        }
        return formatType;
    }

    private String[] getFileTypes() {
        return getResources().getStringArray(R.array.list_file_type);
    }

    private void requestChangeFormat() {
        final String[] formatTypes = getFileTypes();
        // Uses the platform AlertDialog builder, unlike the bitrate dialog, which uses the
        // AppCompat one.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.cr_menu_format);
        int formatType = getFormatType();
        builder.setSingleChoiceItems(R.array.list_file_type, formatType, (dialog, which) -> {
            CrPrefManager.setFormatType(which);
            // The bitrate lists differ per format, so the bitrate is reset to position 0, which
            // exists in every list.
            CrPrefManager.setBitrate(0);
            CrPrefManager.setBitrateValue(0);
            String type = formatTypes[which];
            Toast.makeText(context,
                    String.format(Locale.US, context.getString(R.string.cr_msg_set_file_type_success), type), Toast.LENGTH_SHORT).show();
            tvFileFormat.setText(type);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cr_dialog_btn_cancel, null);
        android.app.AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    private boolean isEnablePassCode() {
        return CrPrefManager.getBoolean("enable_app_lock", false);
    }

    public void onResume() {
        // Refreshes on every resume, so values changed while the screen was away show again.
        tvFileFormat.setText(getFileTypes()[getFormatType()]);
        tvChangeBitrate.setText(getBitRates()[CrPrefManager.getBitrate()]);
        updatePassCodeState();
    }

    /**
     * First tries the system document-tree picker with request code 1. If starting it throws, for
     * example when no activity handles the intent, it falls back to the library chooser with
     * REQUEST_DIRECTORY; if that fails too, it shows an error toast.
     */
    private void openDirectoryChooser() {
        Activity activity = (Activity) context;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            activity.startActivityForResult(intent, 1);
        } catch (Exception ex) {
            try {
                final Intent chooserIntent = new Intent(context, DirectoryChooserActivity.class);
                final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                        .newDirectoryName("DirChooserSample")
                        .initialDirectory(Environment.getExternalStorageState())
                        .allowReadOnlyDirectory(true)
                        .build();
                chooserIntent.putExtra("config", config);
                activity.startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
            } catch (Exception ex1) {
                CrToastUtils.show(context, R.string.cr_msg_error_choose_dir);
                ex1.printStackTrace();
            }
        }
    }

    /**
     * The host activity must forward its results here; a null intent, as when the picker is
     * cancelled, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // The tree-picker branch handles only RESULT_OK on Lollipop and above, and turns the tree
        // URI into a file path.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String selectedDir = CrCallRecorderUtils.getFullPathFromTreeUri(context, uri);
                if (uri != null) {
                    // A path of just the separator is replaced with the Download folder under
                    // external storage, e.g. "/storage/emulated/0" becomes
                    // "/storage/emulated/0/Download"; the trailing-separator check avoids a
                    // doubled "/".
                    if (selectedDir != null && selectedDir.equals(File.separator)) {
                        selectedDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                        if (selectedDir.substring(selectedDir.length() - 1).equals(File.separator)) {
                            selectedDir += "Download";
                        } else {
                            selectedDir += File.separator + "Download";
                        }
                    }
                }
                tvPathStore.setText(selectedDir);
                if (uri != null) {
                    // The tree URI is saved so createNoMediaFileIfNeed can create the file through
                    // the document tree rather than a plain path.
                    CrPrefManager.setUriTree(uri.toString());
                }
                CrPrefManager.saveStorePath(selectedDir);
                createNoMediaFileIfNeed(uri, selectedDir);
            }
        } else if (requestCode == REQUEST_DIRECTORY) {
            // The fallback chooser returns a plain path in the "selected_dir" extra; it is wrapped
            // into a Uri only to fit createNoMediaFileIfNeed.
            String selectedDir = data.getStringExtra("selected_dir");
            CrPrefManager.saveStorePath(selectedDir);
            tvPathStore.setText(selectedDir);
            File file = new File(selectedDir);
            createNoMediaFileIfNeed(Uri.parse(file.toString()), selectedDir);
        }

    }

    /**
     * Adds a ".nomedia" file to the folder if it is missing.
     */
    private void createNoMediaFileIfNeed(Uri uri, String path) {
        CrLogUtils.logI(uri.toString());
        File noMedia = new File(path, ".nomedia");
        // Existence is checked on the plain path even when the file would be created through a
        // document tree.
        if (!noMedia.exists()) {
            try {
                String uriTree = CrPrefManager.getUriTree();
                // With a stored tree URI the file is created through DocumentFile; without one it
                // is created directly; either failure is printed and logged.
                if (uriTree != null) {
                    DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(uriTree));
                    documentFile.createFile("*", ".nomedia");

                } else {
                    noMedia.createNewFile();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrLogUtils.logE("Exception: " + ex.toString());
            }
        }

        try {
            // Keeps read and write access to the chosen tree after restarts; a failure, as for a
            // URI that is a plain path, is ignored.
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception ignored) {
        }
    }

    private void showAutoDeleteDialog() {
        int autoDelete = CrPrefManager.getInt("auto_delete_record", 0);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        // Preselects the stored index and shows the picked label from the array cached by
        // updateAutoDeleteSummary.
        builder.setSingleChoiceItems(R.array.list_auto_delete, autoDelete, (dialog, position) -> {
            tvAutoDelete.setText(autoDeleteOptionLabels[position]);
            CrPrefManager.setAutoDeleteRecord(position);
            // Position 0 shows the "auto delete cancelled" message; any other position shows the
            // chosen period and notes that favorite files are kept.
            if (position == 0) {
                CrToastUtils.show(context.getApplicationContext(), context.getString(R.string.cr_msg_cancel_auto_delete), Toast.LENGTH_SHORT);
            } else {
                CrToastUtils.show(context.getApplicationContext(), context.getString(R.string.cr_msg_auto_delete) + " " +
                        autoDeleteOptionLabels[position] + " " + context.getString(R.string.cr_except_fav_file), Toast.LENGTH_SHORT);
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cr_dialog_btn_cancel, null);
        showDialog(builder);
    }

    private void showRecordFromDialog() {
        int recordFrom = CrPrefManager.getInt("record_from", 0);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        // The picked position is stored as "record_from", the same key initViews reads; this
        // dialog has no cancel button.
        builder.setSingleChoiceItems(R.array.list_record_from, recordFrom, (dialog, position) -> {
            tvRecordFromSummary.setText(String.format(Locale.US, "%s %s", context.getString(R.string.cr_setting_summary_record_calls_from),
                    recordFromOptionLabels[position]));
            CrPrefManager.putInt("record_from", position);
            dialog.dismiss();
        });
        showDialog(builder);
    }

    private void showLanguageDialog() {
        try {
            String currentLang = CrPrefManager.getString("language", null);
            if (currentLang == null) {
                currentLang = Locale.getDefault().getLanguage();
            }
            String[] languages = getResources().getStringArray(R.array.entries_list_language);
            String[] languageNames = new String[languages.length];
            int pos = 0;
            // Builds a display name for each language code; the preselected entry is the one
            // matching the current language, ignoring case, or 0 if none matches.
            for (int i = 0; i < languages.length; i++) {
                Locale locale = new Locale(languages[i]);
                languageNames[i] = locale.getDisplayLanguage();
                if (currentLang.equalsIgnoreCase(languages[i])) {
                    pos = i;
                }
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                    .setSingleChoiceItems(languageNames, pos, (dialog, position) -> {
                        // Only the code is stored; the toast tells the user a restart is needed
                        // for it to take effect.
                        CrPrefManager.putString("language", languages[position]);
                        CrToastUtils.show(context.getApplicationContext(), R.string.cr_restart_to_apply_change, Toast.LENGTH_SHORT);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cr_dialog_btn_cancel, null);
            showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the platform-builder dialogs: sets the window animation before showing.
     */
    private void showDialog(android.app.AlertDialog.Builder builder) {
        android.app.AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cast needs an Activity context; it is used by the passcode branches.
        Activity currentActivity = (Activity) context;
        if (id == R.id.change_file_format) { // Change file format
            requestChangeFormat();
        } else if (id == R.id.change_bitrate) {// Change Bitrate
            requestChangeBitrate();
        } else if (id == R.id.record_from) {
            showRecordFromDialog();
        } else if (id == R.id.excluded_numbers) {
            CrExcludedNumberActivity.start(context);
        } else if (id == R.id.app_lock) {
            // The switch is not changed here: the passcode screen opens to disable or to set the
            // lock, and the switch is refreshed by onResume.
            if (isEnablePassCode()) {
                CrPassCodeActivity.start(currentActivity, "action_disable_pass");
            } else {
                CrPassCodeActivity.start(currentActivity, "action_set_password");
            }
        } else if (id == R.id.change_password) {
            // Goes through a hook, so a subclass can block the change-password action.
            if (enableLockScreenOnLaunch()) {
                CrPassCodeActivity.start(currentActivity, "action_set_password");
            }
        } else if (id == R.id.show_notification) {
            // Flips the switch and stores the new value; the row click, not the switch itself,
            // drives the change.
            boolean setShow = !swNotificationEnable.isChecked();
            swNotificationEnable.setChecked(setShow);
            CallLibsPreferencesUtil.get().enableCallEndDialog(setShow);
        } else if (id == R.id.show_record_finish) { //show Recording finish menu
            boolean setEnable = !swDialogEnd.isChecked();
            swDialogEnd.setChecked(setEnable);
            CrPrefManager.setEnableShowDialogEndCall(setEnable);
        } else if (id == R.id.language) { // Change language
            showLanguageDialog();
        } else if (id == R.id.auto_delete_record) { //show Auto Delete dialog
            showAutoDeleteDialog();
        } else if (id == R.id.store_location) { //change path to store call
            openDirectoryChooser();
        }
    }

    /**
     * Protected hook; this class always allows the change-password screen.
     */
    protected boolean enableLockScreenOnLaunch() {
        return true;
    }
}

/*
 * Keeps the list of excluded phone numbers, stored in the setting "excluded_numbers" as a
 * ';'-terminated string such as "111;222;". In NORMAL mode, loadExcludedNumbers parses that string
 * into excludedNumbers and shows it, and deleteSelected strips entries back out. The FAB opens
 * showAddOptions. That either appends a typed number or switches to SELECT_CONTACT, where
 * LoadContactsTask lists device contacts not yet excluded and the action-mode select item appends
 * the chosen ones. The adapter's selection count starts and ends the contextual action mode, and
 * mode decides what each reload, action menu and back press does.
 */
package app.feature.excludednumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AvatarUtils;
import unnamed.ContactItem;
import unnamed.DebugLog;
import org.greenrobot.eventbus.EventBus;
import unnamed.ToastHelper;

public class ExcludedNumberActivity extends BaseActivity {
    /**
     * Rebuilt by every loadExcludedNumbers call; in SELECT_CONTACT mode its contents are replaced
     * through setContacts instead.
     */
    public ContactAdapter adapter;
    @BindView(valvinex.exitad.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.btn_action)
    public FloatingActionButton btAction;
    @BindView(R.id.recycler_view)
    public RecyclerView rvView;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.edit_search)
    public EditText edSearch;

    /**
     * Adapter positions index into this list. It holds the stored excluded entries in NORMAL mode
     * and the loaded candidate contacts once LoadContactsTask finishes.
     */
    public ArrayList<ContactItem> excludedNumbers;
    /**
     * Set to a copy of excludedNumbers in loadExcludedNumbers. LoadContactsTask calls
     * removeAll(excludedSnapshot), so contacts that are already excluded are filtered out.
     */
    public ArrayList<ContactItem> excludedSnapshot;
    /**
     * Last dialog built by showDialog or showAddNumberDialog.
     */
    public AlertDialog dialog;
    /**
     * Toolbar menu captured in setupToolbar; updateMenuVisibility needs it, so setupToolbar must
     * run first.
     */
    public Menu menu;

    /**
     * Chooses what refreshList and onDestroyActionMode reload, which action-mode menu is inflated,
     * and whether the FAB is shown.
     */
    public Mode mode = Mode.NORMAL;
    /**
     * Non-null while the contextual bar is up; showActionMode checks it so only one is started.
     */
    public ActionMode actionMode;
    // set when the action mode is closed because the selection became empty
    public boolean actionModeClosing;

    public enum Mode {
        NORMAL,
        SELECT_CONTACT
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ExcludedNumberActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupToolbar();
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Jumps to the top before each edit so the filtered results start in view.
                rvView.scrollToPosition(0);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        updateMenuVisibility();
        rvView.setLayoutManager(new LinearLayoutManager(this));
        // Runs last because it creates the adapter that the search watcher filters through.
        loadExcludedNumbers();
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.focusSearch(View.FOCUS_UP);
        toolbar.setTitle(R.string.setting_excluded_numbers);
        menu = toolbar.getMenu();
        setSupportActionBar(toolbar);
    }

    public final void loadExcludedNumbers() {
        DebugLog.trace();
        toolbar.setTitle(R.string.setting_excluded_numbers);
        excludedNumbers = new ArrayList<>();
        // Tints the spinner with the accent color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, valvinex.exitad.R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        // Names saved by number when contacts are picked in SELECT_CONTACT mode, looked up here to
        // label each stored number.
        SharedPreferences nameImages = AvatarUtils.getNamePreferences(this);
        //load excluded contact;
        String value = AppSettings.getString("excluded_numbers", "");
        if (!TextUtils.isEmpty(value)) {
            // String.split drops the trailing empty piece, so "111;222;" yields exactly "111" and
            // "222".
            for (String v : value.split(";")) {
                excludedNumbers.add(new ContactItem(v, nameImages.getString(v, null)));
            }
            Collections.sort(excludedNumbers);
        }

        // A separate copy is needed because LoadContactsTask later clears and refills
        // excludedNumbers itself.
        excludedSnapshot = new ArrayList<>(excludedNumbers);
        // Loading here is synchronous, so the spinner is hidden at once.
        progressBar.setVisibility(View.GONE);
        adapter = new ContactAdapter(this, excludedNumbers);
        adapter.setSelectionListener(new ContactAdapter.SelectionListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onSelectionCountChanged(int count) {
                DebugLog.debug(String.valueOf(count));
                // Search stays disabled while anything is selected, so filtering cannot shift the
                // positions being acted on.
                edSearch.setEnabled(count <= 0);
                if (count > 0) {
                    if (mode == Mode.NORMAL) {
                        btAction.hide();
                    }
                    showActionMode();
                    actionMode.setTitle(String.valueOf(count));
                } else {
                    // Flags this close so onDestroyActionMode skips its reload when the selection
                    // merely became empty.
                    actionModeClosing = true;
                    actionMode.finish();
                    if (mode == Mode.NORMAL) {
                        btAction.show();
                    }
                }
            }
        });
        rvView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btAction.show();
    }

    public final void updateMenuVisibility() {
        // The menu_excluded_numbers group stays hidden; the FAB is the entry point for adding
        // numbers.
        menu.setGroupVisible(R.id.menu_excluded_numbers, false);
        btAction.show();
    }

    @OnClick(R.id.btn_action)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // Search is disabled while the add chooser is open; showAddOptions re-enables it
                // on a choice or on cancel.
                edSearch.setEnabled(false);
                showAddOptions();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        private List<ContactItem> loaded;

        @Override
        public Void doInBackground(Void... params) {
            List<ContactItem> contacts = AvatarUtils.getContacts(getApplicationContext());
            DebugLog.info(excludedSnapshot.size() + " " + contacts.size());
            contacts.removeAll(excludedSnapshot);

            Collections.sort(contacts);
            loaded = contacts;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Refilling excludedNumbers in place keeps it aligned with the adapter, so the
            // selected positions used by the select action pick the right contacts.
            excludedNumbers.clear();
            excludedNumbers.addAll(loaded);
            adapter.setContacts(loaded);
            progressBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // The title switch marks that contact picking is now shown.
            toolbar.setTitle(R.string.title_select_contact);
        }
    }

    public final void loadContacts() {
        DebugLog.trace();
        // Uses the thread pool rather than the default serial executor.
        new LoadContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void refreshList() {
        // Ends any open contextual bar before the list is rebuilt for the current mode.
        finishActionMode();
        if (mode == Mode.NORMAL)
            loadExcludedNumbers();
        else loadContacts();
    }

    public final void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            // Clearing the reference lets the next showActionMode start a fresh bar.
            actionMode = null;
        }
    }

    /**
     * Each selected position is removed from the stored string one entry at a time. For example,
     * with "111;222;333;" and 222 selected, ";111;222;333;" becomes ";111;333;", and dropping the
     * first char gives "111;333;".
     */
    public final void deleteSelected() {
        SparseBooleanArray checkedItems = adapter.getSelectedArray();
        int length = checkedItems.size();
        List<ContactItem> removedItems = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int key = checkedItems.keyAt(i);
            ContactItem item = excludedNumbers.get(key);
            // This removes the entry "number;" from the stored string, matching whole entries only
            // by anchoring the pattern to the ';' separators.
            String excludedNumber = (";" + AppSettings.getExcludedNumbers()).replace(";" + item.getNumber() + ";", ";").substring(1);
            AppSettings.setExcludedNumbers(excludedNumber);
            removedItems.add(item);
        }

        // Removal waits until after the loop so the selected keys keep indexing the unchanged
        // list.
        excludedNumbers.removeAll(removedItems);
        refreshList();
    }

    @Override
    public void onBackPressed() {
        DebugLog.debug(mode.name());
        // Back in contact-picking mode returns to the excluded list instead of leaving the screen.
        if (mode == Mode.NORMAL) {
            finish();
        }
        else if (mode == Mode.SELECT_CONTACT && adapter.getSelectedCount() == 0) {
            mode = Mode.NORMAL;
            loadExcludedNumbers();
        } else {
            loadExcludedNumbers();
            mode = Mode.NORMAL;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishActionMode();
        // Unregisters only when this activity is registered with the default bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Deletion runs only when the user confirms with OK; cancel does nothing.
     */
    public void confirmDelete() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_delete)
                .setMessage(R.string.confirm_delete_selected_record)
                .setPositiveButton(R.string.dialog_btn_ok, (dialog1, which) -> deleteSelected())
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    public final void showAddOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setItems(R.array.list_choose_contact_from,
                (dialog1, which) -> {
                    edSearch.setEnabled(true);
                    edSearch.clearFocus();
                    // Item 0 is manual entry and item 1 is picking from contacts.
                    if (which == 0) {
                        showAddNumberDialog();
                    }
                    else if (which == 1) {
                        // Mode is set before refreshList so it loads contacts instead of the
                        // stored list; the FAB stays hidden while picking.
                        mode = Mode.SELECT_CONTACT;
                        refreshList();
                        btAction.hide();
                    }
                    dialog1.dismiss();
                });
        builder.setOnCancelListener(dialog13 -> edSearch.setEnabled(true));
        showDialog(builder);
    }
    /**
     * Keeps the built dialog in the dialog field and applies the shared window animation.
     */
    public final void showDialog(final AlertDialog.Builder builder) {
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    public void showAddNumberDialog() {
        View dialogContent = View.inflate(this, R.layout.dialog_add_number, null);
        final EditText edValue = dialogContent.findViewById(R.id.edit_text);

        dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_add_new_number)
                .setView(dialogContent)
                .setPositiveButton(R.string.dialog_btn_ok, (dialog1, which) -> {
                    // Rejects empty input, then checks the format: "+" numbers must be digits once
                    // every '+' is removed, and other numbers must be digits only.
                    final String originValue = edValue.getText().toString().trim();
                    if (TextUtils.isEmpty(originValue)) {
                        ToastHelper.show(getApplicationContext(), getString(R.string.msg_number_empty), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Removes only ASCII spaces, so " 012 345 " becomes "012345".
                    String number = originValue.replaceAll(" ", "");
                    if (number.startsWith("+")) {
                        if (!TextUtils.isDigitsOnly(number.replace("+", ""))) {
                            ToastHelper.show(getApplicationContext(), getString(R.string.msg_incorrect_phone_number_format), Toast.LENGTH_SHORT);
                            return;
                        }
                        // International input is reformatted with the device's country code before
                        // the duplicate check.
                        number = AvatarUtils.formatNumber(number, AvatarUtils.getCountryCode(getApplicationContext()));
                    } else if (!TextUtils.isDigitsOnly(number)) {
                        ToastHelper.show(getApplicationContext(), getString(R.string.msg_incorrect_phone_number_format), Toast.LENGTH_SHORT);
                        return;
                    }
                    final String excluded = AppSettings.getString("excluded_numbers", "");
                    // Duplicates are checked case-insensitively against the in-memory list, which
                    // in NORMAL mode mirrors the setting.
                    for (ContactItem contactItem : excludedNumbers) {
                        if (contactItem.getNumber().equalsIgnoreCase(number)) {
                            ToastHelper.show(getApplicationContext(), getString(R.string.msg_exist_number), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // Appends with a trailing ';' so the format stays the one that split and
                    // deleteSelected rely on.
                    AppSettings.putString("excluded_numbers", excluded + number + ";");
                    adapter.clearSelection();
                    adapter.addContact(new ContactItem(number, AvatarUtils.getNamePreferences(getApplicationContext()).getString(number, null)));
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create();
        if (dialog.getWindow() != null) {
            // Opens the keyboard with the dialog so the number can be typed at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    public final void showActionMode() {
        if (actionMode != null) return;
        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                DebugLog.debug(String.valueOf(id));
                switch (id) {
                    case R.id.action_delete:
                        confirmDelete();
                        break;
                    case R.id.action_select:
                        // Picking requires at least one selected contact.
                        if (adapter.getSelectedCount() <= 0) {
                            ToastHelper.show(getApplicationContext(), getString(R.string.msg_no_select_contact), Toast.LENGTH_SHORT);
                            break;
                        }
                        toolbar.setTitle(R.string.setting_excluded_numbers);
                        SharedPreferences.Editor nameImages = AvatarUtils.getNamePreferences(getApplicationContext()).edit();
                        SharedPreferences.Editor avatars = AvatarUtils.getAvatarPreferences(getApplicationContext()).edit();

                        // Appends each picked number to the stored string, for example "111;" plus
                        // 222 and 333 gives "111;222;333;". It also saves each contact's name and
                        // avatar under its number for later display.
                        String excludedNumber = AppSettings.getExcludedNumbers();
                        for (Integer p : adapter.getSelectedPositions()) {
                            ContactItem contact = excludedNumbers.get(p);
                            nameImages.putString(contact.getNumber(), contact.getName());
                            avatars.putString(contact.getNumber(), contact.getAvatar());
                            excludedNumber += excludedNumbers.get(p).getNumber() + ";";
                        }
                        nameImages.apply();
                        avatars.apply();
                        AppSettings.setExcludedNumbers(excludedNumber);
                        // Mode is reset before refreshList so the updated excluded list is
                        // reloaded.
                        ExcludedNumberActivity.this.mode = Mode.NORMAL;
                        refreshList();
                        break;
                    case R.id.action_select_all:
                        // Acts as a toggle: a partial selection becomes a full one, otherwise
                        // everything is cleared.
                        if (adapter.hasPartialSelection()) {
                            adapter.selectAll();
                            break;
                        }
                        adapter.clearSelectionNotify();
                        if (ExcludedNumberActivity.this.mode == Mode.NORMAL)
                            btAction.show();
                        break;
                }

                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                // The contact-picking menu is used in SELECT_CONTACT mode, the deletion menu
                // otherwise.
                inflater.inflate(ExcludedNumberActivity.this.mode == Mode.SELECT_CONTACT ? R.menu.menu_select_contact : R.menu.menu_action_mode, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                DebugLog.trace();
                // A close caused by an emptied selection only clears the reference.
                if (actionModeClosing) {
                    actionModeClosing = false;
                    actionMode = null;
                    return;
                }
                // Any other close rebuilds the list for the current mode, which drops the
                // selection.
                if (ExcludedNumberActivity.this.mode == Mode.NORMAL) {
                    loadExcludedNumbers();
                } else {
                    loadContacts();
                }
                actionMode = null;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu needed no update.
                return false;
            }
        });
    }
}

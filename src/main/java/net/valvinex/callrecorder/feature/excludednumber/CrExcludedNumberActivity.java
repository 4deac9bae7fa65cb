/*
 * Shows and edits a list of excluded phone numbers, stored in preferences as one string of entries
 * that each end with ";". The screen has two modes held in currentViewType: NORMAL lists the
 * stored numbers, and SELECT_CONTACT lists device contacts that are not yet excluded, loaded off
 * the UI thread by GetContactTask. The floating button offers two ways to add: typing a number or
 * picking contacts. Selecting rows opens an action mode whose menu either deletes stored numbers
 * or adds the picked contacts. Deletions and picks save the string and then reload the current
 * mode, while a typed number is added to the adapter directly.
 */
package net.valvinex.callrecorder.feature.excludednumber;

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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrContact;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CrExcludedNumberActivity extends CrBaseActivity {

    private Toolbar toolbar;
    private Menu menu;
    private FloatingActionButton btAction;
    private ActionMode actionMode;
    /**
     * Set just before the action mode is finished because the selection became empty, so that
     * onDestroyActionMode skips its reload once and clears the flag.
     */
    private boolean onSelectedChange;
    private CrContactAdapter contactAdapter;
    /**
     * Backing list for whatever the adapter shows: stored numbers in NORMAL mode, device contacts
     * in SELECT_CONTACT mode. Adapter positions are used as indices into it.
     */
    private ArrayList<CrContact > contacts;
    private RecyclerView rvView;
    private ArrayList<CrContact> excludedContacts;
    /**
     * Holds the most recent dialog built by showDialog or showDialogAddNumber.
     */
    private AlertDialog alertDialog;
    private EditText edSearch;

    // check to know which view is visible
    private ViewType currentViewType = ViewType.NORMAL;
    private ProgressBar progressBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, CrExcludedNumberActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();

        // Each keystroke re-filters the adapter. The list is scrolled to the top first, so the
        // filtered results start at the first row.
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                rvView.scrollToPosition(0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactAdapter.filterContacts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This needs menu, which initToolbar has just set from the toolbar, so the two calls must
        // stay in this order.
        hideMenuGroupAndShowButton();
        rvView.setLayoutManager(new LinearLayoutManager(this));
        loadFirstData();
    }

    @Override
    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        btAction = findViewById(R.id.btn_action);
        // The search box stays disabled while the add-option dialog is open. The dialog's item
        // handler or its cancel listener enables it again.
        btAction.setOnClickListener(view -> {
            edSearch.setEnabled(false);
            showDialogAddContactOption();

        });

        rvView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        edSearch = findViewById(R.id.edit_search);
    }

    /**
     * Rebuilds the NORMAL list from scratch. It makes a new contacts list and a new adapter each
     * time, so any earlier selection is dropped.
     */
    private void loadFirstData() {
        CrLogUtils.showMethodName();
        toolbar.setTitle(R.string.cr_setting_excluded_numbers);

        contacts = new ArrayList<>();
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.cr_colorAccent),
                        PorterDuff.Mode.MULTIPLY);
        SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(this);
        String strPhoneNumber = CrPrefManager.getString("excluded_numbers", "");
        if (!TextUtils.isEmpty(strPhoneNumber)) {
            // Java's split drops trailing empty strings, so "123;456;" yields just "123" and
            // "456". Each name is looked up in the contact prefs by number and is null if none was
            // saved.
            String[] arrPhoneNumbers = strPhoneNumber.split(";");
            for (String number : arrPhoneNumbers)
                contacts.add(new CrContact(number, contactPrefs.getString(number, null)));
            Collections.sort(contacts);
        }
        // A copy: the contact picker clears and refills "contacts".
        excludedContacts = new ArrayList<>(contacts);
        progressBar.setVisibility(View.GONE);
        contactAdapter = new CrContactAdapter(this, contacts);
        contactAdapter.setOnItemClickedListener(new CrContactAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {

            }

            @Override
            public void onSelectItemChanged(int numberOfSelectItem) {
                CrLogUtils.logI(String.valueOf(numberOfSelectItem));
                // While any row is selected, search is disabled so the filter cannot change under
                // the selection.
                edSearch.setEnabled(numberOfSelectItem <= 0);
                if (numberOfSelectItem > 0) {
                    if(currentViewType == ViewType.NORMAL)
                        btAction.hide();
                    // activeActionMode does nothing if a mode is already open, so later selections
                    // only update the title with the count.
                    activeActionMode();
                    actionMode.setTitle(String.valueOf(numberOfSelectItem));
                } else {
                    onSelectedChange = true;
                    actionMode.finish();
                    if(currentViewType == ViewType.NORMAL)
                        btAction.show();
                }
            }
        });
        rvView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
        btAction.show();
    }

    /**
     * Finishes any open action mode, then reloads the list for whichever mode currentViewType now
     * names. Callers set currentViewType before calling this.
     */
    private void exitActionModeAndReload() {
        exitActionMode();
        if (currentViewType == ViewType.NORMAL)
            loadFirstData();
        else
            loadContactData();
    }

    private void exitActionMode() {
        if(actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Keeps at most one action mode open. The menu is inflated once at creation from the mode
     * current at that moment: the select menu in SELECT_CONTACT, the delete menu otherwise.
     */
    private void activeActionMode() {
        if (actionMode != null)
            return;
        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(
                        (currentViewType == ViewType.SELECT_CONTACT
                                ? R.menu.cr_menu_select_contact : R.menu.cr_menu_action_mode),
                        menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int action = item.getItemId();
                CrLogUtils.logI(String.valueOf(action));
                if(action == R.id.action_delete) {
                    showDeleteSelectedCallDialog();
                    return true;
                } else if(action == R.id.action_select_all) {
                    // Select-all acts as a toggle: if everything can't be selected any more it
                    // unselects all instead, and in NORMAL mode it brings the hidden add button
                    // back.
                    if(contactAdapter.canSelectAll())
                        contactAdapter.selectAll();
                    else {
                        contactAdapter.unSelectAll();
                        if (currentViewType == ViewType.NORMAL)
                            btAction.show();
                    }
                    return true;
                } else if(action == R.id.action_select) {
                    // Picking with nothing selected only shows a toast and leaves the action mode
                    // open.
                    if (contactAdapter.getNumberOfSelectedItem() <= 0) {
                        CrToastUtils.show(getApplicationContext(),
                                getString(R.string.cr_msg_no_select_contact), Toast.LENGTH_SHORT);
                        return true;
                    }

                    toolbar.setTitle(R.string.cr_setting_excluded_numbers);
                    SharedPreferences.Editor editor =
                            CrCallRecorderUtils.getContactPrefs(getApplicationContext()).edit();
                    SharedPreferences.Editor editorPhotoPrefs =
                            CrCallRecorderUtils.getContactPhotoPrefs(getApplicationContext()).edit();
                    CrContact crContact;
                    String strPhoneNumbers = CrPrefManager.getExcludedNumbers();

                    // For each picked contact, its name and photo URI are saved under its number
                    // and the number is appended with a trailing ";". For example, "123;" plus a
                    // pick of 456 becomes "123;456;".
                    for (int position : contactAdapter.getSelectedPositions()) {
                        crContact = contacts.get(position);
                        editor.putString(crContact.getPhoneNumber(), crContact.getPeopleName());
                        editorPhotoPrefs.putString(crContact.getPhoneNumber(), crContact.getPhotoUri());
                        strPhoneNumbers += (contacts.get(position)).getPhoneNumber() + ";";
                    }
                    editor.apply();
                    editorPhotoPrefs.apply();
                    CrPrefManager.saveExcludedNumbers(strPhoneNumbers);

                    // go back to the excluded numbers list
                    currentViewType = ViewType.NORMAL;
                    exitActionModeAndReload();
                    return true;
                }

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                CrLogUtils.showMethodName();

                // if this change was caused by selected change then return and we don't need to reload data
                if(onSelectedChange) {
                    onSelectedChange = false;
                    CrExcludedNumberActivity.this.actionMode = null;
                    return;
                }

                // Any other close of the action mode, such as the back arrow or a completed
                // action, reloads the current mode so selection state is reset.
                if(currentViewType == ViewType.NORMAL)
                    loadFirstData();
                else
                    loadContactData();
                CrExcludedNumberActivity.this.actionMode = null;
            }
        });
    }

    /**
     * Asks for confirmation. Only the positive button calls deleteSelectedCalls, and cancel leaves
     * the selection as it is.
     */
    public void showDeleteSelectedCallDialog() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.cr_action_delete)
                .setMessage(R.string.cr_confirm_delete_selected_record)
                .setPositiveButton(R.string.cr_dialog_btn_ok, (dialog1, which) -> deleteSelectedCalls())
                .setNegativeButton(R.string.cr_dialog_btn_cancel, null)
                .create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Removes every selected number from the stored string and from contacts, then reloads.
     * Positions come from the adapter's selection and index into contacts.
     */
    private void deleteSelectedCalls() {
        SparseBooleanArray booleanArray = contactAdapter.getSelectedItems();
        int size = booleanArray.size();
        CrContact contact;
        List<CrContact> deletedContacts = new ArrayList<>();
        int position;
        for (int i = 0; i < size; i++) {
            position = booleanArray.keyAt(i);
            contact = contacts.get(position);
            // match whole entries only, so a number that ends another one is not cut out of it
            String strExcludedNumbers = ";" + CrPrefManager.getExcludedNumbers();
            // With the leading ";" added, every entry is wrapped as ";number;". For example,
            // ";123;4123;" with 123 removed becomes ";4123;", and substring(1) stores "4123;". An
            // entry such as 4123 is left whole.
            strExcludedNumbers = strExcludedNumbers.replace(";" + contact.getPhoneNumber() + ";", ";").substring(1);
            CrPrefManager.saveExcludedNumbers(strExcludedNumbers);
            deletedContacts.add(contact);
        }
        // The contacts are removed after the loop, so the positions read inside the loop still
        // point at the right items.
        contacts.removeAll(deletedContacts);
        exitActionModeAndReload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the action mode, then unregisters from EventBus, but only if this activity is
        // registered.
        exitActionMode();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void hideMenuGroupAndShowButton() {
        menu.setGroupVisible(R.id.menu_excluded_numbers, false);
        btAction.show();
    }

    private void showDialogAddContactOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CrExcludedNumberActivity.this
                , R.style.AppCompatAlertDialogStyle);
        // Choice 0 opens the typed-number dialog. Choice 1 switches to contact picking, reloads
        // the list with device contacts and hides the add button while picking.
        builder.setItems(R.array.list_choose_contact_from, (dialog, which) -> {
            edSearch.setEnabled(true);
            edSearch.clearFocus();
            if (which == 0) {
                showDialogAddNumber();

            } else if (which == 1) {
                currentViewType = ViewType.SELECT_CONTACT;
                exitActionModeAndReload();
                btAction.hide();
            }

            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> edSearch.setEnabled(true));
        showDialog(builder);
    }

    private void loadContactData() {
        CrLogUtils.showMethodName();

        GetContactTask task = new GetContactTask();
        // Runs on the thread-pool executor rather than AsyncTask's default serial one, so the
        // contact query does not wait behind other queued tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showDialog(AlertDialog.Builder builder) {
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();
    }

    public void showDialogAddNumber() {
        View dialogContent = View.inflate(this, R.layout.cr_dialog_add_number, null);
        final EditText edPhoneNumber = dialogContent.findViewById(R.id.edit_text);

        alertDialog = new AlertDialog.Builder(CrExcludedNumberActivity.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.cr_action_add_new_number)
                .setView(dialogContent)
                .setPositiveButton(R.string.cr_dialog_btn_ok, (dialog, id) -> {
                    // Validation order: reject empty input, strip spaces, then require digits
                    // only. A leading "+" is allowed and triggers country-code formatting. For
                    // example, "+1 555 0100" becomes "+15550100" before formatting.
                    String strPhoneNumber = edPhoneNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(strPhoneNumber)) {
                        CrToastUtils.show(getApplicationContext(), getString(R.string.cr_msg_number_empty), Toast.LENGTH_SHORT);
                        return;
                    }

                    strPhoneNumber =  strPhoneNumber.replaceAll(" ", "");
                    if (strPhoneNumber.startsWith("+")) {
                        // replace removes every "+", so only the digits that follow are checked.
                        if(!TextUtils.isDigitsOnly(strPhoneNumber.replace("+", ""))) {
                            CrToastUtils.show(getApplicationContext(), getString(R.string.cr_msg_incorrect_phone_number_format), Toast.LENGTH_SHORT);
                            return;
                        }
                        strPhoneNumber = CrCallRecorderUtils.formatPhoneNumber(strPhoneNumber, CrCallRecorderUtils.getCountryCode(getApplicationContext()));
                    } else if (!TextUtils.isDigitsOnly(strPhoneNumber)){
                        CrToastUtils.show(getApplicationContext(), getString(R.string.cr_msg_incorrect_phone_number_format), Toast.LENGTH_SHORT);
                        return;
                    }
                    String excludedNumbers = CrPrefManager.getString("excluded_numbers", "");
                    // Duplicates are checked against the rows currently in contacts, ignoring
                    // case, before anything is written.
                    for (CrContact contact : contacts) {
                        if(contact.getPhoneNumber().equalsIgnoreCase(strPhoneNumber)) {
                            CrToastUtils.show(getApplicationContext(), getString(R.string.cr_msg_exist_number), Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    // Appends with a trailing ";" so the entry keeps the same shape that
                    // deleteSelectedCalls matches on.
                    excludedNumbers += strPhoneNumber + ";";
                    CrPrefManager.putString("excluded_numbers", excludedNumbers);
                    // Selection is cleared before the new row is inserted, so stored positions
                    // cannot shift onto the wrong contact.
                    contactAdapter.clearSelection();
                    contactAdapter.addContact(new CrContact(strPhoneNumber,
                            CrCallRecorderUtils.getContactPrefs(getApplicationContext()).getString(strPhoneNumber, null)));
                })
                .setNegativeButton(R.string.cr_dialog_btn_cancel, null)
                .create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        CrLogUtils.logI(currentViewType.name());
        // In NORMAL mode, back leaves the screen. In SELECT_CONTACT mode it returns to the
        // stored-number list by reloading it instead.
        if(currentViewType == ViewType.NORMAL)
            finish();
        else if(currentViewType == ViewType.SELECT_CONTACT) {
            if (contactAdapter.getNumberOfSelectedItem() == 0) {
                currentViewType = ViewType.NORMAL;
                loadFirstData();
            } else {
                loadFirstData();
                currentViewType = ViewType.NORMAL;
            }
        }
    }

    @Override
    public int onLayout() {
        return R.layout.cr_fragment_list;
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.cr_ic_back);
        toolbar.focusSearch(View.FOCUS_UP);
        toolbar.setTitle(R.string.cr_setting_excluded_numbers);
        menu = toolbar.getMenu();
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's navigation icon arrives as android.R.id.home and is sent through
        // onBackPressed, so it follows the same mode-dependent rules.
        if(id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * NORMAL shows the stored numbers, and SELECT_CONTACT shows device contacts to pick from. This
     * value also decides which action-mode menu is inflated.
     */
    enum ViewType {
        NORMAL, SELECT_CONTACT
    }
    /**
     * Loads device contacts in the background and drops any whose number is in the
     * excludedContacts snapshot from the last loadFirstData. It sorts the rest and hands them to
     * the UI thread.
     */
    class GetContactTask extends AsyncTask<Void, Void, Void> {
        private List<CrContact> loadedContacts;

        @Override
        public Void doInBackground(Void... params) {
            List<CrContact> contactList = CrCallRecorderUtils.getContactList(getApplicationContext());
            CrLogUtils.logD(excludedContacts.size() + " " + contactList.size());
            // Numbers already excluded are dropped by number (CrContact has no equals).
            List<String> excludedNumbers = new ArrayList<>();
            for (CrContact excluded : excludedContacts) excludedNumbers.add(excluded.getPhoneNumber());
            for (Iterator<CrContact> it = contactList.iterator(); it.hasNext(); ) {
                // Matching is by exact phone-number string, so a stored number formatted
                // differently from the contact's number is not filtered out.
                if (excludedNumbers.contains(it.next().getPhoneNumber())) it.remove();
            }
            Collections.sort(contactList);
            // The list and adapter are filled in onPostExecute on the UI thread.
            loadedContacts = contactList;

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Replaces the contents of contacts in place rather than the list itself, so position
            // lookups in the action handlers read the picked contacts.
            contacts.clear();
            contacts.addAll(loadedContacts);
            contactAdapter.addAll(loadedContacts);
            progressBar.setVisibility(View.GONE);
            contactAdapter.notifyDataSetChanged();
            toolbar.setTitle(R.string.cr_title_select_contact);
        }
    }
}

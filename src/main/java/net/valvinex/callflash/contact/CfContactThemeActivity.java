/*
 * Lists the contacts that have a call theme assigned and lets the user either open one to change
 * its theme or switch to an edit mode to pick several and delete them. Rows come from getData,
 * which reads every stored contact-theme record and turns it into contact beans.
 * CfRecyclerEditContactAdapter holds those beans, their checked flags and the edit-mode flag.
 * EventBus messages about theme changes set themeChanged, and the next onResume reloads the list
 * once. updateView is the way back out of edit mode: it clears every check, hides the delete
 * button and refreshes the empty-state and edit-button views.
 */
package net.valvinex.callflash.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import net.valvinex.callflash.R;
import net.valvinex.callflash.activity.CfThemeActivity;
import net.valvinex.callflash.event.CfAppMessageEvent;
import net.valvinex.calllibs.base.CallLibsBaseActivity;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.helper.CallLibsContactManager;
import net.valvinex.calllibs.helper.CallLibsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CfContactThemeActivity extends CallLibsBaseActivity implements View.OnClickListener {

    RecyclerView rvContact;
    TextView tvDelete;
    TextView tvTitle;
    View btEdit;
    View ivNoContact;
    View tvNoContact;

    /**
     * Null until initViews runs, which is why several methods check it before use.
     */
    public CfRecyclerEditContactAdapter cfRecyclerEditContactAdapter;
    public CallLibsContactThemeDatabase contactThemeDatabase;

    /**
     * Set from the EventBus subscriber and consumed in onResume, so a burst of theme events causes
     * a single reload.
     */
    private boolean themeChanged;

    public static void open(Context context) {
        Intent intent = new Intent(context, CfContactThemeActivity.class);
        context.startActivity(intent);
    }

    public List<CallLibsContactBean> getData() {
        // Each call builds a new database helper and reads the whole store, so the result always
        // reflects the latest inserts and deletes.
        List<CallLibsContactBean> listContactSelected = CallLibsUtils.getListContactAdded(this, new CallLibsContactThemeDatabase(this).getAll());
        CallLibsContactManager.updateList(this, listContactSelected);
        return listContactSelected;
    }

    private void bindViews() {
        rvContact = findViewById(R.id.rv_contact);
        tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
        btEdit = findViewById(R.id.tv_edit);
        btEdit.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        ivNoContact = findViewById(R.id.iv_no_contact);
        tvNoContact = findViewById(R.id.tv_no_contact);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset after reloading, so later resumes with no new theme events skip the
        // reload.
        if (themeChanged && cfRecyclerEditContactAdapter != null) {
            cfRecyclerEditContactAdapter.setData(getData());
            cfRecyclerEditContactAdapter.notifyDataSetChanged();
            themeChanged = false;
        }
    }

    public void updateView() {
        showEditButtonIfNeed();
        tvTitle.setText(R.string.cf_contact_theme);
        tvDelete.setVisibility(View.GONE);
        tvDelete.setEnabled(false);
        cfRecyclerEditContactAdapter.setEditMode(false);
        // The beans are the adapter's own list objects, so clearing them here makes the next edit
        // session start with nothing selected.
        for (CallLibsContactBean cb : cfRecyclerEditContactAdapter.getContactBeans()) {
            cb.setChecked(false);
        }
        cfRecyclerEditContactAdapter.notifyDataSetChanged();
        showEmptyLayoutIfNeed();
    }

    private void showEmptyLayoutIfNeed() {
        // The placeholder is hidden only when at least one row exists; a null adapter counts as
        // empty, so the placeholder shows.
        int visibility = cfRecyclerEditContactAdapter != null && cfRecyclerEditContactAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE;
        tvNoContact.setVisibility(visibility);
        ivNoContact.setVisibility(visibility);
    }

    private void showEditButtonIfNeed() {
        if (cfRecyclerEditContactAdapter != null && cfRecyclerEditContactAdapter.getItemCount() > 0) {
            btEdit.setVisibility(View.VISIBLE);
            btEdit.setClickable(true);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, and clickable is
            // turned off as well.
            btEdit.setVisibility(View.INVISIBLE);
            btEdit.setClickable(false);
        }
    }

    public void deleteContacts() {
        final AlertDialog dialDelete = new AlertDialog.Builder(this)
                .setMessage(R.string.cf_contact_theme_delete_confirm)
                .setPositiveButton(R.string.cf_contact_theme_remove, (dialog, which) -> {
                    // Without an adapter there is no selection to read, so the user gets a failure
                    // toast and nothing is deleted.
                    if (cfRecyclerEditContactAdapter == null) {
                        CallLibsUtils.showToast(CfContactThemeActivity.this, R.string.cf_contact_theme_update_failed_msg);
                        dismissDialog(dialog);
                        return;
                    }

                    List<String> contactsChecked = cfRecyclerEditContactAdapter.getListContactChecked();
                    for (String contactId : contactsChecked) {
                        // Empty ids are skipped; if the database field is null nothing is deleted,
                        // but the list is still reloaded below.
                        if (!TextUtils.isEmpty(contactId) && contactThemeDatabase != null) {
                            contactThemeDatabase.delete(contactId);
                        }
                    }
                    // Reloading from the store makes the deleted rows disappear; updateView then
                    // leaves edit mode and may show the empty placeholder.
                    cfRecyclerEditContactAdapter.setData(getData());
                    cfRecyclerEditContactAdapter.notifyDataSetChanged();
                    updateView();
                    dismissDialog(dialog);
                }).setNegativeButton(R.string.cf_contact_theme_cancel, (dialog, which) -> dismissDialog(dialog)).create();
        // Colors are applied in the show listener, when the dialog's buttons exist; both buttons
        // get the same color.
        dialDelete.setOnShowListener(dialog -> {
            int colorRed = ContextCompat.getColor(CfContactThemeActivity.this, R.color.cf_all_dialog_positive_color);
            changeDialogButtonTextColor(dialDelete, colorRed, DialogInterface.BUTTON_NEGATIVE);
            changeDialogButtonTextColor(dialDelete, colorRed, DialogInterface.BUTTON_POSITIVE);
        });
        dialDelete.show();
    }

    private void dismissDialog(DialogInterface dialog) {
        // Skips dismissing while the activity is finishing.
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
        }
    }

    private void changeDialogButtonTextColor(final AlertDialog dialog, int color, int which) {
        Button btPositive = dialog.getButton(which);
        btPositive.setTextColor(color);
    }

    public void enterEdit() {
        tvTitle.setText(R.string.cf_contact_theme_edit_title);
        btEdit.setVisibility(View.GONE);
        tvDelete.setVisibility(View.VISIBLE);
        cfRecyclerEditContactAdapter.setEditMode(true);
        cfRecyclerEditContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (isEditMode()) {
            updateView();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isEditMode() {
        return cfRecyclerEditContactAdapter != null && cfRecyclerEditContactAdapter.isEditMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onAppMessageEvent(CfAppMessageEvent event) {
        if ("MY_THEME_CHANGED".equalsIgnoreCase(event.msg)
                || "CHOOSE_NEW_THEME".equals(event.msg)) {
            themeChanged = true;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews();
        contactThemeDatabase = new CallLibsContactThemeDatabase(this);
        rvContact.setLayoutManager(new LinearLayoutManager(this));

        cfRecyclerEditContactAdapter = new CfRecyclerEditContactAdapter(this);
        cfRecyclerEditContactAdapter.setOnItemCheckListener(new CfRecyclerEditContactAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(boolean isEmpty) {
                // Delete stays disabled until at least one row is checked.
                tvDelete.setEnabled(!isEmpty);
            }

            @Override
            public void onItemClicked(CallLibsContactBean contactBean, int position) {
                // The theme is looked up in the cached map by the contact's chosen theme name; if
                // it is missing, null is passed on as is.
                java.util.Map<String, CallLibsThemesItem> map = CallLibDataParser.getCacheDataBean(CfContactThemeActivity.this).getThemeBeanHashMap();
                CallLibsThemesItem themeBean = map.get(contactBean.getChosenTheme());
                CfThemeActivity.open(CfContactThemeActivity.this, themeBean, contactBean);
            }
        });

        rvContact.setAdapter(cfRecyclerEditContactAdapter);

        // setData already notifies the adapter, so only the empty-state and edit-button views need
        // updating here.
        cfRecyclerEditContactAdapter.setData(getData());
        showEmptyLayoutIfNeed();
        showEditButtonIfNeed();
    }

    @Override
    public int onLayout() {
        return R.layout.cf_activity_theme_contact;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit) {
            enterEdit();
        } else if (id == R.id.tv_delete) {
            deleteContacts();
        } else if (id == R.id.iv_back) {
            // The toolbar back icon goes through onBackPressed, so it also leaves edit mode first.
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}

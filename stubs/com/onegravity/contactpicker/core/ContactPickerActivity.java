/* Stand-in for Android Contact Picker (com.onegravity.contactpicker), which is not served here (and is built on the old support library). */
package com.onegravity.contactpicker.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.onegravity.contactpicker.contact.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the phone's contacts that have a phone number, lets the user tick some and returns them.
 * The views are built in code (no resources needed). Declare it in the manifest; it needs
 * READ_CONTACTS, which it asks for itself if not yet granted.
 *
 * <p>Result: RESULT_OK with {@link #RESULT_CONTACT_DATA}, a Serializable {@code ArrayList<Contact>}
 * in list order (possibly empty); RESULT_CANCELED if the user backs out or refuses the
 * permission.
 *
 * <p>Extras read: {@link #EXTRA_SHOW_CHECK_ALL} (boolean, default true: show "Select all") and
 * {@link #EXTRA_SELECT_CONTACTS_LIMIT} (int, 0 or less = no limit). The other extras the original
 * library takes are accepted and need nothing here: only contacts with a phone number are listed
 * (EXTRA_ONLY_CONTACTS_WITH_PHONE), the numbers are shown under the name
 * (EXTRA_CONTACT_DESCRIPTION_TYPE), the order is by display name (EXTRA_CONTACT_SORT_ORDER
 * AUTOMATIC), there are no pictures (EXTRA_CONTACT_BADGE_TYPE) and no group tab
 * (EXTRA_WITH_GROUP_TAB; RESULT_GROUP_DATA is never set).
 */
public class ContactPickerActivity extends Activity {

    public static final String EXTRA_SHOW_CHECK_ALL = "EXTRA_SHOW_CHECK_ALL";
    public static final String EXTRA_SELECT_CONTACTS_LIMIT = "EXTRA_SELECT_CONTACTS_LIMIT";
    public static final String RESULT_CONTACT_DATA = "RESULT_CONTACT_DATA";

    private static final String STATE_SELECTED = "contact_picker_selected_ids";
    private static final int REQUEST_READ_CONTACTS = 7301;

    private final List<Contact> contacts = new ArrayList<>();
    private final Set<Long> selectedIds = new LinkedHashSet<>();
    private int selectLimit;
    private boolean showCheckAll;
    private boolean loaded;

    private ContactsAdapter adapter;
    private TextView emptyView;
    private CheckBox checkAll;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showCheckAll = intent.getBooleanExtra(EXTRA_SHOW_CHECK_ALL, true);
        selectLimit = intent.getIntExtra(EXTRA_SELECT_CONTACTS_LIMIT, 0);
        if (savedInstanceState != null) {
            long[] ids = savedInstanceState.getLongArray(STATE_SELECTED);
            if (ids != null) {
                for (long id : ids) {
                    selectedIds.add(id);
                }
            }
        }
        setTitle("Select contacts");
        setResult(RESULT_CANCELED);
        setContentView(buildViews());

        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_CONTACTS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            Toast.makeText(this, "Contacts permission is needed to pick contacts", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long[] ids = new long[selectedIds.size()];
        int i = 0;
        for (Long id : selectedIds) {
            ids[i++] = id;
        }
        outState.putLongArray(STATE_SELECTED, ids);
    }

    // ---- views ----

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(16), dp(12), dp(8), dp(12));
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        checkAll = new CheckBox(this);
        checkAll.setText(android.R.string.selectAll);
        checkAll.setVisibility(View.GONE);
        header.addView(checkAll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(this);
        ListView listView = new ListView(this);
        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(contacts.get(position));
            }
        });
        body.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(dp(24), dp(24), dp(24), dp(24));
        emptyView.setText("Loading contacts\u2026");
        body.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(dp(8), dp(4), dp(8), dp(4));
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        doneButton.setEnabled(false);
        buttons.addView(doneButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateSelectionViews();
        return root;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ---- selection ----

    private void toggle(Contact contact) {
        if (selectedIds.contains(contact.getId())) {
            selectedIds.remove(contact.getId());
        } else {
            if (selectLimit > 0 && selectedIds.size() >= selectLimit) {
                Toast.makeText(this, "You can pick at most " + selectLimit + " contacts",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            selectedIds.add(contact.getId());
        }
        adapter.notifyDataSetChanged();
        updateSelectionViews();
    }

    private final CompoundButton.OnCheckedChangeListener checkAllListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedIds.clear();
                    if (isChecked) {
                        for (Contact contact : contacts) {
                            selectedIds.add(contact.getId());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    updateSelectionViews();
                }
            };

    private void updateSelectionViews() {
        boolean canCheckAll = showCheckAll && loaded && !contacts.isEmpty()
                && (selectLimit <= 0 || contacts.size() <= selectLimit);
        checkAll.setOnCheckedChangeListener(null);
        checkAll.setVisibility(canCheckAll ? View.VISIBLE : View.GONE);
        checkAll.setChecked(!contacts.isEmpty() && selectedIds.size() == contacts.size());
        checkAll.setOnCheckedChangeListener(checkAllListener);

        String ok = getString(android.R.string.ok);
        doneButton.setText(selectedIds.isEmpty() ? ok : ok + " (" + selectedIds.size() + ")");
        doneButton.setEnabled(loaded);
    }

    private void returnSelection() {
        ArrayList<Contact> picked = new ArrayList<>();
        for (Contact contact : contacts) {
            if (selectedIds.contains(contact.getId())) {
                picked.add(contact);
            }
        }
        Intent data = new Intent();
        data.putExtra(RESULT_CONTACT_DATA, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    // ---- loading ----

    private void loadContacts() {
        emptyView.setText("Loading contacts\u2026");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Contact> result;
                String error = null;
                try {
                    result = queryContacts();
                } catch (RuntimeException e) {
                    // e.g. SecurityException when the permission was revoked meanwhile
                    result = new ArrayList<>();
                    error = "Contacts could not be read";
                }
                final List<Contact> found = result;
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                            return;
                        }
                        showContacts(found, message);
                    }
                });
            }
        }, "ContactPickerLoader").start();
    }

    private void showContacts(List<Contact> found, String error) {
        contacts.clear();
        contacts.addAll(found);
        // Keep only restored selections that still exist.
        Set<Long> present = new LinkedHashSet<>();
        for (Contact contact : contacts) {
            present.add(contact.getId());
        }
        selectedIds.retainAll(present);
        loaded = true;
        emptyView.setText(error != null ? error : "No contacts with a phone number");
        adapter.notifyDataSetChanged();
        updateSelectionViews();
    }

    /** All contacts with at least one phone number, by display name, each with all its numbers. */
    private List<Contact> queryContacts() {
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC, "
                + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC, "
                + ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC";
        Map<Long, Contact> byId = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, sortOrder);
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                long contactId = cursor.getLong(0);
                Contact contact = byId.get(contactId);
                if (contact == null) {
                    String name = cursor.getString(1);
                    contact = new Contact(contactId, TextUtils.isEmpty(name) ? number : name);
                    byId.put(contactId, contact);
                }
                contact.addPhone(number);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(byId.values());
    }

    // ---- list rows ----

    private final class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Contact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return contacts.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews row = convertView != null ? (RowViews) convertView.getTag() : newRow();
            Contact contact = contacts.get(position);
            row.name.setText(contact.getDisplayName());
            row.numbers.setText(TextUtils.join(", ", contact.getMapPhone().values()));
            row.check.setChecked(selectedIds.contains(contact.getId()));
            return row.root;
        }

        private RowViews newRow() {
            RowViews row = new RowViews();
            row.root = new LinearLayout(ContactPickerActivity.this);
            row.root.setOrientation(LinearLayout.HORIZONTAL);
            row.root.setGravity(Gravity.CENTER_VERTICAL);
            row.root.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.root.setMinimumHeight(dp(56));

            row.check = new CheckBox(ContactPickerActivity.this);
            // The row handles the click; the box only shows the state.
            row.check.setFocusable(false);
            row.check.setClickable(false);
            row.root.addView(row.check, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout texts = new LinearLayout(ContactPickerActivity.this);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(12), 0, 0, 0);
            row.name = new TextView(ContactPickerActivity.this);
            row.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.name.setSingleLine(true);
            row.name.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(row.name);
            row.numbers = new TextView(ContactPickerActivity.this);
            row.numbers.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.numbers.setSingleLine(true);
            row.numbers.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(row.numbers);
            row.root.addView(texts, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            row.root.setTag(row);
            return row;
        }
    }

    private static final class RowViews {
        LinearLayout root;
        CheckBox check;
        TextView name;
        TextView numbers;
    }
}

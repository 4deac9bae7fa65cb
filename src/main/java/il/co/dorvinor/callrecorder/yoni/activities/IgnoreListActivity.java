/*
 * Shows and edits the list of phone numbers kept in IgnoreListHandler, matched to contacts for
 * display. LoadIgnoreListAsyncTask fetches the numbers and matches them to contacts off the main
 * thread. Back on the main thread, it builds the adapter on the first run or swaps in the new
 * list, switches between the empty view and the list, and expands the help panel after a delay.
 * The add menu item opens a contact picker; its result writes each phone of every picked contact
 * to the database and reloads, while removing a contact updates the database and the shown list
 * without a reload. The record and selection overrides from the base class are empty or return
 * false or null.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.onegravity.contactpicker.contact.Contact;
import com.onegravity.contactpicker.contact.ContactSortOrder;
import com.onegravity.contactpicker.core.ContactPickerActivity;
import com.onegravity.contactpicker.picture.ContactPictureType;

import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.IgnoreListHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.adapter.IgnoreListAdapter;
import il.co.dorvinor.callrecorder.yoni.libraries.AdsManagement;
import il.co.dorvinor.callrecorder.yoni.libraries.Analytics;
import il.co.dorvinor.callrecorder.yoni.libraries.Contacts;
import il.co.dorvinor.callrecorder.yoni.views.EmptyFillerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IgnoreListActivity extends NavigationDrawerBaseActivity implements IgnoreListAdapter.IgnoreListAdapterCallbacks {
	private static final int SELECT_CONTACTS_REQUEST = 1000;
	/**
	 * Milliseconds before the help panel expands once the list has entries.
	 */
	private static final int HELPER_DELAY = 1500;

	private RecyclerView rvIgnoreList;
	private IgnoreListAdapter ignoreListAdapter;
	private Contacts contacts;
	private List<Contacts.Contact> ignoreListContacts = new ArrayList<>();
	private IgnoreListHandler db;
	private EmptyFillerView emptyView;
	private RelativeLayout loadingView;
	private NestedScrollView svIgnoreList;
	private ExpandableRelativeLayout erlHelp;

	@Override
	public void onNavigationDrawerItemClicked(int position) {
		super.onNavigationDrawerItemClicked(position);

		// Drawer position 3 opens settings; other positions are left to the base class.
		if (position == 3) {
			openSetting();
		}
	}

	private void openSetting() {
		startActivity(new Intent(this, SettingsActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ignorelist_activity);

		if (((AndroidApplication) getApplication()).getAdsManagement() == null) {
			((AndroidApplication) getApplication()).setAdsManagement(new AdsManagement(this));
		}

		((AndroidApplication) getApplication()).getAdsManagement().load();

		db = new IgnoreListHandler(this);
		contacts = new Contacts(this);
		rvIgnoreList = findViewById(R.id.rv_ignorelist);
		emptyView = findViewById(R.id.empty_view);
		loadingView = findViewById(R.id.loading_view);
		svIgnoreList = findViewById(R.id.sv_ignorelist);
		erlHelp = findViewById(R.id.erlHelp);
		// Starts collapsed and is expanded only after a load finds entries.
		erlHelp.collapse();

		rvIgnoreList.setHasFixedSize(true);
		rvIgnoreList.setLayoutManager(new LinearLayoutManager(this));
		ViewCompat.setNestedScrollingEnabled(rvIgnoreList, false);

		toolbar.setTitle(R.string.ignorelist_activity_name);

		// Runs on the shared thread pool so the contacts lookup does not block the UI; the task's
		// pre-execute step hides the list and empty view behind the loading view.
		new LoadIgnoreListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs only after the first finished load; later loads just replace the adapter's list.
	 */
	private void setupAdapter() {
		ignoreListAdapter = new IgnoreListAdapter(this, ignoreListContacts, this);
		rvIgnoreList.setAdapter(ignoreListAdapter);

		if (ignoreListContacts.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			showHelper();
		}
	}

	@Override
	protected int getType() {
		return 1;
	}

	@Override
	public boolean onRecordClicked(Record record, View clickedView, int clickedIndex) {
		return false;
	}

	@Override
	public void removeRecord(int recordPosition, boolean deleteFile) {

	}

	@Override
	protected List<Record> getRecordsList() {
		return null;
	}

	@Override
	protected void selectAllRows() {

	}

	@Override
	protected void clearSelections() {

	}

	@Override
	protected void actionModeDestroyed() {

	}

	@Override
	protected void onRecordsDeleted() {

	}

	@Override
	public void onContactRemoved(Contacts.Contact contact) {
		try {
			db.removeContact(contact.getPhoneNumber());
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		// Works on a copy, so the list given to the adapter earlier is not changed in place.
		// remove matches by equals, so a contact that is not found leaves the list as it is.
		List<Contacts.Contact> list = new ArrayList<>(ignoreListContacts);
		list.remove(contact);
		ignoreListContacts = list;

		ignoreListAdapter.setList(ignoreListContacts);
		ignoreListAdapter.notifyDataSetChanged();

		// Removing the last entry shows the empty view and folds the help panel.
		if (ignoreListContacts.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			erlHelp.collapse();
		}
	}


	@Override
	protected void showHelpSnackbar() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ignorelist_activity_menu, menu);
		menu.findItem(R.id.menu_add)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						startContactsSelectionActivity();
						return false;
					}
				});
		return true;
	}

	private void startContactsSelectionActivity() {
		// The picker's answer comes back to onActivityResult under SELECT_CONTACTS_REQUEST.
		startActivityForResult(new Intent(this, ContactPickerActivity.class)
				.putExtra("EXTRA_CONTACT_BADGE_TYPE", ContactPictureType.ROUND.name())
				.putExtra("EXTRA_SHOW_CHECK_ALL", true)
				.putExtra("EXTRA_SELECT_CONTACTS_LIMIT", 0)
				.putExtra("EXTRA_ONLY_CONTACTS_WITH_PHONE", true)
				.putExtra("EXTRA_WITH_GROUP_TAB", false)
				.putExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", 2)
				.putExtra("EXTRA_CONTACT_SORT_ORDER", ContactSortOrder.AUTOMATIC.name()),
				SELECT_CONTACTS_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_CONTACTS_REQUEST && resultCode == Activity.RESULT_OK) {

			// Either key passes this check, but only the contact data is read, so a result that
			// carries only group data adds nothing.
			if (data != null && (data.hasExtra("RESULT_GROUP_DATA") || data.hasExtra("RESULT_CONTACT_DATA"))) {
				List<Contact> contacts = (List<Contact>) data.getSerializableExtra("RESULT_CONTACT_DATA");
				if (contacts != null && contacts.size() != 0) {

					for (Contact contact : contacts) {
						// A contact with several numbers adds each of them; a failed write is
						// logged and the loop goes on to the next number.
						for (Map.Entry<Integer, String> phone : contact.getMapPhone().entrySet()) {
							try {
								db.updateContact(phone.getValue(), 1);
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
					}

					Analytics.logAddedToIgnoreListEvent();
					// Reloads from the database so the shown list matches what was stored.
					new LoadIgnoreListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	private void updateIgnoreListContacts() {
		try {
			// Runs on the background thread; on failure the field keeps its previous list.
			this.ignoreListContacts = contacts.byPhoneNumbers(db.getAllIgnoreListPhoneNumbers());
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void showHelper() {
		// The Handler is tied to the thread that calls showHelper, which is the main thread for
		// both callers, so the expand runs there after HELPER_DELAY.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				erlHelp.expand();
			}
		}, HELPER_DELAY);
	}

	private class LoadIgnoreListAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Held weakly so that onPostExecute can tell when the activity is gone and leave its views
		 * alone.
		 */
		private final WeakReference<Activity> weakActivity;

		LoadIgnoreListAsyncTask(Activity activity) {
			weakActivity = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.setVisibility(View.VISIBLE);
			svIgnoreList.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			updateIgnoreListContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			Activity activity = weakActivity.get();
			// Stops if the activity has been collected or is finishing, leaving the views as they
			// are.
			if (activity == null || activity.isFinishing()) {
				return;
			}

			loadingView.setVisibility(View.GONE);
			if (ignoreListAdapter == null) {
				setupAdapter();
			} else {
				ignoreListAdapter.setList(ignoreListContacts);
			}
			// A non-empty result shows the list and schedules the help panel; an empty result
			// hides the list and folds the panel.
			if (ignoreListContacts.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				svIgnoreList.setVisibility(View.GONE);
				erlHelp.collapse();
			} else {
				emptyView.setVisibility(View.GONE);
				svIgnoreList.setVisibility(View.VISIBLE);
				showHelper();
			}
		}
	}
}

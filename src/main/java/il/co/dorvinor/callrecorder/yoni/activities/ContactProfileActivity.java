/*
 * Shows one phone number's recorded calls under a collapsing header with the contact's name and
 * photo, and lets the user play or multi-select those calls. onCreate reads the number from the
 * launch intent. It then reuses the profile cached in UserProfileCache, or builds a new one from
 * the contacts lookup and the database. buildActivity fills the header and the list and adds an
 * app bar scroll listener that fades the header title and the toolbar name in and out. The
 * multi-select overrides read and refresh profile's record list, so profile must be set before any
 * of them run.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.Utils;
import il.co.dorvinor.callrecorder.yoni.adapter.ProfileCallsAdapter;
import il.co.dorvinor.callrecorder.yoni.interfaces.CallsAdapterListener;
import il.co.dorvinor.callrecorder.yoni.libraries.AdsManagement;
import il.co.dorvinor.callrecorder.yoni.libraries.Contacts;
import il.co.dorvinor.callrecorder.yoni.libraries.RateUsManagement;
import il.co.dorvinor.callrecorder.yoni.libraries.SortRecords;
import il.co.dorvinor.callrecorder.yoni.libraries.UserProfileCache;

import java.util.List;

import javax.inject.Inject;

public class ContactProfileActivity extends MultipleSelectActivity implements CallsAdapterListener {

	/**
	 * Collapse fraction at or above which the toolbar name fades in; e.g. 360 px scrolled of a 400
	 * px range gives 0.9, which shows it.
	 */
	private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
	/**
	 * Collapse fraction at or above which the header title block fades out.
	 */
	private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
	private static final int ALPHA_ANIMATIONS_DURATION = 200;
	private static final String TAG = ContactProfileActivity.class.getSimpleName();

	private RecyclerView rvCalls;
	@Inject public DatabaseHandler db;
	private Contacts contacts;
	private ImageView contactPhoto;
	private TextView contactName, contactPhone, tvToolbarName;
	private String phoneNumber;
	private Toolbar mToolbar;
	private LinearLayout llTitle;
	private AppBarLayout mAppBarLayout;
	private ProfileCallsAdapter adapter;
	private UserProfileCache.Profile profile;
	/**
	 * Last animated state of tvToolbarName; it stops handleToolbarTitleVisibility from restarting
	 * the fade on every scroll callback.
	 */
	private boolean mIsTheTitleVisible = false;
	/**
	 * Same role for llTitle, which starts out shown.
	 */
	private boolean mIsTheTitleContainerVisible = true;
	boolean shouldShowToolbar = false;
	/**
	 * -1 means the app bar's scroll range has not been read yet; the offset listener fills it on
	 * its first call and keeps that value afterwards.
	 */
	int scrollRange = -1;
	private SortRecords sortRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);

		DI.appComponent().inject(this);

		if (((AndroidApplication) getApplication()).getAdsManagement() == null) {
			((AndroidApplication) getApplication()).setAdsManagement(new AdsManagement(this));
		}

		((AndroidApplication) getApplication()).getAdsManagement().load();

		Bundle extras = getIntent().getExtras();

		try {
			// With no extras this throws, the catch logs it, and phoneNumber stays null, so the
			// check below closes the screen.
			phoneNumber = (String) extras.get("PHONENUMBER");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		if (phoneNumber == null) {
			Toast.makeText(this, R.string.error_no_phone, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		rvCalls = findViewById(R.id.rv_calls);
		mToolbar = findViewById(R.id.profile_toolbar);
		llTitle = findViewById(R.id.ll_title);
		mAppBarLayout = findViewById(R.id.profile_appbar);
		contactName = findViewById(R.id.contact_name);
		tvToolbarName = findViewById(R.id.tv_toolbar_name);
		contactPhone = findViewById(R.id.contact_phone_number);
		contactPhoto = findViewById(R.id.profile_picture);
		contacts = new Contacts(getBaseContext());
		profile = UserProfileCache.getProfile(phoneNumber);
		// Rebuilds when nothing is cached, or when the cached profile has a list whose total
		// differs from the database count; e.g. 5 cached calls but 6 stored now forces a rebuild.
		// A cached profile with a null list is used as it is.
		if (profile == null ||
				(profile.getList() != null && profile.getTotalCalls() != db.getPhoneNumberCallsCount(phoneNumber))) {
			buildProfile();
		}
		buildActivity();
		setupToolbar();
	}

	protected void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.profile_toolbar);
		setSupportActionBar(toolbar);
		// An empty title keeps the action bar from showing its own text; the name is shown through
		// tvToolbarName instead.
		getSupportActionBar().setTitle("");
	}

	/**
	 * Looks up the contact for a name and photo, which both stay null if the lookup fails or finds
	 * nothing. It then loads the sorted records, counts them and stores the new profile in the
	 * cache under the phone number.
	 */
	private void buildProfile() {
		Contacts.Contact contact = null;
		try {
			contact = contacts.byPhoneNumber(phoneNumber);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		Bitmap contactPhoto = null;
		String contactName = null;
		if (contact != null) {
			contactPhoto = contact.getProfilePicture();
			contactName = contact.getName();
		}

		List<Record> list = buildList();


		int totalCalls = 0, totalIncoming = 0, totalOutgoing = 0;

		for (Record record : list) {
			// Any value above zero counts as outgoing, and zero or below as incoming, so incoming
			// plus outgoing always equals totalCalls.
			if (record.isOutgoingCall() > 0) {
				totalOutgoing++;
			} else {
				totalIncoming++;
			}
			totalCalls++;
		}

		profile = new UserProfileCache.Profile(contactName, contactPhoto, totalCalls, totalIncoming,
				totalOutgoing, list);

		UserProfileCache.addProfile(phoneNumber, profile);
	}

	/**
	 * Reads this number's records from the database and returns them sorted by SortRecords;
	 * onRecordsDeleted calls it again to reload after a deletion.
	 */
	private List<Record> buildList() {
		try {
			sortRecords = new SortRecords(db.getAllRecords(phoneNumber));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sortRecords.sort(this, 1);

	}

	private void buildActivity() {
		// Set a listener to get informed on offset changes.
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				int maxScroll = appBarLayout.getTotalScrollRange();
				// The offset is zero when the header is fully expanded and minus the scroll range
				// when it is fully collapsed, so percentage runs from 0 to 1; e.g. an offset of
				// -120 in a range of 400 gives 0.3, which hides the title block while the toolbar
				// name stays hidden.
				float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;


				handleAlphaOnTitle(percentage);
				handleToolbarTitleVisibility(percentage);

				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}

				// Shows the toolbar once the header height still visible drops below the toolbar's
				// height; e.g. a range of 400 and an offset of -300 leave 100, which is under a
				// 112 px toolbar, so the toolbar becomes visible.
				if (scrollRange + verticalOffset < mToolbar.getHeight()) {
					shouldShowToolbar = true;
				} else if (shouldShowToolbar) {
					shouldShowToolbar = false;
				}

				if (shouldShowToolbar) {
					mToolbar.setVisibility(View.VISIBLE);
				} else {
					mToolbar.setVisibility(View.INVISIBLE);
				}

			}
		});

		String formatedNumber = Utils.formatPhoneNumber(phoneNumber, this);

		// With a known name, the name fills the large title and the formatted number goes below
		// it. Without a name, the formatted number takes the title and the number line is left
		// blank.
		if (profile.getName() != null) {
			contactPhone.setText(formatedNumber);
			contactName.setText(profile.getName());
			tvToolbarName.setText(profile.getName());
		} else {
			contactName.setText(formatedNumber);
			tvToolbarName.setText(formatedNumber);
			contactPhone.setText("");
		}

		if (profile.getProfileImage() != null) {
			contactPhoto.setImageBitmap(profile.getProfileImage());
		} else {
			contactPhoto.setImageResource(R.drawable.profile_pic);
		}

		adapter = new ProfileCallsAdapter(this, profile.getList(), this);
		rvCalls.setLayoutManager(new LinearLayoutManager(this));
		rvCalls.setNestedScrollingEnabled(false);
		rvCalls.setAdapter(adapter);
	}

	private void handleToolbarTitleVisibility(float percentage) {
		if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

			if (!mIsTheTitleVisible) {
				startAlphaAnimation(tvToolbarName, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				mIsTheTitleVisible = true;
			}

		} else {

			if (mIsTheTitleVisible) {
				startAlphaAnimation(tvToolbarName, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				mIsTheTitleVisible = false;
			}
		}
	}

	public static void startAlphaAnimation(View v, long duration, int visibility) {
		// Only the fade direction depends on visibility; the view's visibility property is never
		// set here.
		AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
				? new AlphaAnimation(0f, 1f)
				: new AlphaAnimation(1f, 0f);

		alphaAnimation.setDuration(duration);
		// Keeps the final alpha after the animation ends; otherwise the view would jump back to
		// how it looked before the fade.
		alphaAnimation.setFillAfter(true);
		v.startAnimation(alphaAnimation);
	}

	private void handleAlphaOnTitle(float percentage) {
		if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
			if (mIsTheTitleContainerVisible) {
				startAlphaAnimation(llTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				mIsTheTitleContainerVisible = false;
			}

		} else {

			if (!mIsTheTitleContainerVisible) {
				startAlphaAnimation(llTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				mIsTheTitleContainerVisible = true;
			}
		}
	}

	/**
	 * Puts the number under the "PHONENUMBER" key that onCreate reads, and starts this screen with
	 * request code 39.
	 */
	public static void openProfileActivity(Activity activity, String phoneNumber, View clickedView, int previousIntentPosition) {
		Intent intent = new Intent(activity, ContactProfileActivity.class);
		intent.putExtra("PHONENUMBER", phoneNumber);
		intent.putExtra("POSITION_INDEX_EXTRA", previousIntentPosition);
		activity.startActivityForResult(intent, 39);
	}


	@Override
	protected void clearSelections() {
		// Clears the selected flag on every record in the profile list before telling the adapter.
		for (Record record : profile.getList()) {
			record.setSelected(false);
		}

		adapter.clearSelection();
	}

	@Override
	protected void showHelpSnackbar() {
		Snackbar.make(findViewById(R.id.cl_user_profile), R.string.mark_calls_help, Snackbar.LENGTH_LONG)
				.show();
	}

	@Override
	protected void onRecordsDeleted() {
		// Reloads from the database instead of removing items locally, and gives the new list to
		// both profile and the adapter.
		profile.setList(buildList());
		adapter.setList(profile.getList());
	}

	@Override
	public void removeRecord(int recordPosition, boolean deleteFile) {
		try {
			// Passes the position straight to the database handler; a failure is only logged.
			db.removeRecord(recordPosition, deleteFile);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected void actionModeDestroyed() {

	}

	/**
	 * Handles calls-list click.
	 *
	 * @param record       the record, which was clicked on.
	 * @param clickedView
	 * @param clickedIndex
	 * @return true if the record was selected or unselected.
	 */
	@Override
	public boolean onRecordClicked(Record record, View clickedView, int clickedIndex) {
		// When the multi-select handling takes the click, the record is not played.
		if (onRecordClickedMultipleSelection(record)) {
			return true;
		}

		onPlayClicked(record);
		return false;
	}


	@Override
	protected List<Record> getRecordsList() {
		return profile.getList();
	}

	@Override
	protected void selectAllRows() {
		// Only redraws the rows; no record is changed here.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 40 triggers the rate-us prompt.
		if (requestCode == 40) {
			RateUsManagement.showRateUs(this, false, false, null);
		}
	}
}

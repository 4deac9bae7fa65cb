package il.co.dorvinor.callrecorder.yoni.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.jalvolin.grep.ContactsCollector;
import com.jalvolin.grep.Person;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.DatabaseHandler;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.config.SettingsConfig;
import il.co.dorvinor.callrecorder.yoni.fragments.CallsFragment;
import il.co.dorvinor.callrecorder.yoni.libraries.Analytics;
import il.co.dorvinor.callrecorder.yoni.libraries.ContactsRecognitionManager;
import il.co.dorvinor.callrecorder.yoni.libraries.LockableViewPager;
import il.co.dorvinor.callrecorder.yoni.libraries.OtherCallRecordersChecker;
import il.co.dorvinor.callrecorder.yoni.libraries.SortRecords;
import il.co.dorvinor.callrecorder.yoni.model.BusEvents;
import il.co.dorvinor.callrecorder.yoni.model.OtherCallRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The recorded calls in three tabs: incoming, all (the first shown) and outgoing, each grouped by
 * day. A tap opens the caller's profile; a new recording refreshes the lists.
 */
public class MainActivity extends NavigationDrawerBaseActivity implements ContactsRecognitionManager.OnNamesReceivedListener {
    private static final int[] FILTERS = {SortRecords.FILTER_ONLY_INCOMING_CALLS,
            SortRecords.FILTER_ALL_CALLS, SortRecords.FILTER_ONLY_OUTPUT_CALLS};
    private static final int[] TITLES = {R.string.y_tab_incoming, R.string.y_tab_all, R.string.y_tab_outgoing};

    @Inject public DatabaseHandler db;

    private LockableViewPager viewPager;
    private SortRecords sortRecords;
    private final CallsFragment[] fragments = new CallsFragment[FILTERS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.appComponent().inject(this);
        setContentView(R.layout.y_activity_main);
        toolbar.setTitle(R.string.app_name_yoni);

        viewPager = findViewById(R.id.y_pager);
        viewPager.setOffscreenPageLimit(FILTERS.length);
        viewPager.setAdapter(new CallsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.y_tabs);
        tabs.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);

        identifyCallers();
        checkOtherCallRecorders();
    }

    /**
     * Another call recorder on the phone may hold the microphone during calls: the user is told
     * which ones were found (the known list is raw/other_acrs).
     */
    private void checkOtherCallRecorders() {
        new OtherCallRecordersChecker(this, otherCallRecorders -> {
            if (otherCallRecorders == null || otherCallRecorders.isEmpty()) {
                return;
            }
            StringBuilder names = new StringBuilder(getString(R.string.y_other_acrs_text));
            for (OtherCallRecorder otherCallRecorder : otherCallRecorders) {
                names.append("\n\u2022 ").append(otherCallRecorder.getName());
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.y_other_acrs_title)
                    .setMessage(names)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCallRecorded(BusEvents.NewCallRecordedEvent event) {
        refreshRecords();
    }

    /**
     * The records of one tab, as a copy the fragment may keep: the fragment refills its own list
     * in place.
     */
    public List<Record> getRecords(int filter) {
        if (sortRecords == null) {
            sortRecords = new SortRecords(db.getAllRecords(null));
        }
        return new ArrayList<>(sortRecords.sort(this, filter));
    }

    private void refreshRecords() {
        sortRecords = null;
        for (CallsFragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                fragment.refreshRecordsList(getRecords(fragment.getFilterType()));
            }
        }
        identifyCallers();
    }

    private void identifyCallers() {
        if (AndroidApplication.getInstance().preference().getBoolean(SettingsConfig.AUTO_DETECT_CALLER_KEY, true)) {
            new ContactsRecognitionManager(this, new ContactsCollector(this), this)
                    .getNames(getRecords(SortRecords.FILTER_ALL_CALLS));
        }
    }

    @Override
    public void onNamesReceived(Map<String, Person> names) {
        Analytics.logIdentifiedCallsEvent();
        for (CallsFragment fragment : fragments) {
            if (fragment != null) {
                fragment.setIdentifiedNumbers(names);
                if (fragment.getView() != null) {
                    fragment.refreshRecordsList();
                }
            }
        }
    }

    @Override
    public boolean onRecordClicked(Record record, View clickedView, int position) {
        if (onRecordClickedMultipleSelection(record)) {
            return true;
        }
        ContactProfileActivity.openProfileActivity(this, record.getPhoneNumber(), clickedView, position);
        return false;
    }

    @Override
    public void onRowSelected(Record record, boolean isSelected) {
        super.onRowSelected(record, isSelected);
        viewPager.lock();
    }

    @Override
    public void removeRecord(int id, boolean deleteFromCloud) {
        db.removeRecord(id, deleteFromCloud);
    }

    @Override
    protected List<Record> getRecordsList() {
        CallsFragment fragment = fragments[viewPager.getCurrentItem()];
        if (fragment == null) {
            Analytics.logFragmentIsNull("getRecordsList");
            return null;
        }
        return fragment.getDayHeaders();
    }

    @Override
    protected void clearSelections() {
        for (CallsFragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                fragment.clearSelections();
            }
        }
    }

    @Override
    protected void selectAllRows() {
        CallsFragment fragment = fragments[viewPager.getCurrentItem()];
        if (fragment != null) {
            fragment.refreshRecordsList();
        }
    }

    @Override
    protected void showHelpSnackbar() {
        Snackbar.make(viewPager, R.string.mark_calls_help, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onRecordsDeleted() {
        refreshRecords();
    }

    @Override
    protected void actionModeDestroyed() {
        viewPager.unlock();
    }

    @Override
    protected int getType() {
        return 0;
    }

    private class CallsPagerAdapter extends FragmentPagerAdapter {
        CallsPagerAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return CallsFragment.newInstance(FILTERS[position]);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
            CallsFragment fragment = (CallsFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return FILTERS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}

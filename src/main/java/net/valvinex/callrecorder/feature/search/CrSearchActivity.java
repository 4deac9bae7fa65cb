package net.valvinex.callrecorder.feature.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.event.CrDeleteCallEvent;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.event.CrSelectedItemChangedEvent;
import net.valvinex.callrecorder.feature.main.fragment.CrRecordLogFragment;
import net.valvinex.callrecorder.utils.CrLogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Search screen that hosts a record-log fragment, feeds it every query change, and drives a
 * contextual action mode from selection events posted on the EventBus.
 */
public class CrSearchActivity extends CrBaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, CrSearchActivity.class);
        context.startActivity(intent);
    }

    private SearchView searchView;
    private Toolbar toolbar;
    private CrRecordLogFragment recordLogFragment;
    private boolean requireReloadData;
    private ActionMode actionMode;

    /**
     * Refresh events can arrive while the screen is paused, so this only sets a flag and the
     * reload waits for onResume.
     */
    @Subscribe
    public void onRequireRefreshRecordLogEvent(CrRequireRefreshRecordLogEvent event) {
        CrLogUtils.showMethodName();
        requireReloadData = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads at most once per resume, however many refresh events came in while paused.
        if (requireReloadData) {
            recordLogFragment.reloadData();
            requireReloadData = false;
        }
    }

    @Override
    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.search);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The check stops a second registration if initViews runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initToolbar();
        initSearchView();

        // The fragment is created here, so anything that calls recordLogFragment before initViews
        // has run would hit null.
        recordLogFragment = CrRecordLogFragment.newInstance(
                getString(R.string.cr_msg_not_found_call_record),
                12315);

        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of possibly losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, recordLogFragment)
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .commitAllowingStateLoss();
    }

    private void initSearchView() {
        // Expands the view at once, so the search field is open without a tap.
        searchView.onActionViewExpanded();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Without a SearchManager the query listener is never set, so typing does not filter the
        // list.
        if (null == searchManager) {
            return;
        }
        // Configure the search info and add any event listeners...
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searching on every keystroke gives live filtering; an empty string is passed
                // through like any other query.
                doSearch(newText);
                return true;
            }
        });
    }

    private void doSearch(String query) {
        recordLogFragment.search(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The event still reaches super after onBackPressed, and its return value is used.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int onLayout() {
        return R.layout.cr_activity_search_call;
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.cr_ic_back);
        toolbar.focusSearch(View.FOCUS_UP);
        setSupportActionBar(toolbar);
    }

    /**
     * Does nothing if an action mode already exists, so repeated selection events only change the
     * title.
     */
    private void activeActionMode() {
        if (actionMode != null) {
            return;
        }
        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.cr_menu_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false says the menu needs no update on prepare.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (recordLogFragment == null) {
                    return true;
                }
                int itemIdSelected = item.getItemId();
                CrLogUtils.logD(itemIdSelected);
                if (itemIdSelected == R.id.action_delete) {
                    recordLogFragment.showDeleteSelectedCallDialog();
                } else if (itemIdSelected == R.id.action_select_all) {
                    // When nothing more can be selected, the select-all item acts as a toggle: it
                    // clears the selection and closes the mode.
                    if (recordLogFragment.canSelectAll()) {
                        recordLogFragment.selectAll();
                    } else {
                        recordLogFragment.unSelectAll();

                        // finish action mode
                        exitActionMode();
                    }
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                if (recordLogFragment != null) {
                    recordLogFragment.unSelectAll();
                }
            }
        });
    }

    @Subscribe
    public void onDeleteCallEvent(CrDeleteCallEvent event) {
        exitActionMode();
    }

    /**
     * Clearing the selection first and then nulling actionMode lets the next activeActionMode
     * start a new mode.
     */
    private void exitActionMode() {
        if (recordLogFragment != null) {
            recordLogFragment.unSelectAll();
        }
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Subscribe
    public void onSelectedItemChangedEvent(CrSelectedItemChangedEvent event) {
        // A null event or a count of zero closes the mode. The title shows the current selection
        // count.
        if (event != null && event.getNumberSelectedItem() > 0) {
            activeActionMode();
            // If startSupportActionMode returned null, actionMode is null here and this call would
            // throw.
            actionMode.setTitle(String.valueOf(event.getNumberSelectedItem()));
        } else {
            exitActionMode();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the action mode before super.onDestroy, while the fragment can still clear its
        // selection. The bus is unregistered after that so no more events come in.
        exitActionMode();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

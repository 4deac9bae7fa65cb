/*
 * Hosts a search field above a RecordLogFragment, and passes every query change or submit straight
 * to the fragment's search. Between initContent and onDestroy the activity listens on the default
 * EventBus. Selection-count events open or close a contextual action mode whose menu deletes or
 * toggles select-all, deletion events end the selection, and list-change events only set a flag so
 * the fragment reloads on the next onResume. The event handlers, the action mode callback and
 * resetSelection all share the actionMode field, which is null whenever no action mode is shown.
 */
package app.feature.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.feature.main.fragment.RecordLogFragment;

import butterknife.BindView;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import unnamed.CallListChangedEvent;
import unnamed.DebugLog;
import unnamed.DeleteCallEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.SelectedItemChangedEvent;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity {
    @BindView(valvinex.exitad.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.search)
    public SearchView searchView;

    /**
     * Set by CallListChangedEvent and cleared in onResume, so any number of events before a resume
     * causes a single reload.
     */
    public boolean refreshPending;
    /**
     * Non-null only while the contextual action bar is open; startSelectionMode checks it to avoid
     * opening a second one.
     */
    public ActionMode actionMode;

    public RecordLogFragment recordLogFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_call;
    }

    /**
     * start search activity
     *
     * @param activity launcher activity
     */
    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The isRegistered check stops a repeated initContent from registering the same subscriber
        // twice, which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupToolbar();

        initSearchView();

        // queryRecords, onResume and the selection code rely on this field, and queryRecords and
        // onResume use it without a null check, so it must be assigned here during initContent.
        recordLogFragment = RecordLogFragment.newInstance(getString(R.string.msg_not_found_call_record), 12315);
        getSupportFragmentManager().beginTransaction()
                .replace(com.calrevel.R.id.container, recordLogFragment)
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .commitAllowingStateLoss();
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.focusSearch(View.FOCUS_UP);
        setSupportActionBar(toolbar);
    }

    public final void initSearchView() {

        // Shows the search field expanded and ready for input rather than collapsed to its icon.
        searchView.onActionViewExpanded();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Without the search service the method returns before attaching the query listener, so
        // typed text would not reach the fragment.
        if (null == searchManager) {
            return;
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Both callbacks forward the raw text, so the list is filtered on every keystroke as well
        // as on submit; returning true marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                queryRecords(text);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                queryRecords(text);
                return true;
            }
        });
    }

    public final void queryRecords(String query) {
        recordLogFragment.search(query);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's back arrow behaves like the back button, and the call still falls through
        // to the superclass afterwards.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in the event handler defers the work until the activity is
        // visible again.
        if (refreshPending) {
            recordLogFragment.reload();
            refreshPending = false;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the fragment's selection and finishes any open action mode before the superclass
        // teardown and EventBus unregistration.
        resetSelection();

        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onSelectedItemChangedEvent(SelectedItemChangedEvent event) {
        // A null event or a count of zero ends selection mode; a positive count opens the action
        // mode if needed and shows the count as its title, e.g. 3 selected items gives the title
        // "3".
        if (event != null && event.getSelectedCount() > 0) {
            startSelectionMode();
            actionMode.setTitle(event.getSelectedCount() + "");
        } else {
            resetSelection();
        }
    }

    @Subscribe
    public void onDeleteCallEvent(DeleteCallEvent event) {
        resetSelection();
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(CallListChangedEvent event) {
        DebugLog.logTrace();

        // Only marks the list as stale; the reload itself happens in onResume.
        refreshPending = true;
    }

    public final void startSelectionMode() {
        // Keeps a single action mode, so later selection events only update the existing title.
        if (actionMode != null) {
            return;
        }
        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu inflated in onCreateActionMode needs no
                // further changes.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // With no fragment there is nothing to act on, so the click is consumed without
                // effect.
                if (null == recordLogFragment) {
                    return true;
                }

                int id = item.getItemId();
                DebugLog.logInt(id);

                if (id == R.id.action_delete) {
                    recordLogFragment.deleteSelected();
                } else if (id == R.id.action_select_all) {
                    // The select-all item works as a toggle: while any item is unselected it
                    // selects every item, otherwise it clears the selection and closes the action
                    // mode.
                    if (recordLogFragment.hasUnselectedItems()) {
                        recordLogFragment.selectAll();
                    } else {
                        recordLogFragment.clearSelection();
                        resetSelection();
                    }
                }

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the field lets the next positive selection event open a fresh action
                // mode, including after the user dismisses the bar themselves.
                actionMode = null;
                if (null != recordLogFragment) {
                    recordLogFragment.clearSelection();
                }
            }
        });
    }

    /**
     * Called from the event handlers, the select-all toggle and onDestroy; finish() also runs
     * onDestroyActionMode, and setting the field to null here as well leaves it null either way.
     */
    public final void resetSelection() {
        if (null != recordLogFragment) {
            recordLogFragment.clearSelection();
        }

        if (null != actionMode) {
            actionMode.finish();
            actionMode = null;
        }
    }

}

/*
 * Shows one contact's call recordings. It reads a Call from the launch intent, titles the toolbar
 * with the contact name and puts a RecordLogFragment for that call into the container. Selection
 * counts arrive as EventBus events and drive a contextual action mode whose title is the count.
 * The action mode's delete and select-all items are forwarded to the fragment. A list-changed
 * event sets refreshNeeded so the next onResume reloads the fragment once.
 */
package app.feature.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.feature.main.fragment.RecordLogFragment;
import app.model.Call;

import valvinex.exitad.R;

import butterknife.BindView;

import unnamed.CallListChangedEvent;
import unnamed.DebugLog;
import unnamed.DeleteCallEvent;
import unnamed.DurationFormatter;
import org.greenrobot.eventbus.EventBus;
import unnamed.SelectionChangedEvent;
import org.greenrobot.eventbus.Subscribe;

public class ContactHistoryActivity extends BaseActivity {

    @BindView(R.id.toolbar) public Toolbar toolbar;

    /**
     * Non-null only while the contextual action bar is shown. onDestroyActionMode and
     * resetSelectionMode clear it.
     */
    public ActionMode actionMode;
    public RecordLogFragment recordLogFragment;

    /**
     * Set by a list-changed event and consumed by the next onResume.
     */
    public boolean refreshNeeded;
    public Call call;

    /**
     * Passes the Call as a parcelable extra under the key "call", which initView reads back.
     */
    public static void start(Context context, Call call) {
        Intent starter = new Intent(context, ContactHistoryActivity.class);
        starter.putExtra("call", call);
        context.startActivity(starter);
    }

    /**
     * Returns early if an action mode is already open, so repeated selection events only update
     * the title.
     */
    public final void startSelectionMode() {
        if (actionMode != null) {
            return;
        }

        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(com.dorvavio.callrecorder.smartcallrecorder.R.menu.menu_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if(recordLogFragment == null) {
                    return true;
                }

                int id = item.getItemId();
                DebugLog.log(id);
                if (id == com.dorvavio.callrecorder.smartcallrecorder.R.id.action_delete) {
                    recordLogFragment.showDeleteDialog();

                } else if (id == com.dorvavio.callrecorder.smartcallrecorder.R.id.action_select_all) {
                    // When the fragment reports its selection as valid, the calls are refreshed.
                    // Otherwise the selection is cleared and the action mode closed.
                    if(recordLogFragment.isSelectionValid()) {
                        recordLogFragment.notifyCallsUpdated();
                    } else {
                        recordLogFragment.clearSelection();
                        resetSelectionMode();
                    }
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs whenever the mode closes, including by the back button, so the fragment's
                // selection is cleared there too.
                if(recordLogFragment != null) {
                    recordLogFragment.clearSelection();
                }
                actionMode = null;
            }
        });
    }

    /**
     * Each step is guarded, so this works when no action mode is open or the fragment was never
     * created.
     */
    public final void resetSelectionMode() {
        if (recordLogFragment != null) {
            recordLogFragment.clearSelection();
        }

        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.ic_back);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(call.getContactName());
        }
    }

    @Override
    public int getLayoutResId() {
        return com.dorvavio.callrecorder.smartcallrecorder.R.layout.activity_contact_history;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Checks registration first because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.call = getIntent().getParcelableExtra("call");
        // A missing extra shows an error toast and closes the activity before the toolbar or
        // fragment are set up.
        if(call == null) {
            Toast.makeText(this, com.dorvavio.callrecorder.smartcallrecorder.R.string.msg_error_about, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setupToolbar();

        recordLogFragment = RecordLogFragment.newInstanceWithCall(this.getString(com.dorvavio.callrecorder.smartcallrecorder.R.string.msg_no_call_record), 12312, call);
        // commitAllowingStateLoss lets the transaction run even after state was saved, though it
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(com.calrevel.R.id.container, recordLogFragment)
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.dorvavio.callrecorder.smartcallrecorder.R.menu.menu_calls_history, menu);
        return true;
    }

    @Subscribe
    public void onDeleteCallEvent(DeleteCallEvent event) {
        resetSelectionMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any open action mode as the activity goes away.
        resetSelectionMode();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case com.dorvavio.callrecorder.smartcallrecorder.R.id.action_call: {
                // The null check covers a call that is absent, even though initView already
                // finishes the activity in that case.
                if(call == null) {
                    return true;
                }
                DurationFormatter.dial(this, call.getPhoneNumber());
            } break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(CallListChangedEvent event) {
        DebugLog.clear();
        refreshNeeded = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload happens at most once per resume, however many list-changed events arrived
        // before it.
        if (refreshNeeded) {
            recordLogFragment.startLoading();
            refreshNeeded = false;
        }
    }

    @Subscribe
    public void onSelectedItemChangedEvent(SelectionChangedEvent event) {
        // A null event or a count of zero or less closes selection mode.
        if (event == null || event.getCount() <= 0) {
            resetSelectionMode();
            return;
        }

        startSelectionMode();
        // The count becomes the action mode title, for example "3".
        actionMode.setTitle(String.valueOf(event.getCount()));
    }
}

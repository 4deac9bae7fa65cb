/*
 * Hosts a CrRecordLogFragment listing recordings tied to the one CrCall passed in the intent under
 * "call", and runs a contextual action mode for multi-select. It listens on the default EventBus.
 * A refresh event only sets a flag, which onResume consumes by reloading the fragment. A
 * selection-count event opens the action mode titled with the count, or closes it at zero, and a
 * delete event closes it. Registration happens in initViews and is undone in onDestroy.
 * initToolbar relies on toolbar having been set by bindViews.
 */
package net.valvinex.callrecorder.feature.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.event.CrDeleteCallEvent;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.event.CrSelectedItemChangedEvent;
import net.valvinex.callrecorder.feature.main.fragment.CrRecordLogFragment;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CrContactHistoryActivity extends CrBaseActivity {
    Toolbar toolbar;
    private CrCall call;
    private CrRecordLogFragment recordLogFragment;
    private boolean requireReloadData;
    private ActionMode actionMode;

    /**
     * The call is read back with getParcelableExtra under the same "call" key, so both sides must
     * use this key.
     */
    public static void start(Context context, CrCall recorderHistory) {
        Intent intent = new Intent(context, CrContactHistoryActivity.class);
        intent.putExtra("call", recorderHistory);
        context.startActivity(intent);
    }

    @Subscribe
    public void onRequireRefreshRecordLogEvent(CrRequireRefreshRecordLogEvent event) {
        CrLogUtils.showMethodName();
        // Reloading is deferred: the event only sets this flag, so no fragment work runs while the
        // activity is in the background.
        requireReloadData = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requireReloadData) {
            recordLogFragment.reloadData();
            requireReloadData = false;
        }

    }

    @Override
    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        call = getIntent().getParcelableExtra("call");
        // With no call there is nothing to show, so the screen closes; the return skips toolbar
        // and fragment setup.
        if (call == null) {
            Toast.makeText(this, R.string.cr_msg_error_about, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initToolbar();

        recordLogFragment = CrRecordLogFragment.newInstance(getString(R.string.cr_msg_no_call_record), 12312, call);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, recordLogFragment)
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cr_menu_calls_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // After opening the dialer, control falls through to super, whose result is returned.
        if (itemId == R.id.action_call) {
            if (call == null) {
                return true;
            } else {
                CrUtils.showDialer(this, call.getPhoneNumber());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int onLayout() {
        return R.layout.cr_activity_contact_history;
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.cr_ic_back);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(call.getPeopleName());
        }
    }

    @Subscribe
    public void onSelectedItemChangedEvent(CrSelectedItemChangedEvent event) {
        // A null event is treated like a count of zero and closes the action mode.
        if (event == null || event.getNumberSelectedItem() <= 0) {
            exitActionMode();
        } else {
            activeActionMode();
            actionMode.setTitle(String.valueOf(event.getNumberSelectedItem()));
        }
    }

    private void activeActionMode() {
        if (actionMode != null) {
            return;
        }
        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.cr_menu_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (recordLogFragment == null) {
                    return true;
                }
                int id = item.getItemId();
                CrLogUtils.logD(id);
                if (id == R.id.action_delete) {
                    recordLogFragment.showDeleteSelectedCallDialog();
                    return true;
                } else if (id == R.id.action_select_all) {
                    // The select-all item works as a toggle: it selects everything when the
                    // fragment allows it, otherwise it clears the selection and leaves the mode.
                    if (recordLogFragment.canSelectAll()) {
                        recordLogFragment.selectAll();
                    } else {
                        recordLogFragment.unSelectAll();
                        exitActionMode();
                    }
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Also runs when the user closes the mode from the bar; clearing the field lets
                // the next selection event start a new mode.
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
     * Clears the selection first, then finishes the mode. Finishing also runs onDestroyActionMode,
     * which repeats the unselect and nulls the field.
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving action mode here clears the fragment's selection before the activity unregisters
        // from the bus.
        exitActionMode();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

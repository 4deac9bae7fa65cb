package il.co.dorvinor.callrecorder.yoni.activities;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncRepository;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base of the screens whose record rows can be marked: a long press starts an action mode in
 * which taps mark and unmark rows, and the marked records can be deleted together (from the cloud
 * too when a cloud is connected).
 */
public abstract class MultipleSelectActivity extends SharePlayActivity {
    private static final int MENU_SELECT_ALL = 1;
    private static final int MENU_DELETE = 2;

    @Inject protected SyncRepository syncRepository;

    private ActionMode actionMode;
    private final List<Record> selectedRecords = new ArrayList<>();

    protected abstract List<Record> getRecordsList();

    protected abstract void clearSelections();

    protected abstract void selectAllRows();

    protected abstract void showHelpSnackbar();

    protected abstract void onRecordsDeleted();

    protected abstract void actionModeDestroyed();

    /**
     * While rows are being marked a tap marks or unmarks the row and returns true; otherwise it
     * returns false and the screen handles the tap.
     */
    protected boolean onRecordClickedMultipleSelection(Record record) {
        if (actionMode == null) {
            return false;
        }
        onRowSelected(record, !record.isSelected());
        return true;
    }

    @Override
    public void onRowSelected(Record record, boolean isSelected) {
        record.setSelected(isSelected);
        if (isSelected) {
            if (!selectedRecords.contains(record)) {
                selectedRecords.add(record);
            }
            if (actionMode == null) {
                actionMode = startSupportActionMode(actionModeCallback);
                showHelpSnackbar();
            }
        } else {
            selectedRecords.remove(record);
        }
        if (actionMode != null) {
            if (selectedRecords.isEmpty()) {
                actionMode.finish();
            } else {
                actionMode.setTitle(String.valueOf(selectedRecords.size()));
            }
        }
    }

    protected List<Record> getSelectedRecords() {
        return selectedRecords;
    }

    private void deleteSelectedRecords() {
        boolean deleteFromCloud = syncRepository != null && syncRepository.getCloudStorageType() != 0;
        for (Record record : selectedRecords) {
            // removeRecord takes the record's database id, not its row position.
            removeRecord(record.getID(), deleteFromCloud);
        }
        if (actionMode != null) {
            actionMode.finish();
        }
        onRecordsDeleted();
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, R.string.y_select_all)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.y_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == MENU_SELECT_ALL) {
                List<Record> records = getRecordsList();
                if (records != null) {
                    for (Record record : records) {
                        record.setSelected(true);
                        if (!selectedRecords.contains(record)) {
                            selectedRecords.add(record);
                        }
                    }
                }
                mode.setTitle(String.valueOf(selectedRecords.size()));
                selectAllRows();
                return true;
            } else if (item.getItemId() == MENU_DELETE) {
                new AlertDialog.Builder(MultipleSelectActivity.this)
                        .setMessage(getResources().getQuantityString(R.plurals.y_delete_records_question,
                                selectedRecords.size(), selectedRecords.size()))
                        .setPositiveButton(R.string.y_delete, (dialog, which) -> deleteSelectedRecords())
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            for (Record record : selectedRecords) {
                record.setSelected(false);
            }
            selectedRecords.clear();
            actionMode = null;
            clearSelections();
            actionModeDestroyed();
        }
    };
}

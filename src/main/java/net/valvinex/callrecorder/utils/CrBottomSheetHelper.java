/*
 * Shows a bottom sheet of actions for one call record and carries out the action the user picks.
 * The sheet fragment gets only the call's id and color, and reports clicks back through the
 * listener field. Rename and note edits go through dialogs that write to the database. Delete asks
 * for confirmation, and cut-audio and history open other screens. Subclasses supply the
 * reloadDataAfterEdited and reloadDataAfterDeleted hooks and may override canDelete and
 * getCantDeleteMessage, while changes are also broadcast on the default EventBus.
 */
package net.valvinex.callrecorder.utils;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.event.CrDeleteCallEvent;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.feature.history.CrContactHistoryActivity;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.ringdroid.CrRingdroidEditActivity;
import net.valvinex.callrecorder.views.CrBottomSheetFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class CrBottomSheetHelper {

    private final CrCall target;
    private final AppCompatActivity activity;
    private final List<CrCall> calls;

    /**
     * Receives the sheet's item clicks. Each handler logs its own name and then acts, most of them
     * on the call the fragment passes back rather than on the target field.
     */
    private CrBottomSheetFragment.BottomSheetActionListener bottomSheetActionListener =
            new CrBottomSheetFragment.BottomSheetActionListener() {
                @Override
                public void onItemAddToFavoriteClicked(boolean needReload) {
                    CrLogUtils.showMethodName();
                    // Only posts the refresh event; needReload is not read and no reload hook runs
                    // here.
                    sendRefreshEvent();
                }

                @Override
                public void onItemRenameClicked(CrCall call) {
                    CrLogUtils.showMethodName();
                    // CrDialogHelper calls this lambda only when the database rename changed at
                    // least one row, so the subclass reloads only after a successful rename.
                    CrDialogHelper.showRenameDialog(activity, call, () -> reloadDataAfterEdited(call));
                }

                @Override
                public void onItemEditNoteClicked(CrCall call) {
                    CrLogUtils.showMethodName();
                    showEditNoteDialog(calls, call);
                }

                @Override
                public void onItemDeleteClicked(CrCall call) {
                    CrLogUtils.showMethodName();
                    // Nothing is deleted yet; this only opens the confirmation dialog.
                    showDeleteDialog(call);
                }

                @Override
                public void onItemCutAudioClicked(CrCall call) {
                    CrLogUtils.showMethodName();
                    CrRingdroidEditActivity.edit(activity, call);
                }

                @Override
                public void onItemViewHistoryClicked(CrCall call) {
                    CrLogUtils.showMethodName();
                    CrContactHistoryActivity.start(activity, call);
                }
            };

    /**
     * Holds references only; no dialog or fragment is built until show is called.
     */
    public CrBottomSheetHelper(AppCompatActivity activity, List<CrCall> calls, CrCall target) {
        this.target = target;
        this.activity = activity;
        this.calls = calls;
    }

    public void show() {
        // A null target shows no sheet and gives no feedback.
        if (target == null) return;

        // The fragment receives the id and color, not the call object itself, plus the listener
        // that will get the picked item's call.
        CrBottomSheetFragment crBottomSheetFragment =
                CrBottomSheetFragment.setArguments(target.getId(), target.getColor(), bottomSheetActionListener);
        crBottomSheetFragment.show(activity.getSupportFragmentManager(), CrBottomSheetFragment.TAG);
    }

    /**
     * Invoked with the edited call after a rename or note update has changed at least one row in
     * the database.
     */
    public abstract void reloadDataAfterEdited(CrCall crCall);

    /**
     * Preloads any existing note with the cursor at its end. On OK it stores the trimmed text even
     * when that text is empty, unlike the rename dialog, which ignores an empty name.
     */
    private void showEditNoteDialog(List<CrCall> crCalls, CrCall call) {
        View view = View.inflate(activity, R.layout.cr_dialog_edit, null);
        final EditText edittext = view.findViewById(R.id.edit_text);
        if (!TextUtils.isEmpty(call.getNote())) {
            edittext.setText(call.getNote());
            edittext.setSelection(call.getNote().length());
        }

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.cr_action_edit_note)
                .setView(view)
                .setPositiveButton(R.string.cr_dialog_btn_ok, (dialogInterface, i) -> {
                    // The note is set on the call object before the update, so the object holds
                    // the new text whether or not the row is written.
                    call.setNote(edittext.getText().toString().trim());
                    int updateResult = CrCallRecorderDatabase.getInstance(activity).updateCallInfo(call);
                    // updateCallInfo's result is treated as a row count. Above zero, the subclass
                    // reloads first and then the refresh event is posted; otherwise only an error
                    // toast is shown.
                    if (updateResult > 0) {
                        reloadDataAfterEdited(call);
                        sendRefreshEvent();
                    } else {
                        Toast.makeText(activity, R.string.cr_msg_error_update_record, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cr_dialog_btn_cancel, null)
                .create();
        // getWindow can be null, so the keyboard mode and animation are applied only when a window
        // exists; the soft keyboard is asked to open with the dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    private void showDeleteDialog(CrCall call) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.cr_action_delete)
                .setMessage(R.string.cr_confirm_delete_record)
                .setPositiveButton(R.string.cr_dialog_btn_ok, (dialogInterface, i) -> {
                    // canDelete is asked when OK is pressed, not when the dialog opens, so it
                    // reflects the state at confirmation. By default it is always true.
                    if (!canDelete()) {
                        CrToastUtils.show(activity, getCantDeleteMessage(), Toast.LENGTH_SHORT);
                        return;
                    }
                    deleteCall(call);
                })
                .setNegativeButton(R.string.cr_dialog_btn_cancel, null)
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    /**
     * Shown only when canDelete returns false, so a subclass that overrides one usually overrides
     * both.
     */
    protected String getCantDeleteMessage() {
        return activity.getString(R.string.cr_msg_delete_record_playing);
    }

    protected boolean canDelete() {
        return true;
    }

    private void deleteCall(CrCall crCall) {
        // The row is deleted first, and its row count decides success. A result of zero or less
        // stops everything, and the file is kept.
        int deleteResult = CrCallRecorderDatabase.getInstance(activity).deleteCallInfo(crCall.getId());
        if (deleteResult <= 0) {
            CrToastUtils.show(activity, R.string.cr_msg_delete_record_fail, Toast.LENGTH_SHORT);
            return;
        }

        // A missing file or a failed file delete still leads to the reloads and events below, but
        // skips the success toast and leaves the id in the played-record list.
        File file = new File(crCall.getFilePath());
        if (file.exists()) {
            boolean result = file.delete();
            if (result) {
                // Removes this id from the played-record string kept by CrPrefManager.
                CrPrefManager.deletePlayedRecord(crCall.getId());
                CrToastUtils.show(activity, activity.getString(R.string.cr_msg_delete_record_success),
                        Toast.LENGTH_SHORT);
            }
        }
        // Order is subclass reload, then the general refresh event, then the delete-specific
        // event.
        reloadDataAfterDeleted();
        sendRefreshEvent();
        EventBus.getDefault().post(new CrDeleteCallEvent());
    }

    /**
     * Invoked after the database row is removed, whether or not the audio file was deleted.
     */
    public abstract void reloadDataAfterDeleted();

    /**
     * Posts a new refresh event to the default EventBus on each call, and subscribers decide what
     * to reload.
     */
    public void sendRefreshEvent() {
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());
    }
}

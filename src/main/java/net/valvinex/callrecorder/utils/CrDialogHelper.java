/*
 * Shows a full-screen rename dialog for a call record, writes the new name to the database and
 * calls back only when a row was updated.
 */
package net.valvinex.callrecorder.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.model.CrCall;

public class CrDialogHelper {

    public static void showRenameDialog(Activity activity, CrCall crCall, OnUpdateListener onUpdateListener) {
        // A finishing or destroyed activity gets no dialog and no callback, only a log line.
        if (activity.isFinishing() || activity.isDestroyed()) {
            Log.i("DialogHelper", "Activity Die!");
            return;
        }

        try {
            Dialog dialog = new Dialog(activity);
            View view = View.inflate(activity, R.layout.cr_dialog_rename, null);
            final EditText edittext = view.findViewById(R.id.edit_text);
            if (!TextUtils.isEmpty(crCall.getPeopleName())) {
                edittext.setText(crCall.getPeopleName());
                edittext.setSelection(crCall.getPeopleName().length());
            }

            view.findViewById(R.id.bt_close).setOnClickListener(v -> dialog.cancel());
            view.findViewById(R.id.action_done).setOnClickListener(v -> {
                String name = edittext.getText().toString().trim();
                // A blank or whitespace-only name returns early and leaves the dialog open.
                if (TextUtils.isEmpty(name)) return;

                crCall.setPeopleName(name);
                // The name goes onto the call object first, and a result above zero counts as
                // success.
                int updateResult = CrCallRecorderDatabase.getInstance(activity).renameOfCallInfo(crCall.getId(), name);
                if (updateResult > 0) {
                    if (onUpdateListener != null) {
                        // The listener runs before the toast is scheduled and before the dialog
                        // closes.
                        onUpdateListener.onUpdate();
                    }
                    // The Handler binds to the looper of the thread handling the click, so the
                    // success toast appears one second later, after the dialog has closed.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> Toast.makeText(activity, R.string.cr_rename_success,
                            Toast.LENGTH_SHORT).show(), 1000);
                } else {
                    Toast.makeText(activity, R.string.cr_msg_error_update_record, Toast.LENGTH_SHORT).show();
                }
                // Reached on success and failure alike; only the empty-name case keeps the dialog
                // up.
                dialog.cancel();
            });

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The title feature is removed before setContentView, because the framework requires
            // window features to be set before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // With cancelling off, back presses and outside touches do nothing; only the close and
            // done buttons dismiss it.
            dialog.setCancelable(false);
            dialog.create();
            dialog.show();
            // The layout is set after show so the window fills the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked only after the rename changed at least one database row.
     */
    public interface OnUpdateListener {
        void onUpdate();
    }


}

/*
 * Shows a cancelable dialog whose one button opens the system date and time settings and then
 * closes the dialog.
 */
package net.valvinex.callflash.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import net.valvinex.callflash.R;
import net.valvinex.calllibs.base.CallLibsBaseDialog;

public class CfCheckTrueTimeDialog extends CallLibsBaseDialog {
    public CfCheckTrueTimeDialog(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View view = View.inflate(getContext(), R.layout.calllibs_dialog_check_true_time, null);
        View btnCancel = view.findViewById(R.id.btn_get_it);
        btnCancel.setOnClickListener(v -> {
            // Starting the settings screen can fail if no activity handles the action. The failure
            // is logged and the dialog still closes.
            try {
                getContext().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
        return view;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /**
     * Cancelling needs no extra handling here.
     */
    @Override
    public void onDialogCancel() {

    }
}

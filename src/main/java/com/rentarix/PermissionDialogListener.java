package com.rentarix;

import android.app.Dialog;

/**
 * Answers of the permission dialog shown by AppMixActivity.
 */
public interface PermissionDialogListener {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}

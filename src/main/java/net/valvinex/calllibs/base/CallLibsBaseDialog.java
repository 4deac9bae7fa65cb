/*
 * Wraps an AlertDialog whose content view, cancel policy and cancel handling come from a subclass.
 * The builder is made once in the constructor. show and dismiss post their work to the UI thread
 * through the context, so that context must be an Activity. The dialog is created on the first
 * show and reused on every later show.
 */
package net.valvinex.calllibs.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

public abstract class CallLibsBaseDialog {
    private Context context;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    public CallLibsBaseDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(context);
        // isCancelable is called from this constructor, before subclass field initializers run, so
        // an override must not depend on subclass fields.
        dialogBuilder.setCancelable(isCancelable());
        dialogBuilder.setOnCancelListener(dialog -> onDialogCancel());
    }

    public void show() {
        ((Activity) getContext()).runOnUiThread(() -> {
            dialogBuilder.setView(getView());
            // Creates the dialog only on the first show; every later show reuses the same
            // instance.
            if (dialog == null) {
                dialog = dialogBuilder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
            }

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the subclass view's own background and
                // shape show through.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        });
    }

    public void dismiss() {
        ((Activity) getContext()).runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // onDialogCancel runs on every dismiss, even when no dialog was ever created, as well
            // as on a cancel through the builder's listener.
            onDialogCancel();
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    protected abstract View getView();

    protected abstract boolean isCancelable();

    public abstract void onDialogCancel();

    public Context getContext() {
        return context;
    }
}

/*
 * Builds and shows a custom alert dialog with a title, a message, and deny and allow buttons,
 * configured through chained setters before show. Each show inflates a fresh rtp_dialog_permission
 * view from the stored texts and listeners. The AlertDialog itself is created only on the first
 * show and then reused. The negative listener runs when the deny button is pressed, and also when
 * the dialog is cancelled by back or an outside touch.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appplatform.runtimepermission.R;

/**
 * <p>
 * Dialog to inform user about to ask some permissions
 * </p>
 */
public class RationaleDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * An empty button text leaves the button with the text from the layout. Title and message are
     * always set as given.
     */
    private String title = "";
    private String message = "";
    private String positiveText = "";
    private String negativeText = "";
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    public RationaleDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public void show() {
        // The view goes into the builder, so it only reaches the dialog made by the first create;
        // later shows reuse that dialog with the view it received then.
        builder.setView(buildView());
        if (dialog == null) {
            dialog = builder.create();
            // Runs after create but before the first show, which is when the dialog installs its
            // content, so the no-title feature still takes effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // Cancelling gives callers the same result as pressing deny.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (negativeListener != null)
                        negativeListener.onNegativeClick();
                }
            });
        }
        dialog.show();
    }


    private View buildView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the dialog supplies the container once the view is set on the
        // builder.
        View itemView = inflater.inflate(R.layout.rtp_dialog_permission, null, false);
        ((TextView) itemView.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) itemView.findViewById(R.id.tv_body)).setText(message);
        TextView denyView, allowView;
        denyView = itemView.findViewById(R.id.tv_deny);
        allowView = itemView.findViewById(R.id.tv_allow);
        if (!TextUtils.isEmpty(negativeText))
            denyView.setText(negativeText);
        if (!TextUtils.isEmpty(positiveText))
            allowView.setText(positiveText);
        // The listener runs before dismiss. Because dismiss does not fire the cancel listener, a
        // deny press reaches the negative listener only once.
        denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null)
                    negativeListener.onNegativeClick();
                dismiss();
            }
        });
        /*without a positive listener the allow button opens the app's settings page*/
        if (positiveListener != null)
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive listener runs first, so it can start work, such as a system
                    // permission request, before the dialog closes.
                    positiveListener.onPositiveClick();
                    dismiss();
                }
            });
        else
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionResultHandler.openAppSettings(context);
                    dismiss();
                }
            });
        return itemView;
    }

    public RationaleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RationaleDialog setTitle(int titleRes) {
        // The resource overloads resolve their text through the context when the setter is called,
        // not when the dialog is shown.
        return setTitle(getContext().getString(titleRes));
    }

    public RationaleDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public RationaleDialog setMessage(int messageRes) {
        return setMessage(getContext().getString(messageRes));
    }

    /**
     * set positive button click listener if this is null it meaning open app info page in setting
     */
    public RationaleDialog setPositiveButton(String text, PositiveListener positiveListener) {
        this.positiveText = text;
        this.positiveListener = positiveListener;
        return this;

    }

    public RationaleDialog setPositiveButton(int text, PositiveListener positiveListener) {
        return setPositiveButton(getContext().getString(text), positiveListener);
    }

    /**
     *
     * @param text resource of the text shown on the deny button
     * @param negativeListener listener to be called when user not allow the permission or cancels the dialog
     * @return this dialog
     */
    public RationaleDialog setNegativeButton(int text, NegativeListener negativeListener) {
        // The negative button has only this resource form; its text is resolved immediately.
        negativeText = getContext().getString(text);
        this.negativeListener = negativeListener;
        return this;
    }

    public void dismiss() {
        // Before the first show the dialog does not exist yet, so this does nothing.
        if (dialog != null)
            dialog.dismiss();
    }

    public Context getContext() {
        return context;
    }

    /**
     * implement this to handle when user allow pressed
     */
    public interface PositiveListener {
        void onPositiveClick();
    }

    /**
     * implement this to handle when user hit deny
     */
    public interface NegativeListener {
        void onNegativeClick();
    }

}

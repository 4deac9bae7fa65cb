/*
 * Wraps a RateView in an AlertDialog with a transparent window background, shown either directly
 * or through a periodic job runner. The constructor builds the dialog, forwards the view's button
 * callbacks to an optional listener and sets up back-key handling. show(true) runs the scheduler
 * and reports the shown flag that the scheduled task sets. show(false), or a missing scheduler,
 * shows the dialog at once unless the activity is finishing. The activity is held only weakly, and
 * every show and dismiss path first asks whether it is finishing.
 */
package net.valvinex.support.ui.rate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import unnamed.JobRunner;
import unnamed.PeriodicJob;

/**
 * The dialog for rate app feature.
 */
public class RateDialog {

    /**
     * The dialog
     */
    private AlertDialog dialog;

    /**
     * The activity
     */
    private WeakReference<Activity> activityRef;

    /**
     * The RateView
     */
    private RateView rateView;

    /**
     * Optional caller listener; both forwarding callbacks in bindRateView skip it when it is null.
     */
    private RateViewListener viewListener;

    /**
     * The Job scheduler
     */
    private JobRunner scheduler;

    /**
     * Shown state
     */
    private boolean shown = false;

    /**
     * Back pressed state
     */
    private boolean backPressed = false;

    /**
     * Create instance of RateDialog with default {@link RateView}
     */
    public RateDialog(Activity activity) {
        this(activity, 1);
    }

    /**
     * Create instance of RateDialog with default {@link RateView}
     */
    public RateDialog(Activity activity, int viewType) {
        this(activity, new RateView(activity, viewType));
    }

    /**
     * Create instance of RateDialog with custom {@link RateView}
     */
    public RateDialog(Activity activity, RateView rateView) {
        activityRef = new WeakReference<>(activity);
        this.rateView = rateView;
        dialog = new AlertDialog.Builder(activity)
                .setView(this.rateView).create();
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Binding here, before any show, ensures the view's buttons already route through this
        // dialog.
        bindRateView();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The first back release plays the close animation, shows a toast and consumes the
                // key. The next release clears the flag, dismisses, and returns false so the
                // dialog's own back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (!backPressed) {
                        rateView.startAnimation(AnimationUtils.loadAnimation(
                                activity, R.anim.asr_anim_close_dialog));
                        Toast.makeText(activity, activity.getResources().getString(
                                R.string.asr_toast_not_rate), Toast.LENGTH_SHORT).show();
                        backPressed = true;
                        return true;
                    } else {
                        backPressed = false;
                        RateDialog.this.dismiss();
                    }
                }
                return false;
            }
        });

        // The job's task shows the dialog, and its skip callback does nothing.
        scheduler = JobRunner.create(new PeriodicJob(activity, "asr_show_rate",
                10, 13) {
            @Override
            public void task() {
                if (activityRef.get().isFinishing()) {
                    return;
                }
                if(dialog != null){
                    dialog.show();
                }
                // show(true) reads this flag right after scheduler.run() returns.
                shown = true;
                scheduleNext();
            }

            @Override
            public void skip() {
            }
        });
    }

    private void bindRateView() {
        // Keeps the view's negative button visible.
        rateView.setHideNegativeButton(false);
        rateView.setRateViewListener(new RateViewListener() {
            @Override
            public void onPositiveClick() {
                if(viewListener != null){
                    viewListener.onPositiveClick();
                }
            }

            @Override
            public void onNegativeClick() {
                // Dismisses before forwarding, so the caller's listener runs once the dialog is
                // already closing.
                dismiss();
                if(viewListener != null){
                    viewListener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Dialog cancelable or not
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Dismiss the dialog if click on outside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * Show Rate app dialog
     *
     * @param useScheduler Is the dialog will be showed by schedule time ?
     * @return In case of use scheduler, this will have meaning is the dialog is successfully already shown by scheduler ?
     * In case of not use scheduler, this will have meaning is the dialog is successfully shown ?
     */
    public boolean show(boolean useScheduler) {
        if (useScheduler) {
            // Cleared first so the result reflects only this run of the scheduler.
            shown = false;
            if (scheduler != null) {
                scheduler.run();
                return shown;
            }
        }
        // Reached when no scheduler is used or none exists, and shows the dialog directly.
        Activity currentActivity = activityRef.get();
        if (currentActivity.isFinishing()) {
            return false;
        }
        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Auto show dialog by scheduler
     */
    public boolean show() {
        return show(true);
    }

    public void dismiss() {
        // Does nothing unless the dialog is showing and the activity is still alive. The rating
        // bar animation is stopped before the window goes away.
        if (dialog != null && dialog.isShowing() && !activityRef.get().isFinishing()) {
            rateView.getRatingBar().stopAnimation();
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Replaces any earlier dismiss listener and returns this for chaining.
     */
    public RateDialog setOnDismissDialog(DialogInterface.OnDismissListener onDismissDialog) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissDialog);
        }
        return this;
    }

    public void setRateViewListener(RateViewListener listener){
        viewListener = listener;
    }

    public RateView getRateView(){
        return rateView;
    }

}

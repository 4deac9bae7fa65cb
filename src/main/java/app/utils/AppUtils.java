/*
 * Shows the app's rating dialog, fades in splash views, turns times into numeric dates and checks
 * network state. Rating state lives in PrefManager. showDialogRate stops once the rated flag is
 * set, and both the dialog's positive button and rateApp set that flag, so the prompt does not
 * come back after a user rates. Dismissing the dialog can finish the host activity before the
 * listener is notified.
 */
package app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.feature.splash.SplashActivity;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import net.valvinex.support.ui.rate.RateDialog;
import net.valvinex.support.ui.rate.RateUtil;
import net.valvinex.support.ui.rate.RateView;
import net.valvinex.support.ui.rate.RateViewListener;
import net.valvinex.support.ui.rate.guide.RateGuideToast;

public class AppUtils {

    /**
     * Nothing is shown when the app is already rated or when the context is not an Activity, since
     * RateDialog and the finish-on-close step both need one.
     */
    public static void showDialogRate(Context context, boolean isClose, OnRateDialogDismissListener listener) {

        if (PrefManager.isRated()) {
            return;
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) {
            return;
        }

        showRate(context, isClose, listener, activity);
    }

    public static void showRate(Context context, boolean isClose, OnRateDialogDismissListener listener, Activity activity) {
        // nextInt(3) yields 0, 1 or 2, and 0 is raised to 1, so the text comes from
        // lib_rate_dialog_message_1 two times in three and from _2 otherwise; no _0 resource is
        // ever requested.
        Random r = new Random();
        int randomNumber = r.nextInt(3);
        LogUtils.logI(String.valueOf(randomNumber));
        if (randomNumber <= 0) {
            randomNumber = 1;
        }
        String message = AppUtils.getStringResourceByName(context, "lib_rate_dialog_message_" + randomNumber);

        RateDialog rateDialog = new RateDialog(activity, 1);
        RateView rateView = rateDialog.getRateView();
        rateView.setIcon(R.drawable.rate_ic_heart);
        rateView.setTurnOffRatingBar(true);
        rateView.setDescText(message);
        rateView.setPositiveText(R.string.asr_rate_button_custom);
        rateView.setPositiveTextColor(R.color.white);
        rateView.setFunction(1);
        rateDialog.setRateViewListener(new RateViewListener() {
            @Override
            public void onPositiveClick() {
                PrefManager.rateApp();
                rateDialog.dismiss();
            }
        });
        // Runs on every dismissal, including the one after a positive click; with isClose the
        // activity is finished first, then the listener is told.
        rateDialog.setOnDismissDialog(dismissDialog -> {
            if (isClose) {
                activity.finish();
            }
            if (listener != null) {
                listener.onDismiss();
            }
        });
        rateDialog.show();
    }

    /**
     * Resolves a string by its resource name at runtime; getIdentifier returns 0 for an unknown
     * name, and getString then throws Resources.NotFoundException, so the name must exist.
     */
    public static String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources()
                .getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    public static void rateApp(Context context) {
        RateUtil.openMarketPlace(context);
        RateGuideToast.show(context);
        PrefManager.rateApp();
    }

    /**
     * Each view starts transparent and unclickable, then fades to full opacity over 700 ms after
     * the same delay, so all views animate together; any exception only prints its stack trace.
     */
    public static void fadeInAnimation(long delay, SplashActivity.FadeInCallback listener, View... views) {
        try {
            for (int i = 0; i < views.length; i++) {
                final int position = i;
                views[i].setAlpha(0f);
                (views[i]).setClickable(false);
                views[i].animate().setStartDelay(delay).setDuration(700).alpha(1f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Only the first view reports start and end, so the callback fires once
                        // per call rather than once per view.
                        if (listener != null && position == 0) {
                            listener.onFadeInStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null && position == 0) {
                            listener.onFadeInEnd();
                        }

                        // A view becomes clickable again only when its own fade ends.
                        if (animation != null) {
                            views[position].setClickable(true);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats the time in the default time zone as year, month and day digits and parses the
     * result, giving an eight-digit int for four-digit years whose numeric order matches calendar
     * order.
     */
    public static int convertDate(long timeInMiliseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String date = simpleDateFormat.format(timeInMiliseconds);
        return Integer.parseInt(date);
    }

    /**
     * Returns null when there is no context, no connectivity service or no active network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return null;
            } else {
                return connectivityManager.getActiveNetworkInfo();
            }
        } else {
            return null;
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public interface OnRateDialogDismissListener {
        void onDismiss();
    }
}

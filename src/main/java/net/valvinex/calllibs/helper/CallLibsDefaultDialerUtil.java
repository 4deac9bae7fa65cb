/*
 * Switches the app into or out of the default dialer role and processes what comes back from those
 * requests. Turning the role on goes through CallLibsCallUtils. Turning it off hands the role back
 * to the previously stored system dialer package, or just clears the preference. Each outcome is
 * posted as a CallLibsDefaultDialerStatusChangeEvent so toggles can update. The host activity must
 * pass its onActivityResult calls to onActivityResult here for the 3000 and 32412 request codes to
 * be handled.
 */
package net.valvinex.calllibs.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.widget.Toast;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.R;
import net.valvinex.calllibs.activity.CallLibsRequestDefaultCallerActivity;
import net.valvinex.calllibs.event.CallLibsDefaultDialerStatusChangeEvent;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

import org.greenrobot.eventbus.EventBus;

public class CallLibsDefaultDialerUtil {

    /**
     * Request code of the library's own request screen; onActivityResult matches it to log
     * success.
     */
    private static final int RQC_REQUEST_DEFAULT_CALLER_FIRST_TIME = 32412;

    /**
     * isEnable true asks to become default dialer; false gives the role back. Both do nothing when
     * the device cannot change the default dialer.
     */
    public static void requestDefaultDialerPermission(Context context, boolean isEnable) {
        if (!CallLibsCallUtils.canChangeDefaultDialer(context)) return;
        boolean isDefaultDialer = CallLibsCallUtils.appIsDefaultCaller(context);
        if (isEnable) {
            // Already being default means there is nothing to request and no event is posted.
            if (!isDefaultDialer) {
                // Log
                CallLibs.get().getFirebaseTracker().logEvent("PMS_DEFAULT_CALLER_REQUEST");
                // Request
                CallLibsCallUtils.requestDefaultCallerSetup(context);
                // Post message to update toggle
                EventBus.getDefault().post(new CallLibsDefaultDialerStatusChangeEvent().hasRequest());
            }
        } else {
            // The stored package is only used if it is still installed; otherwise the preference
            // is cleared instead.
            String previousDialer = CallLibsPreferencesUtil.get().getSystemDefaultDialerPackage();

            if (isDefaultDialer && CallLibsUtils.isAppInstalled(context, previousDialer)) {
                // Hand the default dialer back to the previous system dialer
                Intent changeDialer =
                        new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(
                                TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, previousDialer);
                // The switch happens in a system screen, so no event is posted here; the resulting
                // status has to come from elsewhere.
                context.startActivity(changeDialer);
            } else {
                // When the app is not default or the old dialer is gone, only the preference
                // changes, and an event with false is posted to reset the toggle.
                CallLibsPreferencesUtil.get().enableDefaultDialer(false);
                // Post message to update toggle
                EventBus.getDefault().post(new CallLibsDefaultDialerStatusChangeEvent(false));
            }
        }
    }

    /**
     * Opens the library's request screen only when the role can be changed and the app doesn't
     * hold it yet; the result comes back through onActivityResult with code 32412.
     */
    public static void showRequestDefaultCallerIfNeed(final Activity context) {
        if (context == null) return;
        // If can not change default dialer, no need request
        if (!CallLibsCallUtils.canChangeDefaultDialer(context)) {
            return;
        }

        // If already default dialer, no need request
        if (!CallLibsCallUtils.appIsDefaultCaller(context)) {
            // Show own request screen
            Intent intent = new Intent(context, CallLibsRequestDefaultCallerActivity.class);
            context.startActivityForResult(intent, RQC_REQUEST_DEFAULT_CALLER_FIRST_TIME);
        }
    }

    public static void onActivityResult(Activity activity, int request, int result) {
        try {
            CallLibsPreferencesUtil appPref = CallLibsPreferencesUtil.get();

            long requestDefaultCallerTime = appPref.getRequestDefaultCallerTime();
            // Milliseconds since the stored request time, for example stored 10,000 and now 10,150
            // gives 150.
            long period = System.currentTimeMillis() - requestDefaultCallerTime;
            // A cancelled default caller request (request code 3000) that returns almost immediately
            // means the system cannot show it -> cannot change default dialer
            if ((result == Activity.RESULT_CANCELED && request == 3000) &&
                    requestDefaultCallerTime > 0 &&
                    period < 200 &&
                    !CallLibsCallUtils.appIsDefaultCaller(activity)) {
                appPref.setCanChangeDefaultDialer(false);
                Toast.makeText(activity, R.string.calllib_dialer_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
            // Any cancelled or failed result ends here, including the own screen's 32412 code.
            if (result != Activity.RESULT_OK) {
                return;
            }
            // Posts the stored preference, not the live role check, as the new status.
            if (request == RQC_REQUEST_DEFAULT_CALLER_FIRST_TIME) {
                CallLibs.get().getFirebaseTracker().logEvent("REQUEST_DEFAULT_DIALER_SUCCESS");
                // Sending message to update.
                EventBus.getDefault().post(new CallLibsDefaultDialerStatusChangeEvent(
                        CallLibsPreferencesUtil.get().isEnableDefaultDialer()));
            }
        } catch (Exception e) {
            // Errors are reported as non-fatal and never reach the calling activity.
            CallLibs.get().getFirebaseTracker().logNonFatalException(e);
            e.printStackTrace();
        }
    }
}

/*
 * Picks, once per process, the way to answer a ringing call and exposes it through the iAcceptCall
 * field of a singleton. From Android O on, apps targeting API 23 or higher get the telecom
 * reflection variant. Apps with older targets, and all devices below O, get the media-session
 * variant. For that variant, notAcceptNotification tells callers whether notification-listener
 * access still has to be granted.
 */
package net.valvinex.calllibs.helper.telephony;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class CallLibsCallSchemeAcceptAPI {
    public Context context;

    private static CallLibsCallSchemeAcceptAPI instance;

    public IAcceptCall iAcceptCall;

    private CallLibsCallSchemeAcceptAPI(Context context) {
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                iAcceptCall = new CallLibsCallSchemeAcceptAPI26(context);
            } else {
                iAcceptCall = new CallLibsCallSchemeAcceptAPI26_23(context);
            }

        } else {
            iAcceptCall = new CallLibsCallSchemeAcceptAPI26(context);
        }
    }

    /**
     * The first caller's context fixes the instance; contexts passed on later calls are ignored.
     */
    public static CallLibsCallSchemeAcceptAPI get(Context context) {
        synchronized (CallLibsCallSchemeAcceptAPI.class) {
            synchronized (CallLibsCallSchemeAcceptAPI.class) {
                if (instance == null) {
                    instance = new CallLibsCallSchemeAcceptAPI(context.getApplicationContext());
                }
            }
            return instance;
        }
    }

    public final boolean notAcceptNotification() {
        return iAcceptCall instanceof CallLibsCallSchemeAcceptAPI26
                && !NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}

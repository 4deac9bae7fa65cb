/*
 * Ends the current call through a process-wide singleton that reaches the hidden ITelephony object
 * behind TelephonyManager by reflection.
 */
package net.valvinex.calllibs.helper.telephony;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class CallLibsCallSchemeReject implements IRejectCall{
    private static CallLibsCallSchemeReject instance;
    private Context mContext;

    @SuppressLint("PrivateApi")
    private CallLibsCallSchemeReject(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance, bound to the application context; contexts passed
     * later are ignored.
     */
    public static CallLibsCallSchemeReject get(Context context) {
        synchronized (CallLibsCallSchemeReject.class) {
            synchronized (CallLibsCallSchemeReject.class) {
                if (instance == null) {
                    instance = new CallLibsCallSchemeReject(context.getApplicationContext());
                }
            }
            return instance;
        }
    }

    @Override
    public boolean endCall() {
        try {
            // Without CALL_PHONE the method returns false at once rather than attempting the
            // reflective calls.
            boolean permission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CALL_PHONE) ==  PackageManager.PERMISSION_DENIED;
            if (permission) {
                return false;
            }
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // The lookup uses the runtime class of the manager together with
                // getDeclaredMethod, so it finds getITelephony only if that exact class declares
                // it; setAccessible lifts the private access check.
                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
                // endCall is looked up at run time: newer ITelephony versions no longer have it.
                telephonyService.getClass().getMethod("endCall").invoke(telephonyService);
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

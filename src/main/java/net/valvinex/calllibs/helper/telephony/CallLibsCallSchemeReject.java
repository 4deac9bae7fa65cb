package net.valvinex.calllibs.helper.telephony;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Ends a call through the internal ITelephony interface, reached by reflection; shared as one
 * instance.
 */
public class CallLibsCallSchemeReject implements IRejectCall{
    private static CallLibsCallSchemeReject instance;
    private Context mContext;

    @SuppressLint("PrivateApi")
    private CallLibsCallSchemeReject(Context context) {
        this.mContext = context.getApplicationContext();
    }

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
            boolean permission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CALL_PHONE) ==  PackageManager.PERMISSION_DENIED;
            if (permission) {
                return false;
            }
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
                telephonyService.endCall();
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.endCallNew();
    }

    /**
     * Gets the "phone" binder from ServiceManager and ends the call through it, then ends it again
     * through getITelephony.
     */
    private boolean endCallNew() {
        try {
            Class clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, new Object[]{"phone"});
            ITelephony.TelephonyBinder.getTelephony(binder).endCall();
            Method methodStub = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class) null);
            methodStub.setAccessible(true);
            ITelephony telephony = (ITelephony) methodStub.invoke(mContext.getSystemService(Context.TELEPHONY_SERVICE), new Object[]{null});
            telephony.endCall();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}

/*
 * Answers a ringing call by calling TelecomManager.acceptRingingCall through reflection on the
 * telecom system service.
 */
package net.valvinex.calllibs.helper.telephony;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallLibsCallSchemeAcceptAPI26_23 implements IAcceptCall {
    private Context context;

    public CallLibsCallSchemeAcceptAPI26_23(Context context) {
        this.context = context;
    }

    @Override
    public boolean answerCall() {
        try {
            @SuppressLint("PrivateApi") Class<?> telecomManagerClazz = Class.forName("android.telecom.TelecomManager");
            Method answerCallMethod = telecomManagerClazz.getMethod("acceptRingingCall");
            Object telecomService = context.getSystemService(Context.TELECOM_SERVICE);
            // True means only that the invoke returned. A missing class or method, an access
            // failure, or an exception thrown inside the call is printed and yields false.
            answerCallMethod.invoke(telecomService);
            return true;
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Prefixes each log line with the calling class and method. The info and debug variants return
 * early unless CfEngine reports debug mode. logE(String) always logs, and logE(Throwable) only
 * prints the stack trace.
 */
package net.valvinex.callflash.helper;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.valvinex.callflash.CfEngine;

public class CfLogUtils {
    private final static String TAG = "CALLFLASH-LOG";

    public static void logI(String msg) {
        if (!CfEngine.get().isDebugMode()) {
            return;
        }
        Log.i(TAG, composeDefaultMessage(msg));
    }

    public static void logI(List<Integer> nums) {
        if (!CfEngine.get().isDebugMode()) {
            return;
        }

        Log.i(TAG, composeDefaultMessage(TextUtils.join(",", nums)));
    }

    public static void logD(String msg) {
        if (!CfEngine.get().isDebugMode()) {
            return;
        }
        Log.d(TAG, composeDefaultMessage(msg));
    }

    public static void showMethodName() {
        if (!CfEngine.get().isDebugMode()) {
            return;
        }
        Log.i(TAG, composeDefaultMessage(""));
    }

    public static void logD(int msg) {
        if (!CfEngine.get().isDebugMode()) {
            return;
        }
        Log.d(TAG, composeDefaultMessage(String.valueOf(msg)));
    }

    public static void logE(String msg) {
        Log.e(TAG, composeDefaultMessage(msg));
    }

    public static void logE(Throwable e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
    }

    private static String composeDefaultMessage(String msg) {
        return getCurrentMethod() + " = " + msg;
    }

    private static String getCurrentMethod() {
        try {
            // Reaches past getCurrentMethod, composeDefaultMessage and the public logger to the
            // frame that called the logger. Every public method must call composeDefaultMessage
            // directly, because an extra wrapper frame would shift this index.
            StackTraceElement element = Thread.currentThread().getStackTrace()[5];
            String fullCls = element.getClassName();
            String methodName = element.getMethodName();
            // Strips the package: for a.b.Foo, lastIndexOf gives 3 and substring(4) is Foo; a name
            // with no dot gives -1+1=0 and keeps the whole name.
            String cls = fullCls.substring(fullCls.lastIndexOf(".") + 1);
            return " [" + cls + "] " + methodName;
        } catch (Exception e) {
            return "";
        }
    }
}

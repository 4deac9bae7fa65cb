/*
 * Debug logging helpers that prefix each message with the calling class's simple name and method,
 * read from the current thread's stack. Info and debug output appears only while CallLibs reports
 * debug mode; logE(String) always writes.
 */
package net.valvinex.calllibs.helper;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.valvinex.calllibs.CallLibs;

public class CallLibsLogUtils {
    private static final String TAG = "CALLLIBS-LOG";

    public static void logI(String message) {
        if (CallLibs.get().isDebugMode())  Log.i(TAG, composeDefaultMessage(message));
    }

    public static void logI(List<Integer> list) {
        if (CallLibs.get().isDebugMode())  Log.i(TAG, composeDefaultMessage(TextUtils.join(",", list) ));
    }

    public static void logD(String message) {
        if (CallLibs.get().isDebugMode())  Log.d(TAG, composeDefaultMessage(message));
    }

    public static void showMethodName() {
        if (CallLibs.get().isDebugMode())  Log.i(TAG, composeDefaultMessage(""));
    }

    public static void logD(int number) {
        if (CallLibs.get().isDebugMode())  Log.d(TAG, composeDefaultMessage(String.valueOf(number)));
    }

    public static void logE(String message) {
        Log.e(TAG, composeDefaultMessage(message));
    }

    public static void logE(Throwable t) {
        if (t == null) return;
        t.printStackTrace();
    }

    private static String composeDefaultMessage(String content) {
        return getCurrentMethod() + " = "+ content;
    }

    /**
     * Index 5 counts past the stack-walk frames, this method, composeDefaultMessage and the public
     * log method, so this must be reached through exactly that chain. A short stack or any other
     * failure gives an empty prefix. Example: caller a.b.Foo.bar gives " [Foo] bar".
     */
    private static String getCurrentMethod() {
        try {
            StackTraceElement e = Thread.currentThread().getStackTrace()[5];
            String className = e.getClassName();
            return " [" + className.substring(className.lastIndexOf(".") + 1) + "] " + e.getMethodName();
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Logs under one tag, with the calling class's simple name and method name in front of each
 * message. Every method except showMethodName checks the CallLibs debug flag first; showMethodName
 * logs at debug level regardless of that flag.
 */
package net.valvinex.callrecorder.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.valvinex.calllibs.CallLibs;

public class CrLogUtils {
    private static final String TAG = "CALLRECORDER-LOG";

    public static void logI(String message) {
        if (!CallLibs.get().isDebugMode()) return;
        Log.i(TAG, composeDefaultMessage(message));
    }

    public static void logI(List<Integer> list) {
        if (!CallLibs.get().isDebugMode()) return;
        // The list is comma-joined, so [1, 2, 3] logs as 1,2,3.
        Log.i(TAG, composeDefaultMessage(TextUtils.join(",", list)));
    }

    public static void logD(String message) {
        if (!CallLibs.get().isDebugMode()) return;
        Log.d(TAG, composeDefaultMessage(message));
    }

    public static void showMethodName() {
        Log.d(TAG, composeDefaultMessage(""));
    }

    public static void logD(int message) {
        if (!CallLibs.get().isDebugMode()) return;
        Log.d(TAG, composeDefaultMessage(String.valueOf(message)));
    }

    public static void logE(String message) {
        if (!CallLibs.get().isDebugMode()) return;
        Log.e(TAG, composeDefaultMessage(message));
    }

    public static void logE(Exception e) {
        // A null exception is ignored, and the trace goes to standard error rather than to the
        // tag.
        if (!CallLibs.get().isDebugMode() || e == null) return;
        e.printStackTrace();
    }

    private static String composeDefaultMessage(String message) {
        // Builds text such as " [Foo] bar = text"; an empty message leaves it ending in " = ".
        return getCurrentMethod() + " = " + message;
    }

    private static String getCurrentMethod() {
        try {
            // On Android, frames 0 and 1 belong to the stack-trace call itself, and frames 2 to 4
            // are this method, composeDefaultMessage and the public logger. Frame 5 is therefore
            // the logger's caller, and calling this through any other path shifts the result.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[5];
            String fullName = ste.getClassName();
            // Keeps the text after the last dot, so net.a.Foo gives Foo.
            String className = fullName.substring(fullName.lastIndexOf(".") + 1);
            return " [" + className + "] " + ste.getMethodName();
        } catch (Exception e) {
            return "";
        }
    }
}

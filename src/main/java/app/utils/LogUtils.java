/*
 * Writes to Logcat under one tag and prefixes each message with the simple class name and method
 * of the code that called the logger. The caller is found by its position in the current thread's
 * stack, so each public method must call composeDefaultMessage directly, with no frames in
 * between.
 */
package app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class LogUtils {

    private static final String TAG = "CALLRECORDER-LOG";

    public static void logI(String msg) {
        Log.i(TAG, composeDefaultMessage(msg));
    }

    public static void logI(List<Integer> msg) {
        Log.i(TAG, composeDefaultMessage((TextUtils.join(",", msg))));
    }

    public static void logD(String msg) {
        Log.d(TAG, composeDefaultMessage(msg));
    }

    public static void showMethodName() {
        Log.d(TAG, composeDefaultMessage(""));
    }

    public static void logD(int msg) {
        Log.d(TAG, composeDefaultMessage(String.valueOf(msg)));
    }

    public static void logE(String msg) {
        Log.e(TAG, composeDefaultMessage(msg));
    }

    public static void logE(Exception e) {
        if (e == null) {
            return;
        }
        // Log.e throws on a null message, which many exceptions have.
        String msg = String.valueOf(e.getMessage());
        Log.e(TAG, msg);
        e.printStackTrace();
    }

    private static String composeDefaultMessage(String msg) {
        return getCurrentMethod() + " = " + (msg);
    }

    /**
     * Index 5 assumes a fixed depth of frames from the stack walk, this method,
     * composeDefaultMessage and one public log method above the caller, so any extra wrapper frame
     * changes the name shown. A shorter stack or any other error gives an empty prefix.
     */
    private static String getCurrentMethod() {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
            String cls = caller.getClassName();
            String method = caller.getMethodName();
            return " [" + cls.substring(cls.lastIndexOf(".") + 1) + "] " + method;
        } catch (Exception e) {
            return "";
        }
    }
}

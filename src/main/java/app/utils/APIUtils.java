/*
 * Loads the native library App on class initialization; getSec returns bytes from native code.
 */
package app.utils;

public class APIUtils {

    static {
        System.loadLibrary("App");
    }

    public static native byte[] getSec();
}

/*
 * Returns the pixel width of the default display, read through the window service; -1 means the
 * service or display was unavailable.
 */
package net.valvinex.callrecorder.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class CrDeviceUtils {

    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return null;
        return windowManager.getDefaultDisplay();
    }

    public static int getScreenWidth(Context context) {
        Display display = getDisplay(context);
        if (display == null) return -1;
        Point size = new Point();
        // getSize fills the point for the display's current rotation.
        display.getSize(size);
        return size.x;
    }
}

package net.valvinex.calllibs.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to pixel conversion from the display metrics of a context.
 */
public final class CallLibsDeviceScreen {

    private CallLibsDeviceScreen() {
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int getDensity(Context context, int dp) {
        return getDensity(context, (float) dp);
    }

    public static int getDensity(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

/* Stand-in for the CT app-wall SDK (com.pridefen.appwall), which is not served here: there is no wall to load or show. */
package com.pridefen.appwall;

import android.content.Context;

public final class AppwallHelper {

    private static CustomizeColor themeColor;

    private AppwallHelper() {
    }

    public static void init(Context context, String slotId) {
    }

    public static void setThemeColor(CustomizeColor color) {
        themeColor = color;
    }

    /** There is no wall to show. */
    public static void showAppwall(Context context, String slotId) {
    }
}

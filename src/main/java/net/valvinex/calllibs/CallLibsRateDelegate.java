/*
 * Hook for showing a rating dialog and reporting rated status.
 */
package net.valvinex.calllibs;

import android.content.Context;

public interface CallLibsRateDelegate {

    void showRateDialog(Context context);

    boolean isRated();
}

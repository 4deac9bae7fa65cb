/*
 * Contract for loading a reward ad with a listener, checking whether it is ready, and destroying
 * it with a context.
 */
package net.valvinex.calllibs.ads;

import android.content.Context;

public interface CallLibsRewardAdLoader {
    void load(CallLibsRewardAdListener listener);
    boolean isAdLoaded();
    void destroy(Context context);
}

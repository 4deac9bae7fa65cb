/*
 * Contract for an ad loaded into a caller-supplied view container, which reports the outcome
 * through the given listener.
 */
package net.valvinex.calllibs.ads;

import android.view.ViewGroup;

public interface CallLibsNativeAdLoader {
    boolean isAdLoaded();
    void load(ViewGroup nativeContainer, CallLibsAdListener listener);
    void reload();
    void destroy();
}

/*
 * Callback pair for ad loads: one signals success, the other reports failure with a message.
 */
package net.valvinex.calllibs.ads;

public interface CallLibsAdListener {
    void onAdLoaded();
    void onAdError(String errorMessage);
}

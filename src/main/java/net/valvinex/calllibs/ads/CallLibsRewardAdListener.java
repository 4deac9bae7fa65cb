/*
 * Adds callbacks for the ad closing and for the reward being granted to the basic load callbacks.
 */
package net.valvinex.calllibs.ads;

public interface CallLibsRewardAdListener extends CallLibsAdListener {
    void onAdClosed();
    void onAdRewarded();
}

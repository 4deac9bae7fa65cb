/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.facebook.ads;

/** No-op listener for interstitials; override what is needed. */
public class AbstractAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}

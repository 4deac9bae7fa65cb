/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

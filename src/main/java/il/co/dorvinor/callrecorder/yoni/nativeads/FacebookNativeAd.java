/*
 * NativeAd subclass whose loadAd does nothing and whose getAdView returns null, so calling the
 * inherited showAd ends in onAdFailed whenever a listener is set.
 */
package il.co.dorvinor.callrecorder.yoni.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FacebookNativeAd extends NativeAd {

    public FacebookNativeAd(String adId, Context context, FrameLayout flContent, NativeAdListener nativeAdListener) {
        super(adId, context, flContent, nativeAdListener);
    }

    @Override
    public void loadAd() {

    }

    @Override
    public View getAdView() {
        return null;
    }
}

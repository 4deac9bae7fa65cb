/*
 * Holds what a native ad needs: an id, a context, a FrameLayout to show it in and a listener.
 * Loading and view creation are left to subclasses. showAd asks the subclass for a view through
 * getAdView, places it in the container through addAdToView and reports the outcome through
 * NativeAdListener. The setters let callers swap the id, container or listener between calls, and
 * showAd reads the current values each time.
 */
package il.co.dorvinor.callrecorder.yoni.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAd {
    /**
     * Shared log tag, also used by AdMobAdListener in this package.
     */
    protected static final String TAG = "NativeAd";

    protected String adId;
    protected FrameLayout flContent;
    protected Context context;
    protected NativeAdListener nativeAdListener;

    public final static String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    public final static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

    public NativeAd(String adId, Context context, FrameLayout flContent, NativeAdListener nativeAdListener) {
        this.adId = adId;
        this.flContent = flContent;
        this.context = context;
        this.nativeAdListener = nativeAdListener;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public FrameLayout get() {
        return this.flContent;
    }

    public void setFlContent(FrameLayout flContent) {
        this.flContent = flContent;
    }

    public NativeAdListener getNativeAdListener() {
        return nativeAdListener;
    }

    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public abstract void loadAd();

    public abstract View getAdView();

    /**
     * Gets the ad view and displays it
     */
    public void showAd() {
        View adView = getAdView();

        // A null view means there is nothing to show, so this is reported as a failure rather than
        // as shown.
        if(adView != null){
            addAdToView(adView);

            if (nativeAdListener != null) {
                nativeAdListener.onAdShown();
            }
        } else {
            if(nativeAdListener != null){
                nativeAdListener.onAdFailed();
            }
        }
    }

    /**
     * Adds the ad view to the ad content view
     */
    private void addAdToView(View adView){
        // Without a container the ad cannot be placed, so failure is reported and nothing is
        // added.
        if(this.flContent == null){
            if(nativeAdListener != null){
                nativeAdListener.onAdFailed();
            }
            return;
        }

        // Clearing first keeps at most one ad in the container when showAd runs more than once.
        this.flContent.removeAllViews();
        this.flContent.addView(adView);
    }

    /**
     * Notifies the ad class state/events
     */
    public interface NativeAdListener {
        void onAdLoaded();
        void onAdShown();
        void onAdFailed();
    }
}

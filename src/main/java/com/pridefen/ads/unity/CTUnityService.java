/*
 * Wraps an interstitial ad SDK for a Unity host. preloadInterstitial registers a listener whose
 * callbacks store the loaded ad in adResult and forward load, failure, click and close outcomes to
 * UnityBridge as named events. showInterstitial and isInterstitialAvailable both act on that
 * stored ad, so a preload must deliver an ad before a show has anything to display. Closing the ad
 * clears the stored ad. The static sInstance is assigned only by createInstance.
 */
package com.pridefen.ads.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Keep;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.vo.AdsNativeVO;

@Keep
public class CTUnityService {

	private static final String TAG = "CTUnityService";

	/**
	 * Bound to the main looper so showInterstitial can move the show call onto the UI thread when
	 * it is invoked from another thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	public static CTUnityService sInstance;

	public static void createInstance() {
		sInstance = new CTUnityService();
	}

	private CTNative adResult;

	public void setUnityDelegateObjName(String unityDelegateObjName) {
		UnityBridge.INSTANCE.unityObjectName = unityDelegateObjName;
	}

	public void preloadInterstitial(Activity ctx, String placementId) {
		CTService.preloadMRAIDInterstitial(ctx, placementId,
				new CTAdEventListener() {
					@Override
					public void onInterstitialLoadSucceed(CTNative nativeAd) {

					}

					@Override
					public void onAdviewGotAdSucceed(CTNative ad) {
						// Stored before the availability check because isInterstitialAvailable
						// reads adResult, so the success or failure event reflects this ad.
						adResult = ad;

						if(isInterstitialAvailable()) {
							UnityBridge.INSTANCE.sendEvent("interstitialLoadSuccessEvent", "");
						}else{
							UnityBridge.INSTANCE.sendEvent("interstitialLoadingFailedEvent", "preload interstitial fail");
						}

					}

					@Override
					public void onAdsVoGotAdSucceed(AdsNativeVO ad) {

					}

					@Override
					public void onAdviewGotAdFail(CTNative ad) {
						// The SDK's own error text is passed through unchanged as the failure
						// event's message.
						String errorMessage = ad.getErrorsMsg();
						UnityBridge.INSTANCE.sendEvent("interstitialLoadingFailedEvent", errorMessage);

					}

					@Override
					public void onAdviewIntoLandpage(CTNative ad) {

					}

					@Override
					public void onStartLandingPageFail(CTNative ad) {

					}

					@Override
					public void onAdviewDismissedLandpage(CTNative ad) {

					}

					@Override
					public void onAdviewClicked(CTNative ad) {
						UnityBridge.INSTANCE.sendEvent("interstitialDidClickAdEvent", "");
					}

					@Override
					public void onAdviewClosed(CTNative ad) {
						// Cleared so later availability checks and show calls stop using the
						// closed ad until the next preload delivers one.
						adResult = null;
						UnityBridge.INSTANCE.sendEvent("interstitialCloseEvent", "");
					}

					@Override
					public void onAdviewDestroyed(CTNative ad) {

					}
				});
	}

	public void showInterstitial() {
		// Off the main thread the show is posted to the handler and runs later; on the main thread
		// it runs at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					show();
				}
			});
		} else {
			show();
		}
	}

	private void show() {
		CTService.showInterstitial(adResult);
	}

	public boolean isInterstitialAvailable() {
		return CTService.isInterstitialAvailable(adResult);
	}
}

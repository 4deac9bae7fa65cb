/*
 * Runs the splash and policy screen, preloads one splash ad and shows it before moving on to
 * MainActivity. onCreate sets session flags, resets the daily ad counter when the stored day
 * differs from today, and then builds the views. setupOnboarding picks an interstitial when the
 * remote splash type is "it". Otherwise it picks a native ad, but only when the cooldown has
 * passed and today's impressions are under the limit. Ad listeners write adLoaded, which
 * onReadyToContinue and showSplashAd read to choose between showing the ad and calling
 * startNextActivity.
 */
package app.feature.splash;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.feature.main.MainActivity;
import app.utils.AppUtils;
import app.utils.PrefManager;
import app.view.CustomTextView;
import app.view.RatingView;

import com.calrevel.Channel;
import com.calrevel.R;
import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.Locale;

import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.callrecorder.CallRecorder;
import net.valvinex.support.ui.ObSplashActivity;
import net.valvinex.support.ui.TextConfig;

import unnamed.AdConfig;
import unnamed.AdConfigProvider;
import unnamed.AppExperimentConfig;
import unnamed.ConsentManager;
import unnamed.DeviceUtils;
import unnamed.ObSplashConfig;

public class SplashActivity extends ObSplashActivity {
    private AdLoader adLoader;
    private UnifiedNativeAd nativeAd;
    private ViewGroup splashLayout;
    private CustomTextView useAppButton;
    private FrameLayout adPlaceholder;
    private ProgressBar loadingProgress;
    private CircularProgressBar closeProgress;
    private AppCompatImageView closeButton;
    private View adLayout;

    private CallLibsPreferencesUtil preferencesUtil;

    /**
     * Supplies the per-placement enable flags, ad unit ids, splash ad type and network priority;
     * adConfig below supplies the delay and frequency limits as strings.
     */
    private AdConfig remoteConfig;
    private AppExperimentConfig adConfig;
    private MatrixInterstitialAd interstitialAd;
    private final String logTag = "SplashActivity===";
    /**
     * Written by whichever ad listener is active (interstitial or native) and read when deciding
     * whether to show an ad or continue at once.
     */
    private boolean adLoaded = false;
    /**
     * Set once the accept button starts the ad flow, so a later onReadyToContinue does not run it
     * a second time.
     */
    private boolean finishRequested = false;
    /**
     * Once true, the 5-second auto-advance timer in showSplashAd no longer leaves the screen.
     */
    private boolean adClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

        remoteConfig = new AdConfigProvider(this).getConfig();
        adConfig = AppExperimentConfig.getInstance();

        // Both timestamps become day values before comparing. If the last stored launch was
        // yesterday, the ints differ and today's impression count restarts at 0.
        int now = AppUtils.convertDate(System.currentTimeMillis());
        int lastDayShowAdInt = AppUtils.convertDate(PrefManager.getDayShowAd());
        if (lastDayShowAdInt != now) {
            PrefManager.setFrequencyShowAdSplash(0);
        }
        // Stored on every launch, so the next comparison is against the previous launch, not
        // against the last time an ad was shown.
        PrefManager.setDayShowAd(System.currentTimeMillis());

        // Must come after remoteConfig and adConfig are assigned, because setupOnboarding reads
        // both.
        findViews();
    }

    /**
     * Marks the session flags and enables the exit-app dialog before any view or ad setup runs.
     */
    private void initialize() {
        preferencesUtil = CallLibsPreferencesUtil.get();
        preferencesUtil.setSessionAppViewTheme(true);
        preferencesUtil.setSessionApp(true);
        PrefManager.setShowDialogExitApp(true);
    }

    @Override
    public ObSplashConfig provideConfig() {
        // The base splash screen uses this for its logo, button background, title and destination.
        // Locale.US keeps the upper-cased name the same whatever the device language is.
        return new ObSplashConfig()
                .setLogoRes(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.ic_logo)
                .setButtonConfig(
                        new TextConfig()
                                .setBackgroundRes(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.default_button_select))
                .setAppName(getString(R.string.app_name).toUpperCase(Locale.US))
                .setActivityClass(MainActivity.class);
    }

    @Override
    public void acceptPolicy() {
        super.acceptPolicy();
    }

    @Override
    public void onAcceptClick() {
        super.onAcceptClick();
        // Set before showSplashAd so that a later ready callback from the base class skips its own
        // branch.
        finishRequested = true;
        showSplashAd();
    }

    @Override
    public void onReadyToContinue() {
        // Acts only after the policy is accepted and only if the accept click has not already
        // started the flow. With an ad loaded it shows the ad; otherwise it goes straight to the
        // next screen.
        if (isPolicyAccepted() && !finishRequested) {
            if (adLoaded) {
                showSplashAd();
            } else {
                startNextActivity();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the interstitial path this is what leaves the splash: the dismiss listener only calls
        // super, so returning here after the ad was shown moves on.
        if (interstitialAd != null && interstitialAd.isAdShowed()) {
            startNextActivity();
        }
        // Runs on every resume, whichever ad path was taken.
        CallRecorder.checkAndDeleteRecordTask(this);
    }

    @Override
    public void setupPolicyText(TextView textView) {
        // The link colour is set before the consent text is linkified, so the generated links pick
        // it up.
        textView.setLinkTextColor(ContextCompat.getColor(this,
                com.dorvavio.callrecorder.smartcallrecorder.R.color.colorPrimary));
        ConsentManager.getInstance().linkifyConsentText(this, textView);
    }

    /**
     * Passed to AppUtils.fadeInAnimation. The start hides the loading spinner, and the end decides
     * whether to start the close countdown or move on.
     */
    public interface FadeInCallback {
        void onFadeInStart();

        void onFadeInEnd();
    }

    private void findViews() {
        // Binds the close and use-app buttons and the spinner first, so showSplashAd can reach
        // them whichever ad path setupOnboarding chooses.
        setupPager();
        setupOnboarding();
    }

    private void setupOnboarding() {
        // TextUtils.equals tolerates null, so a missing splash type falls into the native-ad
        // branch.
        if (TextUtils.equals(remoteConfig.getAdSplashType(), "it")) {
            setupIndicators();
        } else {
            // The delay is in seconds. With delay "30" and the last successful load 20 s ago,
            // 20000 > 30000 is false and no native ad is requested.
            int timeLoad = Integer.parseInt(adConfig.getDelayLoadAdSplash());
            boolean isAllowShowAds = System.currentTimeMillis() - PrefManager.getTimeRequestAdSplash() > timeLoad * 1000;
            // With a limit of "3" and three impressions already today, isFrequency is true and the
            // ad is skipped.
            boolean isFrequency = PrefManager.getFrequencyShowAdSplash() >= Integer.parseInt(adConfig.getFrequencyShowAdSplash());
            if (isAllowShowAds && !isFrequency) {
                createSplashPage();
            } else {
                // Keeps onReadyToContinue on its direct path to the next screen.
                adLoaded = false;
            }
        }
    }

    private void setupPager() {
        closeProgress = (CircularProgressBar) findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.cpb_close);
        closeButton = (AppCompatImageView) findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.buttonClose);
        // The close button and the use-app button each get their own lambda, and both end in
        // startNextActivity.
        closeButton.setOnClickListener(buildPages());
        useAppButton = findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.btn_use_app);
        useAppButton.setOnClickListener(buildPages());
        loadingProgress = findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.pg_ad_loading);
    }

    private void onContinueClicked(View view) {
        startNextActivity();
    }

    private View.OnClickListener buildPages() {
        return v -> onContinueClicked(v);
    }

    private void createSplashPage() {
        // The load below starts right away and does not wait for this initialization callback.
        MobileAds.initialize(this,
                initializationStatus -> onAdsInitialized(initializationStatus));
        adLayout = findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_layout);
        // Stays hidden until showSplashAd reveals it.
        adLayout.setVisibility(View.GONE);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        adPlaceholder.setClickable(false);
        // This layout belongs to the base splash screen. showSplashAd hides it when the ad is
        // revealed.
        splashLayout = findViewById(net.valvinex.support.ui.R.id.obs_layout_splash);
        loadNativeAd();
    }

    private void setupIndicators() {
        // Only tracks whether the interstitial is ready. Impression and dismissal are left to the
        // superclass, and leaving the screen happens in onResume.
        MatrixInterstitialAdAbsListener listener = new MatrixInterstitialAdAbsListener() {

            @Override
            public void onAdLoaded(GenericInterstitialAd ad) {
                super.onAdLoaded(ad);
                adLoaded = true;
            }

            @Override
            public void onAdImpression(GenericInterstitialAd ad) {
                super.onAdImpression(ad);
            }

            @Override
            public void onAdDismissed(GenericInterstitialAd ad) {
                super.onAdDismissed(ad);
            }

            @Override
            public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String msg,
                                         int errorCode) {
                super.onAdFailedToLoad(ad, channel, msg, errorCode);
                adLoaded = false;
            }
        };
        // Both the overall and the ad-network enable flags come from the "it_splash_live"
        // placement. The unit id falls back to an empty string when "it_splash" is not configured.
        interstitialAd = new MatrixInterstitialAd.Builder(this)
                .setEnabled(remoteConfig.isExtraEnabled("it_splash_live"))
                .setAdMobOptions(
                        new AdMobInterstitialOptions.Builder()
                                .setEnabled(remoteConfig.isGadEnabled("it_splash_live"))
                                .setAdUnitId(remoteConfig.getAdValueOrDefault("it_splash", ""))
                                .setDeviceList(DeviceUtils.getTestDevices(this))
                                .build()
                )
                .setAdPriority(remoteConfig.getNetPriority())
                .setAdPlacementName("splash")
                .setListener(listener)
                .build();
        // Loads asynchronously. The result only reaches this screen through adLoaded in the
        // listener above.
        interstitialAd.load();
    }

    /**
     * Registers each asset view with the ad view before setNativeAd, then fills those views from
     * the ad. Optional assets that the ad lacks are hidden, and the fields of the ad view are left
     * in place.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_headline));
        // Each of these lookups must find a view in view_native_ad. The casts below assume
        // CustomTextView, ImageView and RatingView types.
        adView.setBodyView(adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_stars));

        // Headline and media content are set without checks.
        ((CustomTextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift
            // between ads.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((CustomTextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((CustomTextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The separator follows the price's visibility, so it never shows next to an empty price
        // slot.
        View separator = adView.findViewById(com.dorvavio.callrecorder.smartcallrecorder.R.id.ad_price_separator);
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
            separator.setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            ((CustomTextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingView) adView.getStarRatingView()).setScore(
                    nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * When "nt_splash_live" is disabled, this returns before adLoader is assigned. showSplashAd
     * then sees a null adLoader and continues to the next screen.
     */
    private void loadNativeAd() {
        if (!remoteConfig.isExtraEnabled("nt_splash_live")) return;
        AdLoader.Builder builder = new AdLoader.Builder(this,
                remoteConfig.getAdValueOrDefault("nt_splash", "Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzQxNDQ4MDE2MzI="));

        // The ad object comes through this callback and goes to onNativeAdLoaded for rendering;
        // the AdListener below only handles the state flags and counters.
        builder.forUnifiedNativeAd(unifiedNativeAd -> onNativeAdLoaded(unifiedNativeAd));

        AdListener adListener = new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.i(logTag, "onAdImpression: ");
                // This daily counter is what setupOnboarding compares with the frequency limit on
                // the next launch.
                PrefManager.setFrequencyShowAdSplash(PrefManager.getFrequencyShowAdSplash() + 1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoaded = false;
                Log.i(logTag, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                Log.i(logTag, "onAdLoaded: ");
                // Only a successful load stamps the time, so a failed request does not start the
                // cooldown.
                PrefManager.setTimeRequestAdSplash(System.currentTimeMillis());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(logTag, "onAdClosed: ");
                // Closing the ad ends the splash the same way the close button does.
                startNextActivity();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Stops the 5-second timer from moving on while the user interacts with the ad.
                adClicked = true;
            }
        };

        adLoader = builder.withAdListener(adListener)
                .build();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Every id from DeviceUtils is registered as a test device on the same request.
        for (String item : DeviceUtils.getTestDevices(this)) adRequestBuilder.addTestDevice(item);
        adLoader.loadAd(adRequestBuilder
                .build());
    }

    private void onNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The previous ad is destroyed before the field is replaced, so only one native ad is held
        // at a time.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = unifiedNativeAd;
        // Inflated with no parent; it is attached only if the placeholder exists, which
        // createSplashPage guarantees on this path.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(com.dorvavio.callrecorder.smartcallrecorder.R.layout.view_native_ad, null);
        populateNativeAdView(unifiedNativeAd, adView);
        if (adPlaceholder != null) {
            // Clearing first keeps at most one ad view in the placeholder.
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adView);
        }
    }

    private void showSplashAd() {
        // Show a loaded or still loading ad, otherwise continue to the next screen
        if (splashLayout != null) splashLayout.setVisibility(View.GONE);
        // The null checks matter because splashLayout, adLayout and adPlaceholder are only looked
        // up on the native path in createSplashPage.
        if (loadingProgress != null) loadingProgress.setVisibility(View.VISIBLE);
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }

        // The interstitial wins when it is ready. Otherwise a native ad is used if it has loaded
        // or is still loading, and with neither the screen moves on.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else if (adLoader != null && (adLoaded || adLoader.isLoading())) {
            // Fades in the placeholder, the close button and the use-app button over 1400 ms; a
            // load still in progress gets that long to finish.
            AppUtils.fadeInAnimation(1400L, new FadeInCallback() {
                @Override
                public void onFadeInStart() {
                    if (loadingProgress != null) loadingProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFadeInEnd() {
                    try {
                        // If the native ad has still not loaded when the fade ends, the user is
                        // not left on an empty ad screen.
                        if (!adLoaded) {
                            startNextActivity();
                            return;
                        }

                        if (closeProgress != null) {
                            closeProgress.setProgress(0.0F);
                            // The ring goes from 0 to 100 over 5000 ms, the same length as the
                            // auto-advance delay below.
                            closeProgress.setProgressWithAnimation(100.0F, 5000L);
                        }
                        // After 5 seconds the screen moves on by itself unless the ad was clicked
                        // or the user has already left it (close, use-app, ad closed).
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // isFinishing skips the call if the close button, the use-app
                                // button or onAdClosed has already left the screen.
                                if (!adClicked && !isFinishing()) {
                                    startNextActivity();
                                }
                            }
                        }, 5000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, adPlaceholder, closeButton, useAppButton);
        } else {
            // Reached when neither ad is ready or loading, including when the native ad was
            // skipped by cooldown or frequency.
            startNextActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen.
    }

    /**
     * Passed to MobileAds.initialize in createSplashPage; the initialization status is not used.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }
}

/*
 * Runs a splash screen that fades in a logo and the app name, then either waits for the user to
 * accept a policy or, if acceptance is already stored, waits two seconds and shows an ad before
 * opening AppMixActivity. While the fade plays, preloadAd starts loading a native or an
 * interstitial ad through the mediation builders, with settings read from MngntApp's config. A
 * native ad that arrives is bound into the shared views by onAdLoaded; showAd then prefers the
 * native ad, falls back to the interstitial, and otherwise goes straight to the main screen. The
 * lifecycle callbacks record whether the interstitial was shown or the native ad clicked, so
 * coming back to this activity leads on to startMain.
 */
package com.renlero.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.GenericAd;
import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.channel.admob.AdMobNativeCalreVel;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.channel.fan.FANInterstitialOptions;
import com.calrevel.channel.fan.FANNativeCalreVel;
import com.calrevel.channel.fan.FANNativeOptions;
import com.calrevel.channel.mobvista.MobVistaInterstitialOptions;
import com.calrevel.channel.mobvista.MobVistaNativeCalreVel;
import com.calrevel.channel.mobvista.MobVistaNativeOptions;
import com.calrevel.channel.yeahmobi.YeahMobiInterstitialOptions;
import com.calrevel.channel.yeahmobi.YeahMobiNativeCalreVel;
import com.calrevel.channel.yeahmobi.YeahMobiNativeOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.rentarix.AppMixActivity;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.image.ImageLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.List;

import unnamed.ConsentBaseActivity;
import unnamed.ConsentManager;
import unnamed.ResourceUtils;

/**
 * Every view and click target is looked up by resource name through findViewByName and
 * ResourceUtils.getViewId, so the ids must exist under these names in the ex_splash_activity
 * layout.
 */
public class ExecutorActivity extends ConsentBaseActivity implements View.OnClickListener {

    /**
     * Plays the logo fade and then the app-name fade. Its end listener chooses between the policy
     * prompt and the delayed ad, and onDestroy removes that listener.
     */
    private AnimatorSet animatorSetSplashView = new AnimatorSet();

    /**
     * Shared native-ad views that onAdLoaded fills for whichever channel delivered the ad; for GAD
     * ads, layoutAd is moved inside a new AdMob view that replaces the contents of
     * layoutAdContainer.
     */
    private ImageView nativeBannerView;
    private ImageView nativeAdIcon;
    private TextView nativeAdTitle;
    private TextView nativeAdBody;
    private Button nativeAdCallToAction;
    private LinearLayout layoutAdChoice;
    private LinearLayout layoutAd;
    private LinearLayout layoutAdContainer;

    /**
     * Cover-image frame, sized in initSplashAdView to a 16:9 box across the full screen width.
     */
    private FrameLayout layoutBannerView;

    /**
     * Stored once the user taps the start view. While it is false, the splash ends on the policy
     * layout instead of an ad, and Back keeps its default behaviour.
     */
    private static final String KEY_POLICY = "spl_agree_policy";
    /**
     * Set only by preloadNativeAd. It stays null when the config turns the splash native ad off,
     * which is why showAd, onBackPressed and adNativeOnResume check for null first.
     */
    private MatrixNativeAd matrixNativeAd;
    /**
     * Set only by preloadInterstitialAd. It stays null when the config turns the splash
     * interstitial off or the splash type does not ask for it.
     */
    private MatrixInterstitialAd splashInterstitial;

    private SharedPreferences defaultSharedPreferences;
    private RelativeLayout splashView;
    private View splashLogo;
    private TextView splashAppName;
    private View splashLayoutPolicy;
    private View viewAd;
    /**
     * Screen width in pixels. It stays 0 if reading the display metrics fails, and that makes the
     * banner frame zero pixels high.
     */
    private int mScreenWith;
    /**
     * Created on the main thread, so the delayed showAd call runs on the UI thread. onDestroy
     * clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * Set when the interstitial is shown, so the next onResume (the return from the ad) opens the
     * main screen.
     */
    private boolean isSplashInterShowed = false;
    /**
     * Cleared in onPause and set again in onResume, so showAd never shows the interstitial while
     * the activity is not in the foreground.
     */
    private boolean isAllowShowInterAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Any exception from inflating or wiring the splash is only printed, which leaves the activity
     * showing whatever had been set up before the failure.
     */
    private void initView() {
        try {
            setLayoutByName("ex_splash_activity");
            initSplashAdView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A labelRes of 0 means the label is stored as literal text, so nonLocalizedLabel is used;
     * otherwise the label resource is resolved. Any failure leaves splashAppName's text unchanged.
     */
    private void getApplicationName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            String appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            splashAppName.setText(appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, sizes the banner, starts the ad load and then the fade. The load therefore
     * runs alongside the two 1500 ms fades, plus the 2000 ms wait when the policy is already
     * accepted.
     */
    private void initSplashAdView() throws Exception {
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        splashView = (RelativeLayout) findViewByName("appadx_splash_view");
        splashLogo = findViewByName("appadx_iv_logo");
        splashAppName = (TextView) findViewByName("appadx_iv_app_name");
        splashLayoutPolicy = findViewByName("appadx_layout_policy");

        // Kept in its own try block so that a failure in the consent text does not stop the
        // listeners and the ad setup below.
        try {
            ConsentManager.getInstance().linkifyConsentText(this, (TextView) findViewByName("appadx_text_policy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewByName("appadx_view_start").setOnClickListener(this);
        findViewByName("appadx_btn_skip_ad").setOnClickListener(this);

        // Must come after splashAppName has been found above, or the label would be written to a
        // null view and only logged.
        getApplicationName(this);

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            mScreenWith = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewAd = (ViewGroup) findViewByName("layout_view_ad");
        layoutAdContainer = (LinearLayout) findViewByName("layout_ad_root");
        layoutBannerView = (FrameLayout) findViewByName("layout_banner_view");
        nativeBannerView = (ImageView) findViewByName("native_banner_view");
        nativeAdIcon = (ImageView) findViewByName("native_ad_icon");
        nativeAdTitle = (TextView) findViewByName("native_ad_title");
        nativeAdBody = (TextView) findViewByName("native_ad_body");
        nativeAdCallToAction = (Button) findViewByName("native_cta");
        layoutAdChoice = (LinearLayout) findViewByName("native_adchoice_view");
        layoutAd = (LinearLayout) findViewByName("layout_content_ad");

        // Integer division rounds before multiplying. For example, a width of 1080 gives 1080 / 16
        // = 67, and 67 * 9 = 603 pixels high, not 607.5.
        layoutBannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (mScreenWith / 16 * 9)));
        layoutBannerView.requestLayout();

        // Loading starts before the animation so the ad has the whole fade time to arrive before
        // showAd checks isAdLoaded.
        preloadAd();
        animatorSetSplashView.playSequentially(
                alphaView(splashLogo),
                alphaView(splashAppName)
        );
        animatorSetSplashView.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the policy is already accepted, showAd runs 2000 ms after the fade ends.
                // Otherwise the policy layout fades in, and showAd waits for the tap on the start
                // view.
                if (defaultSharedPreferences.getBoolean(KEY_POLICY, false)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    }, 2000);
                } else {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(
                            alphaView(splashLayoutPolicy)
                    );
                    animatorSet.start();
                }
            }
        });
        animatorSetSplashView.start();
    }

    /**
     * Chooses which ad to preload from the config's splash type. TEXT and every value other than
     * INTERSTITIAL load the native ad, so only INTERSTITIAL loads the interstitial.
     */
    private void preloadAd() {
        SplashType splashType = SplashType.getType(MngntApp.get().getConfig().getSplashType());
        switch (splashType) {
            case TEXT:
                preloadNativeAd();
                break;
            case INTERSTITIAL:
                preloadInterstitialAd();
                break;
            default:
                preloadNativeAd();
                break;
        }
    }

    /**
     * Returns early, leaving splashInterstitial null, when the splash interstitial is switched
     * off. Otherwise each channel gets its own enabled flag and unit id, and the builder receives
     * the config's priority string.
     */
    private void preloadInterstitialAd() {
        if (!MngntApp.get().getConfig().isLiveITSplash()) {
            return;
        }
        AdMobInterstitialOptions interAdmobOption = new AdMobInterstitialOptions.Builder()
                .setEnabled(MngntApp.get().getConfig().isLiveAMInterSplash())
                .setAdUnitId(MngntApp.get().getConfig().getAMInterIdSplash())
                .build();

        YeahMobiInterstitialOptions yeahMobiInterstitialOptions = new YeahMobiInterstitialOptions.Builder()
                .setEnabled(MngntApp.get().getConfig().isLiveYMInterstitial())
                .setAdUnitId(MngntApp.get().getConfig().getYMInterstitialId())
                .build();

        MobVistaInterstitialOptions mobVistaInterstitialOptions = new MobVistaInterstitialOptions.Builder()
                .setEnabled(MngntApp.get().getConfig().isLiveMvtInterstitialId())
                .setAdUnitId(MngntApp.get().getConfig().getMvtInterstitialId())
                .build();

        FANInterstitialOptions fanInterstitialOptions = new FANInterstitialOptions.Builder()
                .setEnabled(MngntApp.get().getConfig().isLiveFANInterstitialSplashId())
                .setAdUnitId(MngntApp.get().getConfig().getFANInterstitialSplashId())
                .build();

        MatrixInterstitialAd.Builder interstitialBuilder = (MatrixInterstitialAd.Builder) ((MatrixInterstitialAd.Builder) new MatrixInterstitialAd.Builder(this)
                .setAdPriority(MngntApp.get().getConfig().getAdPriority())
                .setYeahMobiOptions(yeahMobiInterstitialOptions)
                .setMobVistaOptions(mobVistaInterstitialOptions)
                .setFANOptions(fanInterstitialOptions)
                .setAdMobOptions(interAdmobOption))
                .setListener(new MatrixInterstitialAdListener() {
                    @Override
                    public void onAdImpression(GenericInterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onAdDismissed(GenericInterstitialAd interstitialAd) {
                        // Only an interstitial dismissed from the channel named "ym" opens the
                        // main screen here. For the other channels, the screen is left through
                        // adInterOnResume once isSplashInterShowed is set.
                        if(interstitialAd.getChannel().getName().equals("ym")){
                            startMain();
                        }
                    }

                    @Override
                    public void onAdClicked(GenericInterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onAdLoaded(GenericInterstitialAd ad) {
                        Log.i("AdManager", "GenericInterstitialAd Channel = " + ad.getChannel().getName());
                    }

                    @Override
                    public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode) {
                        Log.i("AdManager", "onAdFailedToLoad Channel = " + channel.getName());
                    }
                });
        splashInterstitial = interstitialBuilder.build();

        // Loading starts at once, and nothing is shown here. showAd later checks isAdLoaded and
        // shows the ad only if the activity is still in the foreground.
        splashInterstitial.load();
    }

    /**
     * Returns early, leaving matrixNativeAd null, when the splash native ad is off in the config.
     * Otherwise it builds per-channel options in the same way as the interstitial path.
     */
    private void preloadNativeAd() {
        ILoadConfigRepo iLoadConfigRepo = MngntApp.get().getConfig();
        if (!iLoadConfigRepo.isLiveNTSplash()) {
            return;
        }
        AdMobNativeOptions adMobNativeOptions = new AdMobNativeOptions.Builder()
                .setEnabled(iLoadConfigRepo.isLiveAMNativeSplash())
                .setAdUnitId(iLoadConfigRepo.getAMNativeIdSplash())
                .setEnabledAppInstall(true)
                .setEnabledContent(true)
                .build();

        YeahMobiNativeOptions yeahMobiNativeOptions = new YeahMobiNativeOptions.Builder()
                .setAdUnitId(iLoadConfigRepo.getYMNativeId())
                .setEnabled(iLoadConfigRepo.isLiveYMNative())
                .build();

        FANNativeOptions fanNativeOptions = new FANNativeOptions.Builder()
                .setAdUnitId(iLoadConfigRepo.getFANNativeSplashId())
                .setEnabled(iLoadConfigRepo.isLiveFANNativeSplashId())
                .build();

        MobVistaNativeOptions mobVistaOptions = new MobVistaNativeOptions.Builder()
                .setAdUnitId(iLoadConfigRepo.getMvtNativeId())
                .setEnabled(iLoadConfigRepo.isLiveMvtNativeId())
                .build();

        MatrixNativeAd.Builder builder = (MatrixNativeAd.Builder) ((MatrixNativeAd.Builder) new MatrixNativeAd.Builder(this)
                .setAdPriority(iLoadConfigRepo.getAdPriority())
                .setAdMobOptions(adMobNativeOptions)
                .setYeahMobiOptions(yeahMobiNativeOptions)
                .setFANOptions(fanNativeOptions)
                .setMobVistaOptions(mobVistaOptions))
                .setListener(new MatrixNativeAdListener() {
                    @Override
                    public void onAdImpression(GenericNativeAd nativeAd) {

                    }

                    @Override
                    public void onAdClicked(GenericNativeAd nativeAd) {

                    }

                    @Override
                    public void onAdLoaded(GenericNativeAd ad) {
                        // The ad is bound as soon as it loads, while viewAd may still be hidden;
                        // showAd only makes it visible.
                        ExecutorActivity.this.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String errorMessage, int errorCode) {
                        Log.i("AdManager", "onAdFailedToLoad Channel = " + channel.getName());
                    }
                });
        matrixNativeAd = builder.build();
        matrixNativeAd.load();
    }


    /**
     * Casts the ad to its channel's wrapper and copies the body, title, call-to-action text and
     * images into the shared views. Each branch catches its own exceptions, so a failed cast or a
     * missing field can leave the views partly filled, and a channel outside these four cases
     * leaves them untouched.
     */
    private void onAdLoaded(GenericAd ad) {
        Log.i("AdManager", "onAdClicked Channel = " + ad.getChannel().getName());
        Channel channel = ad.getChannel();
        switch (channel) {
            case FAN: {
                try {
                    FANNativeCalreVel nativeCalreVel = (FANNativeCalreVel) ad;
                    NativeAd nativeAd = nativeCalreVel.getNativeAd();

                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    // Images are downloaded into the views, but only the call-to-action button is
                    // registered for interaction, so it is the only clickable area of the ad.
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeBannerView);
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                    nativeAd.registerViewForInteraction(nativeAdCallToAction);
                    // The container is cleared first so it holds only the newest AdChoices view.
                    layoutAdChoice.removeAllViews();
                    layoutAdChoice.addView(new AdChoicesView(this, nativeAd, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case GAD: {
                try {
                    AdMobNativeCalreVel adMobNativeCalreVel = (AdMobNativeCalreVel) ad;
                    com.google.android.gms.ads.formats.NativeAd nativeAd = adMobNativeCalreVel.getNativeAd();
                    // Content ads and app-install ads need different AdMob view classes, so the
                    // shared layout is rebuilt inside the view that matches the format.
                    if (nativeAd instanceof NativeContentAd) {
                        try {
                            NativeContentAdView adView = new NativeContentAdView(this);

                            NativeContentAd nativeContentAd = adMobNativeCalreVel.getNativeContentAd();
                            nativeAdBody.setText(nativeContentAd.getBody());
                            nativeAdTitle.setText(nativeContentAd.getHeadline());
                            nativeAdCallToAction.setText(nativeContentAd.getCallToAction());

                            // The new AdMob view replaces everything in layoutAdContainer.
                            // layoutAd is then detached from its current parent before it is
                            // added, because a view can have only one parent and addView would
                            // throw otherwise.
                            layoutAdContainer.removeAllViews();
                            layoutAdContainer.addView(adView);

                            adView.setNativeAd(nativeContentAd);
                            adView.setCallToActionView(nativeAdCallToAction);
                            ViewParent viewParent = layoutAd.getParent();
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeView(layoutAd);
                            }

                            adView.addView(layoutAd);

                            // Only the first image is shown. When the list is null or empty, the
                            // banner keeps its previous drawable.
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
                            if (images != null && !images.isEmpty()) {
                                nativeBannerView.setImageDrawable(images.get(0).getDrawable());
                            }

                            com.google.android.gms.ads.formats.NativeAd.Image logo = nativeContentAd.getLogo();
                            if (logo != null) {
                                nativeAdIcon.setImageDrawable(logo.getDrawable());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (nativeAd instanceof NativeAppInstallAd) {
                        try {
                            // Same steps as the content branch, with the app-install view class.
                            NativeAppInstallAdView adView = new NativeAppInstallAdView(this);

                            NativeAppInstallAd nativeContentAd = adMobNativeCalreVel.getNativeAppInstallAd();
                            nativeAdBody.setText(nativeContentAd.getBody());
                            nativeAdTitle.setText(nativeContentAd.getHeadline());
                            nativeAdCallToAction.setText(nativeContentAd.getCallToAction());

                            layoutAdContainer.removeAllViews();
                            layoutAdContainer.addView(adView);

                            adView.setNativeAd(nativeContentAd);
                            adView.setCallToActionView(nativeAdCallToAction);
                            ViewParent viewParent = layoutAd.getParent();
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeView(layoutAd);
                            }
                            adView.addView(layoutAd);

                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
                            if (images != null && !images.isEmpty()) {
                                nativeBannerView.setImageDrawable(images.get(0).getDrawable());
                            }

                            // App-install ads supply an icon where content ads supply a logo; both
                            // go into nativeAdIcon.
                            com.google.android.gms.ads.formats.NativeAd.Image logo = nativeContentAd.getIcon();
                            if (logo != null) {
                                nativeAdIcon.setImageDrawable(logo.getDrawable());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case YM: {
                try {
                    YeahMobiNativeCalreVel nativeCalreVel = (YeahMobiNativeCalreVel) ad;
                    CTAdvanceNative ctAdvanceNative = nativeCalreVel.getCtAdvanceNative();

                    nativeAdBody.setText(ctAdvanceNative.getDesc());
                    nativeAdTitle.setText(ctAdvanceNative.getTitle());
                    nativeAdCallToAction.setText(ctAdvanceNative.getButtonStr());

                    ImageLoader.with(this).load(ctAdvanceNative.getIconUrl()).into(nativeAdIcon);
                    ImageLoader.with(this).load(ctAdvanceNative.getImageUrl()).into(nativeBannerView);

                    // Only the call-to-action button is registered as the click area.
                    ctAdvanceNative.registeADClickArea(nativeAdCallToAction);
                    layoutAdChoice.removeAllViews();
                    ImageView logoAD = new ImageView(this);
                    // LayoutParams takes raw pixels, so this icon is 30 by 30 pixels whatever the
                    // screen density.
                    logoAD.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                    ImageLoader.with(this).load(ctAdvanceNative.getAdChoiceIconUrl()).into(logoAD);
                    layoutAdChoice.addView(logoAD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case MVT: {
                try {
                    MobVistaNativeCalreVel nativeCalreVel = (MobVistaNativeCalreVel) ad;
                    MtgNativeHandler mtgNativeHandler = nativeCalreVel.getMtgNativeHandler();
                    Campaign campaign = nativeCalreVel.getCampaign();
                    nativeAdBody.setText(campaign.getAppDesc());
                    nativeAdTitle.setText(campaign.getAppName());
                    nativeAdCallToAction.setText(campaign.getAdCall());

                    ImageLoader.with(this).load(campaign.getIconUrl()).into(nativeAdIcon);
                    ImageLoader.with(this).load(campaign.getImageUrl()).into(nativeBannerView);

                    // This branch adds no AdChoices icon, so layoutAdChoice keeps whatever it
                    // already held.
                    mtgNativeHandler.registerView(nativeAdCallToAction, campaign);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Compares the clicked id against ids resolved by name. A tap on the start view logs
     * accept_policy, stores the flag and calls showAd at once, without the 2000 ms wait; the skip
     * button goes straight to the main screen.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceUtils.getViewId("appadx_view_start")) {
                try {
                    // The analytics call has its own try block, so a logging failure does not stop
                    // the flag from being stored.
                    FirebaseAnalytics.getInstance(this).logEvent("accept_policy", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The write runs in the background, and from the next launch on the splash skips
                // the policy prompt.
                defaultSharedPreferences.edit().putBoolean(KEY_POLICY, true).apply();
                showAd();
            } else if (v.getId() == ResourceUtils.getViewId("appadx_btn_skip_ad")) {
                startMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a 1500 ms fade from transparent to opaque. The view is set to VISIBLE when the fade
     * starts, so it can stay hidden in the layout until its turn in the sequence.
     */
    private ObjectAnimator alphaView(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(1500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * The native ad wins: if it is loaded, viewAd is shown and the splash hidden. Next comes the
     * interstitial, if it is loaded and the activity is in the foreground. If neither holds, the
     * main screen opens. For example, a native ad still loading with no interstitial configured
     * leads straight to startMain.
     */
    private void showAd() {
        if (matrixNativeAd != null && matrixNativeAd.isAdLoaded()) {
            viewAd.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.GONE);
            return;
        }
        if (splashInterstitial != null && splashInterstitial.isAdLoaded() && isAllowShowInterAd) {
            splashInterstitial.show();
            isSplashInterShowed = true;
            // The splash views are emptied, so when the user returns from the interstitial there
            // is no splash content left behind it.
            splashView.removeAllViews();
            return;
        }

        startMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adInterOnResume();
        adNativeOnResume();
    }

    private void adInterOnResume() {
        // Set back to true on every resume, undoing onPause, so a later showAd may show the
        // interstitial again.
        isAllowShowInterAd = true;
        if (splashInterstitial != null) {
            // user đã xem qc nhưng chưa vào home thì vào home luôn khi quay lại app
            if (isSplashInterShowed) {
                isSplashInterShowed = false;
                startMain();
            }
        }
    }

    /**
     * If the user clicked the native ad and then comes back, the splash is left for the main
     * screen.
     */
    private void adNativeOnResume() {
        if (matrixNativeAd != null && matrixNativeAd.isAdClicked()) {
            startMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAllowShowInterAd = false;
    }


    /**
     * The end of the fade and the 2 second wait would still call showAd, and so open the main
     * screen, after the user has left with Back.
     */
    @Override
    protected void onDestroy() {
        animatorSetSplashView.removeAllListeners();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * finish removes the splash from the back stack, so Back on the main screen does not return
     * here.
     */
    private void startMain() {
        startActivity(new Intent(this, AppMixActivity.class));
        finish();
    }

    /**
     * When the native ad is loaded and the policy is accepted, Back opens the main screen instead
     * of closing the app. In every other case the default behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (matrixNativeAd != null && matrixNativeAd.isAdLoaded() &&
                defaultSharedPreferences.getBoolean(KEY_POLICY, false)) {
            startMain();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The data argument is not read. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * start this screen.
     */
    public static void start(Context context, String data) {
        context.startActivity(new Intent(context, ExecutorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

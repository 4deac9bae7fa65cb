/*
 * Shows a native ad that stays hidden until one loads. On construction it inflates a layout found
 * by resource name, binds the shared icon, title, body, call-to-action and ad-choices views, and
 * starts a MatrixNativeAd load from the options in MngntApp's config. MatrixNativeAd reports back
 * through this view as its listener: onAdLoaded fills the shared views from whichever channel's ad
 * arrived, onAdFailedToLoad hides the view, and onAdClicked reloads. For GAD ads, mLayoutAd is
 * moved into an AdMob wrapper view under mLayoutRoot. For other channels, detachAdMobWrapper first
 * puts it back directly under mLayoutRoot.
 */
package com.dorvavio.callrecorder.smartcallrecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeCalreVel;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.channel.fan.FANNativeCalreVel;
import com.calrevel.channel.fan.FANNativeOptions;
import com.calrevel.channel.mobvista.MobVistaNativeCalreVel;
import com.calrevel.channel.mobvista.MobVistaNativeOptions;
import com.calrevel.channel.yeahmobi.YeahMobiNativeCalreVel;
import com.calrevel.channel.yeahmobi.YeahMobiNativeOptions;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.renlero.welcome.ILoadConfigRepo;
import com.renlero.welcome.MngntApp;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.image.ImageLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.Arrays;

public class StudioAdView extends LinearLayout implements MatrixNativeAdListener {

    /**
     * Built once in loadAd and reused by onAdClicked to reload; it stays null if initView throws
     * before loadAd runs.
     */
    private MatrixNativeAd matrixNativeAd;
    private ImageView mNativeIcon;
    private TextView mNativeTitle;
    private TextView mNativeBody;
    private Button mNativeCTA;
    /**
     * Its children are replaced only in the YM and FAN cases, each with that channel's ad-choices
     * icon; other channels leave whatever an earlier load put there.
     */
    private LinearLayout mNativeAdChoiceView;
    /**
     * mLayoutRoot holds either mLayoutAd itself or an AdMob wrapper that contains mLayoutAd;
     * onAdLoaded and detachAdMobWrapper move mLayoutAd between the two.
     */
    private LinearLayout mLayoutRoot, mLayoutAd;

    public StudioAdView(Context context) {
        super(context);
        initView();
    }

    public StudioAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StudioAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * View ids and the layout are resolved by name through getIdentifier. Any exception is only
     * printed, and if it occurs before loadAd, no ad is requested.
     */
    private void initView() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            inflate(getContext(), getResources().getIdentifier("studio_ad_view", "layout", getContext().getPackageName()), this);
            mNativeIcon = findViewById(getId("native_ad_icon"));
            mNativeTitle = findViewById(getId("native_ad_title"));
            mNativeBody = findViewById(getId("native_ad_body"));
            mNativeCTA = findViewById(getId("native_cta"));
            mNativeAdChoiceView = findViewById(getId("adchoice_view"));
            mLayoutAd = findViewById(getId("layout_ad"));
            mLayoutRoot = findViewById(getId("root_ad_view"));
            // Hidden before the load starts, so the empty layout is never shown; only onAdLoaded
            // makes it visible.
            setVisibility(View.GONE);
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each channel gets an ad unit id and an enabled flag from the config, and the config's
     * priority value is passed to the builder unchanged. Registering this view as listener routes
     * every result to the callbacks below.
     */
    private void loadAd() {
        ILoadConfigRepo configRepo = MngntApp.get().getConfig();

        YeahMobiNativeOptions yeahMobiNativeOptions = new YeahMobiNativeOptions.Builder()
                .setAdUnitId(configRepo.getYMNativeId())
                .setEnabled(configRepo.isLiveYMNative())
                .build();

        MobVistaNativeOptions mobVistaNativeOptions = new MobVistaNativeOptions.Builder()
                .setAdUnitId(configRepo.getMvtNativeId())
                .setEnabled(configRepo.isLiveMvtNativeId())
                .build();

        AdMobNativeOptions adMobNativeOptions = new AdMobNativeOptions.Builder()
                .setEnabled(configRepo.isLiveAMNTHomeVideo())
                .setAdUnitId(configRepo.getAMNTHomeVideo())
                .build();

        FANNativeOptions fanNativeOptions = new FANNativeOptions.Builder()
                .setEnabled(configRepo.isLiveFANNTHomeVideo())
                .setAdUnitId(configRepo.getFANNTHomeVideo())
                .build();

        MatrixNativeAd.Builder builder = new MatrixNativeAd.Builder(getContext())
                .setAdPriority(configRepo.getAdPriority())
                .setYeahMobiOptions(yeahMobiNativeOptions)
                .setMobVistaOptions(mobVistaNativeOptions)
                .setListener(this);

        builder.setAdMobOptions(adMobNativeOptions)
                .setFANOptions(fanNativeOptions);

        matrixNativeAd = builder.build();
        matrixNativeAd.load();
    }

    /**
     * Acts only when an earlier GAD load left mLayoutAd inside a NativeContentAdView or
     * NativeAppInstallAdView. Clearing mLayoutRoot drops that wrapper, and mLayoutAd is re-added
     * directly. A null parent fails both instanceof checks, so the call then does nothing.
     */
    private void detachAdMobWrapper() {
        ViewGroup parent = (ViewGroup) mLayoutAd.getParent();
        if (parent instanceof NativeContentAdView || parent instanceof NativeAppInstallAdView) {
            parent.removeView(mLayoutAd);
            mLayoutRoot.removeAllViews();
            mLayoutRoot.addView(mLayoutAd);
        }
    }

    /**
     * getIdentifier returns 0 when no id of that name exists in the app's package.
     */
    private int getId(String identifier) {
        return getResources().getIdentifier(identifier, "id", getContext().getPackageName());
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {

    }

    /**
     * A click replaces the shown ad with a fresh load; failures are only printed.
     */
    @Override
    public void onAdClicked(GenericNativeAd ad) {
        try {
            matrixNativeAd.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(GenericNativeAd ad) {
        try {
            setVisibility(VISIBLE);
            // Reset first, because a GAD ad without a logo or icon hides the icon and nothing else
            // shows it again.
            mNativeIcon.setVisibility(VISIBLE);
            Channel channel = ad.getChannel();
            // Other channels register mLayoutAd or mLayoutRoot directly, so a wrapper left by an
            // earlier GAD load must go first.
            if (channel != Channel.GAD) {
                detachAdMobWrapper();
            }
            switch (channel) {
                case GAD:
                    AdMobNativeCalreVel adMobAd = (AdMobNativeCalreVel) ad;
                    com.google.android.gms.ads.formats.NativeAd nativeAd = adMobAd.getNativeAd();
                    if (nativeAd instanceof NativeContentAd) {
                        try {
                            // The wrapper is put into mLayoutRoot first, and the asset views are
                            // assigned to it before mLayoutAd is moved inside it.
                            NativeContentAdView adView = new NativeContentAdView(getContext());
                            NativeContentAd nativeContentAd = adMobAd.getNativeContentAd();
                            mNativeBody.setText(nativeContentAd.getBody());
                            mNativeTitle.setText(nativeContentAd.getHeadline());
                            mNativeCTA.setText(nativeContentAd.getCallToAction());
                            mLayoutRoot.removeAllViews();
                            mLayoutRoot.addView(adView);
                            adView.setNativeAd(nativeContentAd);
                            adView.setCallToActionView(mNativeCTA);
                            adView.setHeadlineView(mNativeTitle);
                            adView.setBodyView(mNativeBody);
                            adView.setLogoView(mNativeIcon);
                            // mLayoutAd's parent can be null here, if it sat directly in the
                            // just-cleared mLayoutRoot, or an old detached wrapper. A view with a
                            // parent can't be added elsewhere, so it is removed first.
                            ViewGroup viewGroup = (ViewGroup) mLayoutAd.getParent();
                            if (viewGroup != null) {
                                viewGroup.removeView(mLayoutAd);
                            }
                            adView.addView(mLayoutAd);
                            // Content ads expose a logo; with no logo the icon view is hidden. It
                            // is made visible again when the next ad loads.
                            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeContentAd.getLogo();
                            if (icon != null) {
                                mNativeIcon.setImageDrawable(icon.getDrawable());
                            } else {
                                mNativeIcon.setVisibility(GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (nativeAd instanceof NativeAppInstallAd) {
                        // Same steps as the content ad, but the icon comes from getIcon and is set
                        // as the icon view. There is no inner try, so an exception here reaches
                        // the outer catch and hides the whole view.
                        NativeAppInstallAdView adView = new NativeAppInstallAdView(getContext());
                        NativeAppInstallAd nativeContentAd = adMobAd.getNativeAppInstallAd();
                        mNativeBody.setText(nativeContentAd.getBody());
                        mNativeTitle.setText(nativeContentAd.getHeadline());
                        mNativeCTA.setText(nativeContentAd.getCallToAction());
                        mLayoutRoot.removeAllViews();
                        mLayoutRoot.addView(adView);
                        adView.setNativeAd(nativeContentAd);
                        adView.setCallToActionView(mNativeCTA);
                        adView.setHeadlineView(mNativeTitle);
                        adView.setBodyView(mNativeBody);
                        adView.setIconView(mNativeIcon);
                        ViewGroup viewGroup = (ViewGroup) mLayoutAd.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(mLayoutAd);
                        }
                        adView.addView(mLayoutAd);
                        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeContentAd.getIcon();
                        if (icon != null) {
                            mNativeIcon.setImageDrawable(icon.getDrawable());
                        } else {
                            mNativeIcon.setVisibility(GONE);
                        }
                    }
                    break;
                case YM:
                    // The icon is loaded by URL and the whole of mLayoutAd is the click area.
                    CTAdvanceNative ctAdvanceNative = ((YeahMobiNativeCalreVel) ad).getCtAdvanceNative();
                    mNativeBody.setText(ctAdvanceNative.getDesc());
                    mNativeTitle.setText(ctAdvanceNative.getTitle());
                    mNativeCTA.setText(ctAdvanceNative.getButtonStr());
                    ImageLoader.with(getContext()).load(ctAdvanceNative.getIconUrl()).into(mNativeIcon);
                    ctAdvanceNative.registeADClickArea(mLayoutAd);
                    mNativeAdChoiceView.removeAllViews();
                    ImageView logoAD = new ImageView(getContext());
                    // LinearLayout.LayoutParams take raw pixels, so the ad-choices icon is 30×30
                    // px whatever the screen density.
                    LayoutParams layoutParams = new LayoutParams(30, 30);
                    logoAD.setLayoutParams(layoutParams);
                    ImageLoader.with(getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(logoAD);
                    mNativeAdChoiceView.addView(logoAD);
                    break;
                case MVT:
                    MobVistaNativeCalreVel mobVistaNativeCalreVel = (MobVistaNativeCalreVel) ad;
                    MtgNativeHandler mtgNativeHandler = mobVistaNativeCalreVel.getMtgNativeHandler();
                    Campaign campaign = mobVistaNativeCalreVel.getCampaign();
                    mNativeBody.setText(campaign.getAppDesc());
                    mNativeTitle.setText(campaign.getAppName());
                    mNativeCTA.setText(campaign.getAdCall());
                    ImageLoader.with(getContext()).load(campaign.getIconUrl()).into(mNativeIcon);
                    // Registers mLayoutRoot as the ad view together with the four fields as click
                    // targets. Any AdMob wrapper from an earlier load has been removed by now.
                    mtgNativeHandler.registerView(mLayoutRoot, Arrays.asList(mNativeIcon, mNativeTitle, mNativeBody, mNativeCTA), campaign);
                    break;
                case FAN:
                    FANNativeCalreVel fanNativeCalreVel = (FANNativeCalreVel) ad;
                    NativeAd fanNativeAd = fanNativeCalreVel.getNativeAd();
                    // The icon is downloaded into mNativeIcon, and a new AdChoicesView replaces
                    // any earlier ad-choices content.
                    NativeAd.downloadAndDisplayImage(fanNativeAd.getAdIcon(), mNativeIcon);
                    mNativeBody.setText(fanNativeAd.getAdBody());
                    mNativeTitle.setText(fanNativeAd.getAdTitle());
                    mNativeCTA.setText(fanNativeAd.getAdCallToAction());
                    mNativeAdChoiceView.removeAllViews();
                    AdChoicesView adChoicesView = new AdChoicesView(getContext(), fanNativeAd, true);
                    mNativeAdChoiceView.addView(adChoicesView);
                    // mLayoutAd is registered, with the four text and icon views as the clickable
                    // parts.
                    fanNativeAd.registerViewForInteraction(mLayoutAd, Arrays.asList(mNativeBody, mNativeTitle, mNativeCTA, mNativeIcon));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while binding hides the view, so no half-filled ad is left visible.
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int code) {
        // Hides the view for every failure, whatever the channel, message or code.
        setVisibility(GONE);
    }

}

/*
 * Builds and shows a full-screen exit-confirmation dialog that embeds a native ad. loadAd
 * configures four native ad channels from two config sources and starts loading into a static
 * MatrixNativeAd. show later inflates the dialog layout, and intAd fills it from whatever ad that
 * static object holds, switching on the channel that supplied the ad. loadAd must run before show
 * for an ad to appear; otherwise the ad area stays hidden and the dialog still offers cancel and
 * quit. Clicking an ad logs an event and reloads the shared ad, so the next show has fresh
 * content.
 */
package com.prirorel.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

import java.util.Arrays;
import java.util.List;

public class ExitAdDialog2 {
    /**
     * Shared by loadAd, the click listener and intAd. It is null until loadAd first runs, and each
     * loadAd call replaces it with a new instance.
     */
    private static MatrixNativeAd matrixNativeAd;

    /**
     * Config keys are joined with an underscore, e.g. getKey("gad", "nt_dialog_exit") gives
     * "gad_nt_dialog_exit".
     */
    private static String getKey(String type, String key) {
        return type + "_" + key;
    }

    /**
     * YM and MVT options come from the MngntApp config repo and GAD and FAN options from the
     * RxConfig node. The order in which channels are tried comes from getAdPriority.
     */
    public static void loadAd(final Context context){
        RxConfigApp rxConfigApp = RxConfigApp.get();
        RxConfigNode configNode = rxConfigApp.getNode1();
        ILoadConfigRepo iLoadConfigRepo = MngntApp.get().getConfig();

        YeahMobiNativeOptions yeahMobiNativeOptions = new YeahMobiNativeOptions.Builder().setAdUnitId(iLoadConfigRepo.getYMNativeId())
                .setEnabled(iLoadConfigRepo.isLiveYMNative()).build();
        MobVistaNativeOptions mobVistaNativeOptions = new MobVistaNativeOptions.Builder().setAdUnitId(iLoadConfigRepo.getMvtNativeId())
                .setEnabled(iLoadConfigRepo.isLiveMvtNativeId()).build();

        // TextUtils.isEmpty treats both null and "" as empty, and in either case the fixed default
        // unit id on the next line is used.
        String adId = configNode.getEString(getKey("gad", "nt_dialog_exit"));
        // The GAD channel is enabled unless config says otherwise (default true), while FAN stays
        // off unless config enables it (default false).
        AdMobNativeOptions adMobNativeOptions = new AdMobNativeOptions.Builder().setEnabled(configNode.getBool(getKey("gad", "nt_dialog_exit_live"), true))
                .setAdUnitId(TextUtils.isEmpty(adId)?"ca-app-pub-0000000000000000/0000000000":adId).build();
        FANNativeOptions fanNativeOptions = new FANNativeOptions.Builder()
                .setEnabled(configNode.getBool(getKey("fan", "nt_dialog_exit_live"), false))
                .setAdUnitId(configNode.getEString(getKey("fan", "nt_dialog_exit"))).build();

        MatrixNativeAd.Builder builder = new MatrixNativeAd.Builder(context).setAdPriority(iLoadConfigRepo.getAdPriority());
        builder.setYeahMobiOptions(yeahMobiNativeOptions)
                .setMobVistaOptions(mobVistaNativeOptions)
                .setAdMobOptions(adMobNativeOptions)
                .setFANOptions(fanNativeOptions)
        ;
        // Only the click callback does any work. A failed load is not retried here, so
        // matrixNativeAd stays unloaded and intAd keeps the ad area hidden.
        builder.setListener(new MatrixNativeAdListener() {
            @Override
            public void onAdLoaded(GenericNativeAd ad) {
            }

            @Override
            public void onAdFailedToLoad(GenericNativeAd ad, Channel channelAd, String detailReason, int code) {
            }

            @Override
            public void onAdImpression(GenericNativeAd ad) {

            }

            @Override
            public void onAdClicked(GenericNativeAd ad) {
                // reload goes through the static field, so it acts on whichever instance is
                // current at click time. The try keeps an analytics or reload exception from
                // escaping into the ad SDK's callback.
                try{
                    FirebaseAnalytics.getInstance(context).logEvent("user_cl_ad_exit", null);
                    matrixNativeAd.reload();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The field is assigned before load starts, so any callback fired during loading already
        // finds it set.
        matrixNativeAd = builder.build();
        matrixNativeAd.load();
    }

    /**
     * Resolves a view id by its resource name in the app's own package. A name that does not exist
     * yields 0, and findViewById then returns null.
     */
    private static int getId(Context context, String idName)
    {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * Anything other than an Activity is ignored, because the dialog needs an Activity window and
     * the quit button finishes that Activity.
     */
    public static void show(final Context context) {
        if(context instanceof Activity) {
        }else{
            return;
        }

        try {
            final Activity activity = (Activity) context;

            // Showing a dialog on a finishing or destroyed Activity fails, so both states return
            // early with a log line.
            if (activity.isFinishing()) {
                Log.i("RateMaker", "Activity Die!");
                return;
            }

            if (activity.isDestroyed()) {
                Log.i("RateMaker", "Activity Die!");
                return;
            }

            final String packageName = context.getPackageName();
            final Dialog dialog = new Dialog(context);

            // The layout is looked up by name, and intAd binds the ad into it before the dialog is
            // shown, so the ad is already in place when the dialog appears.
            final View rootView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("xoxo_dl_ext_style_2", "layout", packageName), null, false);
            intAd(context, rootView);

            // Cancel logs an analytics event and then closes only the dialog. A logging failure is
            // swallowed, so the dialog still closes.
            rootView.findViewById(context.getResources().getIdentifier("cancel_action", "id", packageName)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FirebaseAnalytics.getInstance(context).logEvent("user_cl_quit_cancel", null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    dialog.cancel();
                }
            });
            // Quit closes the dialog first and then finishes the Activity, which is the path by
            // which the user actually leaves.
            rootView.findViewById(context.getResources().getIdentifier("quit_action", "id", packageName)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FirebaseAnalytics.getInstance(context).logEvent("user_cl_quit", null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    dialog.cancel();

                    activity.finish();
                }
            });

            Window window = dialog.getWindow();

            if (window != null) {
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // requestWindowFeature must come before setContentView, or the framework throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);

            // The back key and outside taps do not dismiss the dialog, so it closes only through
            // the two buttons.
            dialog.setCancelable(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }

            dialog.show();

            // MATCH_PARENT for both width and height, so the dialog window fills the screen. It is
            // applied after show so the layout set when the dialog is shown does not override it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        } catch (Exception ex) {
            // Any failure while building or showing the dialog is logged and swallowed, so a
            // layout or ad error does not crash the caller.
            ex.printStackTrace();
            Log.i("RateMaker", "Show rate dialog error!");
        }
    }

    /**
     * Looks up the ad views by name, sizes the ad container and binds the loaded ad to them.
     * mLayoutAd is the block holding the ad's content, and mLayoutRoot is the outer container,
     * made visible only once an ad is known to be loaded.
     */
    private static void intAd(final Context context,View rootView){
        final ImageView mNativeIcon = (ImageView)rootView.findViewById(getId(context, "native_ad_icon"));
        final ImageView mNativeBanner = (ImageView)rootView.findViewById(getId(context, "native_ad_banner"));
        final TextView mNativeTitle = (TextView)rootView.findViewById(getId(context,"native_ad_title"));
        final TextView mNativeBody = (TextView)rootView.findViewById(getId(context, "native_ad_body"));
        final Button mNativeCTA = (Button)rootView.findViewById(getId(context, "native_cta"));
        final LinearLayout mNativeAdChoiceView = (LinearLayout) rootView.findViewById(getId(context, "adchoice_view"));
        final LinearLayout mLayoutAd = (LinearLayout) rootView.findViewById(getId(context, "layout_ad"));
        final LinearLayout mLayoutRoot = (LinearLayout) rootView.findViewById(getId(context, "root_ad_view"));

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            RelativeLayout viewGroupAd = (RelativeLayout) rootView.findViewById(getId(context, "view_group_ad"));
            // The container height is 9/15 of the screen width, using integer division. On a
            // 1080-pixel-wide screen, 1080 / 15 = 72 and 72 * 9 = 648 pixels. Dividing first
            // truncates, so 1000 / 15 = 66 gives 594 rather than 600.
            viewGroupAd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, displayMetrics.widthPixels / 15 * 9));
            viewGroupAd.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ad area is hidden first, so every early return below leaves it invisible.
        mLayoutRoot.setVisibility(View.GONE);

        try {
            // There is nothing to bind if loadAd never ran or produced no ad, and a present but
            // unloaded ad is rejected next.
            if (matrixNativeAd == null || matrixNativeAd.getAd() == null) {
                return;
            }
            if (!matrixNativeAd.isAdLoaded()) {
                Log.i("RateMaker", "Ad is load fail");
                return;
            }
            mLayoutRoot.setVisibility(View.VISIBLE);

            GenericNativeAd ad = matrixNativeAd.getAd();
            // Each case casts the generic ad to its channel wrapper and binds the title, body,
            // call-to-action, icon and banner views. Click handling is registered in the way that
            // channel's SDK requires.
            switch (ad.getChannel()) {
                case GAD: {
                    AdMobNativeCalreVel adMobNativeCalreVel = (AdMobNativeCalreVel) ad;
                    com.google.android.gms.ads.formats.NativeAd nativeAd = adMobNativeCalreVel.getNativeAd();
                    // GAD ads come in content and app-install formats, and each needs its matching
                    // SDK view. The SDK view replaces the root's children and receives the asset
                    // views, and then mLayoutAd is moved into it.
                    if (nativeAd instanceof NativeContentAd) {
                        NativeContentAdView adView = new NativeContentAdView(context);
                        NativeContentAd contentAd = adMobNativeCalreVel.getNativeContentAd();

                        mNativeBody.setText(contentAd.getBody());
                        mNativeTitle.setText(contentAd.getHeadline());
                        mNativeCTA.setText(contentAd.getCallToAction());

                        mLayoutRoot.removeAllViews();
                        mLayoutRoot.addView(adView);

                        adView.setNativeAd(contentAd);
                        adView.setCallToActionView(mNativeCTA);
                        adView.setHeadlineView(mNativeTitle);
                        adView.setBodyView(mNativeBody);
                        adView.setLogoView(mNativeIcon);
                        adView.setImageView(mNativeBanner);

                        // A view can have only one parent, so mLayoutAd is detached from its
                        // current parent before being added to the SDK view, or addView would
                        // throw.
                        ViewGroup parent = (ViewGroup) mLayoutAd.getParent();
                        if (parent != null) {
                            parent.removeView(mLayoutAd);
                        }

                        adView.addView(mLayoutAd);

                        // Content ads use their logo as the icon, and the icon is hidden when
                        // there is none. Only the first image becomes the banner. Image errors are
                        // caught separately, so the text already bound stays in place.
                        try {
                            com.google.android.gms.ads.formats.NativeAd.Image img = contentAd.getLogo();
                            if (img != null) {
                                mNativeIcon.setImageDrawable(img.getDrawable());
                            } else {
                                mNativeIcon.setVisibility(View.GONE);
                            }
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
                            if (images != null && !images.isEmpty()) {
                                mNativeBanner.setImageDrawable(images.get(0).getDrawable());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (nativeAd instanceof NativeAppInstallAd) {
                        NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                        NativeAppInstallAd contentAd = adMobNativeCalreVel.getNativeAppInstallAd();

                        mNativeBody.setText(contentAd.getBody());
                        mNativeTitle.setText(contentAd.getHeadline());
                        mNativeCTA.setText(contentAd.getCallToAction());
                        mLayoutRoot.removeAllViews();
                        mLayoutRoot.addView(adView);

                        adView.setNativeAd(contentAd);
                        adView.setCallToActionView(mNativeCTA);
                        adView.setHeadlineView(mNativeTitle);
                        adView.setBodyView(mNativeBody);
                        adView.setIconView(mNativeIcon);
                        adView.setImageView(mNativeBanner);

                        ViewGroup parent = (ViewGroup) mLayoutAd.getParent();
                        if (parent != null) {
                            parent.removeView(mLayoutAd);
                        }

                        adView.addView(mLayoutAd);

                        try {
                            com.google.android.gms.ads.formats.NativeAd.Image img = contentAd.getIcon();
                            if (img != null) {
                                mNativeIcon.setImageDrawable(img.getDrawable());
                            } else {
                                mNativeIcon.setVisibility(View.GONE);
                            }
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
                            if (images != null && !images.isEmpty()) {
                                mNativeBanner.setImageDrawable(images.get(0).getDrawable());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // FAN images are fetched by the SDK's own helper. The AdChoices slot is cleared
                // before the badge is added, so repeated shows do not stack badges. The five asset
                // views are registered as clickable within mLayoutAd.
                case FAN: {
                    FANNativeCalreVel fanNativeAd = (FANNativeCalreVel) ad;
                    NativeAd nativeAd = fanNativeAd.getNativeAd();
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mNativeIcon);
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), mNativeBanner);
                    mNativeBody.setText(nativeAd.getAdBody());
                    mNativeTitle.setText(nativeAd.getAdTitle());
                    mNativeCTA.setText(nativeAd.getAdCallToAction());

// Create the AdChoicesView
                    mNativeAdChoiceView.removeAllViews();
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    mNativeAdChoiceView.addView(adChoicesView);

// Register the ad's text, button and images to listen for clicks.
                    List<View> clickableViews = Arrays.asList(mNativeBody, mNativeTitle, mNativeCTA, mNativeBanner, mNativeIcon);
                    nativeAd.registerViewForInteraction(mLayoutAd, clickableViews);

                    break;
                }
                // YM images are loaded from URLs through ImageLoader, and the whole mLayoutAd
                // block is registered as the click area.
                case YM: {
                    YeahMobiNativeCalreVel yeahMobiNativeCalreVel = (YeahMobiNativeCalreVel) ad;
                    CTAdvanceNative ctAdvanceNative = yeahMobiNativeCalreVel.getCtAdvanceNative();
                    mNativeBody.setText(ctAdvanceNative.getDesc());
                    mNativeTitle.setText(ctAdvanceNative.getTitle());

                    mNativeCTA.setText(ctAdvanceNative.getButtonStr());

                    ImageLoader.with(context).load(ctAdvanceNative.getIconUrl()).into(mNativeIcon);
                    ImageLoader.with(context).load( ctAdvanceNative.getImageUrl()).into(mNativeBanner);

                    // Register the ad layout as the click area
                    ctAdvanceNative.registeADClickArea(mLayoutAd);

                    mNativeAdChoiceView.removeAllViews();
                    ImageView logoAD = new ImageView(context);
                    // The size is in raw pixels, not dp, so the AdChoices icon looks smaller on
                    // denser screens.
                    LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(30, 30);
                    logoAD.setLayoutParams(ps);
                    ImageLoader.with(context).load( ctAdvanceNative.getAdChoiceIconUrl()).into(logoAD);
                    mNativeAdChoiceView.addView(logoAD);
                    break;
                }
                // MVT registers mLayoutRoot rather than mLayoutAd, with the five asset views as
                // click targets. No AdChoices view is added for this channel.
                case MVT:{
                    MobVistaNativeCalreVel mobVistaNativeCalreVel = (MobVistaNativeCalreVel) ad;
                    MtgNativeHandler mMtgHandler = mobVistaNativeCalreVel.getMtgNativeHandler();
                    Campaign campaign = mobVistaNativeCalreVel.getCampaign();

                    mNativeBody.setText(campaign.getAppDesc());
                    mNativeTitle.setText(campaign.getAppName());
                    mNativeCTA.setText(campaign.getAdCall());
                    ImageLoader.with(context).load(campaign.getIconUrl()).into(mNativeIcon);
                    ImageLoader.with(context).load(campaign.getImageUrl()).into(mNativeBanner);
                    mMtgHandler.registerView(mLayoutRoot, Arrays.<View>asList(mNativeIcon, mNativeTitle, mNativeBanner, mNativeBody, mNativeCTA), campaign);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure partway through binding hides the whole ad area again, so a half-bound ad
            // is not shown.
            mLayoutRoot.setVisibility(View.GONE);
        }
    }


}

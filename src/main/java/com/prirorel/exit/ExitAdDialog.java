/*
 * Loads one native ad across several ad networks ahead of time, then shows it inside a full-screen
 * exit-confirmation dialog. loadAd builds per-network options from two config sources, hands them
 * to a MatrixNativeAd builder with a priority and a listener, stores the result in a static field
 * and starts loading. show later inflates a layout looked up by name, calls intAd to fill the ad
 * area from whatever that static field holds, and wires the cancel and quit buttons. loadAd must
 * run before show for an ad to appear; otherwise the ad area stays hidden.
 */
package com.prirorel.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

import java.util.Arrays;

public class ExitAdDialog {
    /**
     * Shared between loadAd and show. Each loadAd call replaces it, so show renders the most
     * recently started request, which may not have finished loading yet.
     */
    private static MatrixNativeAd matrixNativeAd;
    /**
     * Joins the network prefix and key with an underscore, e.g. getKey("gad",
     * "nt_dialog_exit_live") gives "gad_nt_dialog_exit_live", the key read from the config node.
     */
    private static String getKey(String network, String key) {
        return network + "_" + key;
    }

    /**
     * The listener below keeps the passed context for logging clicks, so that context stays
     * referenced for as long as the ad object does.
     */
    public static void loadAd(Context context) {

        RxConfigNode rxConfigAppNode1 = RxConfigApp.get().getNode1();
        ILoadConfigRepo loadConfigRepo = MngntApp.get().getConfig();

        // YeahMobi and MobVista take their unit ids and enabled flags from loadConfigRepo, while
        // AdMob and FAN read theirs from keys on the RxConfig node.
        YeahMobiNativeOptions yeahMobiNativeOptions = new YeahMobiNativeOptions.Builder()
                .setAdUnitId(loadConfigRepo.getYMNativeId())
                .setEnabled(loadConfigRepo.isLiveYMNative())
                .build();

        MobVistaNativeOptions mobVistaNativeOptions = new MobVistaNativeOptions.Builder()
                .setAdUnitId(loadConfigRepo.getMvtNativeId())
                .setEnabled(loadConfigRepo.isLiveMvtNativeId())
                .build();

        // Defaults to false, so a missing key leaves AdMob disabled; the FAN flag below follows
        // the same rule.
        boolean adMobNativeEnabled = rxConfigAppNode1.getBool(getKey("gad", "nt_dialog_exit_live"), false);
        AdMobNativeOptions adMobNativeOptions = new AdMobNativeOptions.Builder()
                .setEnabled(adMobNativeEnabled)
                .setAdUnitId(rxConfigAppNode1.getEString(getKey("gad", "nt_dialog_exit")))
                .build();

        boolean fanNativeEnabled = rxConfigAppNode1.getBool(getKey("fan", "nt_dialog_exit_live"), false);
        FANNativeOptions fanNativeOptions = new FANNativeOptions.Builder()
                .setEnabled(fanNativeEnabled)
                .setAdUnitId(rxConfigAppNode1.getEString(getKey("fan", "nt_dialog_exit")))
                .build();

        // The priority from loadConfigRepo is passed to the builder alongside each network's
        // options, which the builder uses when choosing among networks.
        MatrixNativeAd.Builder builder = new MatrixNativeAd.Builder(context).setAdPriority(loadConfigRepo.getAdPriority())
                .setYeahMobiOptions(yeahMobiNativeOptions)
                .setMobVistaOptions(mobVistaNativeOptions);

        // The cast brings the return value back to MatrixNativeAd.Builder so later calls stay on
        // that type; the return of setFANOptions is not kept, so FAN options apply only through
        // the builder object itself.
        builder = (MatrixNativeAd.Builder) builder.setAdMobOptions(adMobNativeOptions);
        builder.setFANOptions(fanNativeOptions);

        builder.setListener(new MatrixNativeAdListener() {
            @Override
            public void onAdImpression(GenericNativeAd ad) {
            }

            @Override
            public void onAdClicked(GenericNativeAd ad) {
                // Analytics errors are caught so a click never throws out of the listener.
                try {
                    FirebaseAnalytics.getInstance(context).logEvent("user_cl_ad_exit", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(GenericNativeAd ad) {
            }

            @Override
            public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String msg, int errorCode) {
            }
        });

        // load starts the request; show renders the ad only once isAdLoaded reports true at the
        // moment the dialog is built.
        matrixNativeAd = builder.build();
        matrixNativeAd.load();
    }

    /**
     * Resolves a view id by name at runtime; getIdentifier returns 0 when the name is not found in
     * this package.
     */
    private static int getId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /**
     * Only Activity contexts are handled, because the dialog needs an activity window and the quit
     * button finishes that activity; any other context returns silently.
     */
    public static void show(final Context context) {
        if (context instanceof Activity) {
        } else {
            return;
        }
        try {
            final Activity activity = (Activity) context;
            // Showing a dialog on a finishing or destroyed activity would fail, so the call stops
            // here and only logs.
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.i("RateMaker", "Activity Die!");
                return;
            }

            final String packageName = context.getPackageName();
            final Dialog dialog = new Dialog(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The layout is looked up by name and inflated without a parent; it becomes the
            // dialog's content further down.
            View rateLayout = layoutInflater.inflate(context.getResources().getIdentifier("xoxo_dl_ext_style_1", "layout", packageName), null, false);

            // The ad area is filled once, before the dialog appears, so an ad that finishes
            // loading after this point is not picked up by this dialog.
            intAd(context, rateLayout);

            // cancel
            (rateLayout.findViewById(context.getResources().getIdentifier("cancel_action", "id", packageName)))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                FirebaseAnalytics.getInstance(context).logEvent("user_cl_quit_cancel", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Cancel only closes the dialog and leaves the activity running.
                            dialog.cancel();
                        }
                    });

            (rateLayout.findViewById(context.getResources().getIdentifier("quit_action", "id", packageName)))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                FirebaseAnalytics.getInstance(context).logEvent("user_cl_quit", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Quit closes the dialog before finishing the activity, so the dialog
                            // is not left attached to a finishing window.
                            dialog.cancel();
                            activity.finish();
                        }
                    });

            // getWindow can return null, so the transparent background is set only when a window
            // exists; it lets the layout draw its own backdrop.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // requestWindowFeature must come before setContentView, otherwise Android throws an
            // AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rateLayout);
            // Back presses and outside taps do not dismiss the dialog, so only the cancel and quit
            // buttons close it.
            dialog.setCancelable(false);
            // Android SDK version >= 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, create() builds the dialog window before show() is called.
                dialog.create();
            }

            dialog.show();
            // Stretches the window to fill the screen; this is set after show() so the full-size
            // layout applies to the window that is now on screen.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("RateMaker", "Show rate dialog error!");
        }
    }

    /**
     * Binds the loaded ad's title, body, call to action and icon into the inflated views, then
     * registers clicks through that network's own API. The root is hidden first, so every early
     * return and failure leaves the ad area hidden.
     */
    private static void intAd(final Context context, View rateLayout) {
        ImageView mNativeIcon = rateLayout.findViewById(getId(context, "native_ad_icon"));
        TextView mNativeTitle = rateLayout.findViewById(getId(context, "native_ad_title"));
        TextView mNativeBody = rateLayout.findViewById(getId(context, "native_ad_body"));
        Button mNativeCTA = rateLayout.findViewById(getId(context, "native_cta"));
        LinearLayout mNativeAdChoiceView = rateLayout.findViewById(getId(context, "adchoice_view"));
        final LinearLayout mLayoutAd = rateLayout.findViewById(getId(context, "layout_ad"));
        final LinearLayout mLayoutRoot = rateLayout.findViewById(getId(context, "root_ad_view"));

        mLayoutRoot.setVisibility(View.GONE);

        try {
            // A missing ad object or an ad that has not loaded keeps the root hidden; only a
            // loaded ad makes it visible.
            if (matrixNativeAd != null && matrixNativeAd.getAd() != null) {
                if (!matrixNativeAd.isAdLoaded()) {
                    Log.i("RateMaker", "Ad is load fail");
                    return;
                }
                mLayoutRoot.setVisibility(View.VISIBLE);

                GenericNativeAd genericNativeAd = matrixNativeAd.getAd();
                // The ad is cast according to its channel. A channel not listed here leaves the
                // root visible with the layout's default content.
                switch (genericNativeAd.getChannel()) {
                    case FAN:

                        NativeAd fanNativeAd = ((FANNativeCalreVel) genericNativeAd).getNativeAd();
                        NativeAd.downloadAndDisplayImage(fanNativeAd.getAdIcon(), mNativeIcon);
                        mNativeBody.setText(fanNativeAd.getAdBody());
                        mNativeTitle.setText(fanNativeAd.getAdTitle());
                        mNativeCTA.setText(fanNativeAd.getAdCallToAction());

                        mNativeAdChoiceView.removeAllViews();
                        // The FAN AdChoices view replaces any earlier content in the ad choice
                        // container.
                        mNativeAdChoiceView.addView(new AdChoicesView(context, fanNativeAd, true));

                        // Makes the ad container and the four listed views respond as FAN ad click
                        // targets.
                        fanNativeAd.registerViewForInteraction(mLayoutAd, Arrays.asList(mNativeBody, mNativeTitle, mNativeCTA, mNativeIcon));
                        break;

                    case GAD:
                        AdMobNativeCalreVel adMobAd = (AdMobNativeCalreVel) genericNativeAd;
                        com.google.android.gms.ads.formats.NativeAd nativeAd = adMobAd.getNativeAd();
                        // AdMob delivers either a content ad, which shows a logo, or an
                        // app-install ad, which shows an icon; each needs its own ad view type.
                        if (nativeAd instanceof NativeContentAd) {
                            try {
                                NativeContentAdView adView = new NativeContentAdView(context);
                                NativeContentAd nativeContentAd = adMobAd.getNativeContentAd();
                                mNativeBody.setText(nativeContentAd.getBody());
                                mNativeTitle.setText(nativeContentAd.getHeadline());
                                mNativeCTA.setText(nativeContentAd.getCallToAction());
                                // Everything in the root is removed and replaced by the AdMob
                                // view. mLayoutAd is then detached from its parent before being
                                // added to adView, because a view with a parent cannot be added
                                // elsewhere and addView would throw IllegalStateException.
                                mLayoutRoot.removeAllViews();
                                mLayoutRoot.addView(adView);

                                adView.setNativeAd(nativeContentAd);
                                adView.setCallToActionView(mNativeCTA);
                                adView.setHeadlineView(mNativeTitle);
                                adView.setBodyView(mNativeBody);
                                adView.setLogoView(mNativeIcon);

                                ViewGroup adParentLayout = (ViewGroup) mLayoutAd.getParent();
                                if (adParentLayout != null) {
                                    adParentLayout.removeView(mLayoutAd);
                                }
                                adView.addView(mLayoutAd);

                                com.google.android.gms.ads.formats.NativeAd.Image image = nativeContentAd.getLogo();
                                // Without a logo image the icon view is hidden rather than left
                                // empty.
                                if (image != null) {
                                    mNativeIcon.setImageDrawable(image.getDrawable());
                                } else {
                                    mNativeIcon.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Errors in the content-ad branch are caught here, so the root
                                // stays visible even if binding fails partway.
                                e.printStackTrace();
                            }
                            // Returns directly, so the app-install check below never runs for a
                            // content ad.
                            return;
                        }

                        // This branch has no inner try, so its failures reach the outer catch,
                        // which hides the root.
                        if (nativeAd instanceof NativeAppInstallAd) {
                            NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                            NativeAppInstallAd nativeAppInstallAd = adMobAd.getNativeAppInstallAd();
                            mNativeBody.setText(nativeAppInstallAd.getBody());
                            mNativeTitle.setText(nativeAppInstallAd.getHeadline());
                            mNativeCTA.setText(nativeAppInstallAd.getCallToAction());
                            mLayoutRoot.removeAllViews();
                            mLayoutRoot.addView(adView);

                            adView.setNativeAd(nativeAppInstallAd);
                            adView.setCallToActionView(mNativeCTA);
                            adView.setHeadlineView(mNativeTitle);
                            adView.setBodyView(mNativeBody);
                            adView.setIconView(mNativeIcon);

                            ViewGroup adParentLayout = (ViewGroup) mLayoutAd.getParent();
                            if (adParentLayout != null) {
                                adParentLayout.removeView(mLayoutAd);
                            }
                            adView.addView(mLayoutAd);

                            com.google.android.gms.ads.formats.NativeAd.Image image = nativeAppInstallAd.getIcon();
                            if (image != null) {
                                mNativeIcon.setImageDrawable(image.getDrawable());
                            } else {
                                mNativeIcon.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case YM:
                        CTAdvanceNative ctAdvanceNative = ((YeahMobiNativeCalreVel) genericNativeAd).getCtAdvanceNative();
                        mNativeBody.setText(ctAdvanceNative.getDesc());
                        mNativeTitle.setText(ctAdvanceNative.getTitle());
                        mNativeCTA.setText(ctAdvanceNative.getButtonStr());
                        ImageLoader.with(context).load(ctAdvanceNative.getIconUrl()).into(mNativeIcon);
                        // Only mLayoutAd is registered as the YeahMobi click area, not the
                        // individual text and icon views.
                        ctAdvanceNative.registeADClickArea(mLayoutAd);
                        mNativeAdChoiceView.removeAllViews();
                        ImageView logoAD = new ImageView(context);
                        // The AdChoices image gets a fixed size of 30 by 30; LayoutParams values
                        // are in pixels, so its on-screen size depends on screen density.
                        logoAD.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                        ImageLoader.with(context).load(ctAdvanceNative.getAdChoiceIconUrl()).into(logoAD);
                        mNativeAdChoiceView.addView(logoAD);
                        break;

                    case MVT:
                        MobVistaNativeCalreVel mvtMatrix = (MobVistaNativeCalreVel) genericNativeAd;
                        MtgNativeHandler mtgNativeHandler = mvtMatrix.getMtgNativeHandler();
                        Campaign campaign = mvtMatrix.getCampaign();
                        mNativeBody.setText(campaign.getAppDesc());
                        mNativeTitle.setText(campaign.getAppName());
                        mNativeCTA.setText(campaign.getAdCall());
                        ImageLoader.with(context).load(campaign.getIconUrl()).into(mNativeIcon);
                        // Unlike FAN and YeahMobi, MobVista registers the whole root layout,
                        // together with the listed views and the campaign, as the click target.
                        mtgNativeHandler.registerView(mLayoutRoot, Arrays.asList(mNativeIcon, mNativeTitle, mNativeBody, mNativeCTA), campaign);

                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while binding hides the ad area so the dialog still shows without a
            // half-filled ad.
            e.printStackTrace();
            mLayoutRoot.setVisibility(View.GONE);
        }
    }
}

/*
 * Loads one native ad in the background and later shows it inside a quit dialog anchored to the
 * bottom of the screen. loadExitAd requests the ad when a config flag allows it and keeps the
 * result in a static field. showExitDialog inflates a layout found by name, measures the screen
 * into screenWidth, and calls populateNativeAd to bind the stored ad into that layout. Because the
 * ad and the width live in statics, the dialog shows whatever ad the latest load delivered, or an
 * empty ad area if none arrived.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import app.utils.PrefManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ExitAdDialog {
    /**
     * Shared between the loader callbacks and the dialog: set on a successful load, cleared on a
     * failed one, and read by isAdLoaded and populateNativeAd.
     */
    private static UnifiedNativeAd nativeAd;
    private static String tag = "ExitAdDialog";
    /**
     * Display width in pixels, recorded by showExitDialog before it populates the ad; keeps its
     * last value if measuring fails.
     */
    private static int screenWidth;

    public static void loadExitAd(Context context) {
        AdConfig adConfig = new AdConfigProvider(context).getConfig();
        // Nothing is requested unless the config's extra flag for this ad is on.
        if (!adConfig.isExtraEnabled("nt_exit_app_live")) {
            return;
        }

        // The unit id comes from config, and the built-in string is used only when config has no
        // value for the key.
        String adId = adConfig.getAdValueOrDefault("nt_exit_app", "Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzgxODEyNTEyMzk=");

        AdLoader adLoader = new AdLoader.Builder(context, adId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.i(tag, "onUnifiedNativeAdLoaded");
                        nativeAd = unifiedNativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Clearing here makes isAdLoaded report false after a failed request, even
                        // if an earlier ad had arrived.
                        nativeAd = null;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        PrefManager.setShowAdExitApp(true);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .build();

        AdRequest.Builder builder = new AdRequest.Builder();
        // Each id from DeviceUtils is registered as a test device before the request is built.
        for (String deviceId : DeviceUtils.getTestDevices(context)) {
            builder.addTestDevice(deviceId);
        }
        adLoader.loadAd(builder.build());
    }

    /**
     * Looks up a view id by resource name in the app's package; a name that matches nothing yields
     * 0 from getIdentifier.
     */
    private static int getViewId(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "id", context.getPackageName());
    }

    public static boolean isAdLoaded() {
        return nativeAd != null;
    }

    public static void showExitDialog(Context context) {
        // Only an Activity can host the dialog and be finished by the quit button, so any other
        // context returns at once.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            final Activity activity = (Activity) context;
            // A finishing or destroyed activity can no longer show a dialog, so both cases return
            // early.
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.i("RateMaker", "Activity Die!");
                return;
            }
            String packageName = context.getPackageName();
            final Dialog dialog = new Dialog(context);
            try {
                // Measured before populateNativeAd runs, because that method sizes the media area
                // from screenWidth.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String layout = "ex_ad_exit_view";
            // The layout is resolved by name at runtime, not through R, so a renamed layout shows
            // up as an exception caught below.
            View view = LayoutInflater.from(context).inflate(context.getResources()
                    .getIdentifier(layout, "layout", packageName), null, false);

            populateNativeAd(context, view);

            View btnQuit = view.findViewById(context.getResources().getIdentifier(
                    "tv_quit", "id", packageName));
            // Quitting both closes the dialog and finishes the host activity.
            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    activity.finish();
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Keys are not consumed, so Back dismisses the dialog because it is
                    // cancelable; the quit button also finishes the activity.
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {

                    }
                    return false;
                }
            });
            // Window size and gravity are set after show, so they apply to the window that now
            // exists; the dialog ends up full width, wrapping its content height, at the bottom
            // centre.
            dialog.show();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "Show rate dialog error!");
        }
    }

    /**
     * Binds the stored ad into the inflated layout. The media box is first sized to a 16:9 band
     * and both ad containers are emptied; with no ad the method stops there. Otherwise the text
     * fields get the ad's headline, body and call to action, and a MediaView fills the media box.
     * The existing content block is then moved into a UnifiedNativeAdView that knows those views,
     * and that ad view is placed in root_ad_view.
     */
    private static void populateNativeAd(Context context, View parent) {
        try {
            ImageView ivIcon = parent.findViewById(getViewId(context, "native_ad_icon"));
            LinearLayout lnMedia = parent.findViewById(getViewId(context, "native_layout_media"));
            TextView tvTitle = parent.findViewById(getViewId(context, "native_ad_title"));
            TextView tvBody = parent.findViewById(getViewId(context, "native_ad_body"));
            Button btnAction = parent.findViewById(getViewId(context, "native_cta"));
            RelativeLayout layoutContentAd = parent.findViewById(getViewId(context, "layout_content_ad"));
            LinearLayout rootAdView = parent.findViewById(getViewId(context, "root_ad_view"));

            // Integer math divides before multiplying: with screenWidth 1080, 1080 / 16 = 67 and
            // 67 * 9 = 603 pixels, a little under the exact 607.5.
            lnMedia.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 16 * 9));
            lnMedia.requestLayout();

            // Emptied before the null check, so with no ad both containers stay empty.
            lnMedia.removeAllViews();
            rootAdView.removeAllViews();

            if (nativeAd == null) {
                return;
            }
            tvTitle.setText(nativeAd.getHeadline());
            tvBody.setText(nativeAd.getBody());
            btnAction.setText(nativeAd.getCallToAction());

            UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            MediaView mediaView = new MediaView(context);
            lnMedia.addView(mediaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            NativeAd.Image icon = nativeAd.getIcon();
            // With no usable icon drawable, the icon view is hidden instead of being left blank.
            if (icon == null || icon.getDrawable() == null) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setImageDrawable(icon.getDrawable());
            }

            adView.setHeadlineView(tvTitle);
            adView.setMediaView(mediaView);
            adView.setCallToActionView(btnAction);
            adView.setBodyView(tvBody);
            adView.setIconView(ivIcon);
            adView.setNativeAd(nativeAd);

            // layout_content_ad already has a parent from inflation, and a view can have only one,
            // so it is detached before it goes under the ad view.
            ViewGroup parentView = (ViewGroup) layoutContentAd.getParent();
            if (parentView != null) {
                parentView.removeView(layoutContentAd);
            }
            adView.addView(layoutContentAd);
            rootAdView.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

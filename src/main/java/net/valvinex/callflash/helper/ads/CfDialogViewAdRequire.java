/*
 * Gates content behind a rewarded video ad in a dialog where the user taps watch or close.
 * Watching checks connectivity, logs a tracking event, and loads the reward loader stored under
 * RW_VIEW_THEME in CfEngine's ad configs while a spinner shows. The loader's callbacks pass the
 * rewarded and failed outcomes to OnAdListener and dismiss the dialog. dismiss destroys any loader
 * that was fetched. showAdOnly skips the prompt and starts the ad behind a spinner.
 */
package net.valvinex.callflash.helper.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Map;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.ads.CfAdPosition;
import net.valvinex.callflash.helper.CfLogUtils;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.ads.CallLibsRewardAdListener;
import net.valvinex.calllibs.ads.CallLibsRewardAdLoader;
import net.valvinex.calllibs.helper.CallLibsUtils;

public class CfDialogViewAdRequire extends AlertDialog implements View.OnClickListener {
    private ImageView ivDialogBanner;
    private View btViewAd, pgLoading, pgAdOnlyLoading, layoutDialog;
    private OnAdListener adListener;
    private boolean showAdOnly;
    private CallLibsRewardAdLoader rewardAdLoaderObj;

    public CfDialogViewAdRequire(Context context) {
        super(context);
        final Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * show() must come first, because it triggers onCreate, which binds the views used on the next
     * lines; before that, they are null.
     */
    public void showAdOnly() {
        this.showAdOnly = true;
        show();

        pgAdOnlyLoading.setVisibility(View.VISIBLE);
        layoutDialog.setVisibility(View.GONE);
        showAd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_watch_ad) {
            showAd();
        } else if (id == R.id.bt_close) {
            dismiss();
        }
    }

    public CfDialogViewAdRequire setAdListener(OnAdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calllibs_dialog_view_ad_require);

        bindViews();

        Glide.with(getContext())
                .load(R.drawable.cf_watch_ad_unlock_bg)
                .into(ivDialogBanner);
    }

    private void bindViews() {
        findViewById(R.id.bt_close).setOnClickListener(this);

        pgLoading = findViewById(R.id.pg_loading);
        btViewAd = findViewById(R.id.bt_watch_ad);
        btViewAd.setOnClickListener(this);
        layoutDialog = findViewById(R.id.layout_dialog);
        pgAdOnlyLoading = findViewById(R.id.pg_ad_only_loading);
        ivDialogBanner = findViewById(R.id.iv_dialog_banner);
    }

    private void showAd() {
        // With no connection, the dialog shows a toast and closes instead of loading, so ad-only
        // mode does not leave a bare spinner on screen.
        if (!CallLibsUtils.isConnected(getContext())) {
            CallLibsUtils.showToast(getContext(), R.string.cf_no_connect_to_internet_msg);
            dismiss();
            return;
        }
        CallLibs.get().getFirebaseTracker().logEvent("CLICK_VIEW_AD_UNLOCK_THEM");
        loadVideoRewardAd();
    }

    private void loadVideoRewardAd() {
        Map<CfAdPosition, Object> adConfigs = CfEngine.get().getAdConfigs();

        // A missing config or entry returns silently and leaves the dialog open.
        if (adConfigs == null ||
                !adConfigs.containsKey(CfAdPosition.RW_VIEW_THEME)) {
            return;
        }

        // The map holds Object values, so the entry is cast; a different loader type under this
        // key would throw ClassCastException.
        rewardAdLoaderObj =
                (CallLibsRewardAdLoader) adConfigs.get(CfAdPosition.RW_VIEW_THEME);

        if (rewardAdLoaderObj == null) {
            return;
        }

        // The button is disabled while loading so repeated taps cannot start a second load; each
        // callback below re-enables it or dismisses.
        pgLoading.setVisibility(View.VISIBLE);
        btViewAd.setClickable(false);

        rewardAdLoaderObj.load(new CallLibsRewardAdListener() {
            @Override
            public void onAdRewarded() {
                CfLogUtils.showMethodName();
                if (adListener != null) {
                    adListener.onAdRewarded();
                }
                CfDialogViewAdRequire.this.dismiss();
            }

            @Override
            public void onAdClosed() {
                CfLogUtils.showMethodName();
                // In ad-only mode there is no prompt to return to, so closing the ad ends the
                // dialog; otherwise the watch button works again.
                if (showAdOnly) {
                    dismiss();
                    return;
                }
                btViewAd.setClickable(true);
            }

            @Override
            public void onAdLoaded() {
                CfLogUtils.showMethodName();
                hideLoading();
                btViewAd.setClickable(true);
            }

            @Override
            public void onAdError(String error) {
                CfLogUtils.showMethodName();
                hideLoading();

                // The failure is reported before dismissal, and dismiss then destroys the loader.
                if (adListener != null) {
                    adListener.onAdLoadFailed();
                }
                btViewAd.setClickable(true);
                CfDialogViewAdRequire.this.dismiss();
            }
        });
    }

    private void hideLoading() {
        if (pgLoading != null) {
            pgLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Destroying here covers every exit path, since the close button, reward, error and back
        // press all end in dismiss.
        if (rewardAdLoaderObj != null) {
            rewardAdLoaderObj.destroy(getContext());
        }
    }

    public interface OnAdListener {
        void onAdRewarded();

        void onAdLoadFailed();
    }
}

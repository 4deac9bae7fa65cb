package net.valvinex.callflash.ads;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.helper.Utils;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

/**
 * Full-screen native ad shown between a tap on a theme in the list and its preview. The time of
 * the request is stored, so the list shows this screen again only after the configured cache
 * period, and the tapped theme is marked to open when the list resumes. Without an ad the screen
 * closes at once.
 */
public class CfViewThemeAdActivity extends AppCompatActivity {

    public interface OnAnimationFadeEnd {
        void onAnimationFadeStart();

        void onAnimationFadeEnd();
    }

    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_activity_native_ad);
        CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
        preferencesUtil.setTimeRequestViewTheme(System.currentTimeMillis());
        // Read back by CfThemeListView.onResumeForAd, which then opens the tapped theme.
        preferencesUtil.setOpenThemeActivity(true);

        View btClose = findViewById(R.id.bt_close);
        btClose.setVisibility(View.INVISIBLE);
        btClose.setOnClickListener(v -> finish());
        loadAd(CfEngine.get().getIdGadNativeViewTheme());
    }

    private void loadAd(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            finish();
            return;
        }
        new AdLoader.Builder(this, adUnitId)
                .forUnifiedNativeAd(this::showAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        finish();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void showAd(UnifiedNativeAd ad) {
        if (isFinishing()) {
            ad.destroy();
            return;
        }
        nativeAd = ad;
        UnifiedNativeAdView adView = findViewById(R.id.cf_ad_view);
        TextView tvHeadline = findViewById(R.id.cf_ad_headline);
        TextView tvBody = findViewById(R.id.cf_ad_body);
        Button btAction = findViewById(R.id.cf_ad_action);
        ImageView ivIcon = findViewById(R.id.cf_ad_icon);
        tvHeadline.setText(ad.getHeadline());
        tvBody.setText(ad.getBody());
        btAction.setText(ad.getCallToAction());
        NativeAd.Image icon = ad.getIcon();
        if (icon != null && icon.getDrawable() != null) {
            ivIcon.setImageDrawable(icon.getDrawable());
        }
        adView.setHeadlineView(tvHeadline);
        adView.setBodyView(tvBody);
        adView.setCallToActionView(btAction);
        adView.setIconView(ivIcon);
        adView.setMediaView((MediaView) findViewById(R.id.cf_ad_media));
        adView.setNativeAd(ad);
        findViewById(R.id.pg_loading).setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);

        View btClose = findViewById(R.id.bt_close);
        // The close button fades in a moment after the ad, and is clickable once it has.
        Utils.fadeInAnimation(1000, new OnAnimationFadeEnd() {
            @Override
            public void onAnimationFadeStart() {
                btClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationFadeEnd() {
            }
        }, btClose);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}

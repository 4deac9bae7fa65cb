package com.calrevel.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevel.R;
import com.calrevel.channel.admob.AdMobNativeCalreVel;
import com.calrevel.channel.fan.FANNativeCalreVel;
import com.calrevel.channel.mobvista.MobVistaNativeCalreVel;
import com.calrevel.channel.yeahmobi.YeahMobiNativeCalreVel;
import com.calrevel.nativead.template.util.DrawableUtil;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mintegral.msdk.out.Campaign;
import com.pridefen.ads.core.CTAdvanceNative;

import java.util.Arrays;
import java.util.List;

import unnamed.BaseBuilder;

/**
 * Shows a loaded native ad in the layout of a TemplateStyle: title, body, call to action, icon,
 * banner and AdChoices badge, styled by the TemplateStyle, with the network's click tracking
 * registered on them.
 */
public class MatrixNativeAdView extends FrameLayout {

    private TextView titleView;
    private TextView bodyView;
    private Button ctaView;
    private ImageView iconView;
    private ImageView bannerView;
    private ImageView adChoiceView;

    public MatrixNativeAdView(Context context) {
        super(context);
    }

    public MatrixNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces what the view shows with the given ad. Channels without a renderer leave the
     * template's placeholders.
     */
    void showNativeAd(GenericNativeAd ad, TemplateStyle style, MatrixNativeAdViewOptions options,
                      MatrixNativeAdViewListener imageLoader) {
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(style.getResId(), this, false);
        titleView = root.findViewById(R.id.native_ad_title);
        bodyView = root.findViewById(R.id.native_ad_body);
        ctaView = root.findViewById(R.id.native_cta);
        iconView = root.findViewById(R.id.native_ad_icon);
        bannerView = root.findViewById(R.id.native_ad_banner);
        adChoiceView = root.findViewById(R.id.adchoice_view);
        applyStyle(style, root);

        View content = root;
        switch (ad.getChannel()) {
            case GAD:
                content = bindAdMob((AdMobNativeCalreVel) ad, root);
                break;
            case FAN:
                bindFan((FANNativeCalreVel) ad, root);
                break;
            case YM:
                bindYeahMobi((YeahMobiNativeCalreVel) ad, root, imageLoader);
                break;
            case MVT:
                bindMobVista((MobVistaNativeCalreVel) ad, root, imageLoader);
                break;
            default:
                break;
        }
        addView(content, layoutParams(options));
    }

    private void applyStyle(TemplateStyle style, View root) {
        Context context = getContext();
        root.setBackgroundColor(style.getBackgroundColor(context));
        titleView.setTextColor(style.getTitleColor(context));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize(context));
        titleView.setTypeface(null, style.getTitleTextStyle());
        bodyView.setTextColor(style.getBodyColor(context));
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getBodyTextSize(context));
        ctaView.setTextColor(style.getCtaTextColor(context));
        ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getCtaSize(context));
        ctaView.setAllCaps(style.isCtaAllCap());
        // The corner is in dp.
        float corner = style.getCtaCorner() * getResources().getDisplayMetrics().density;
        ctaView.setBackground(DrawableUtil.makeSelector(style.getCtaBackground(context), corner));
    }

    private LayoutParams layoutParams(MatrixNativeAdViewOptions options) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BaseBuilder<?> viewOptions = options != null ? options.getAdViewOptions() : null;
        if (viewOptions != null) {
            if (viewOptions.hasWidth()) {
                params.width = viewOptions.getWidth();
            }
            if (viewOptions.hasHeight()) {
                params.height = viewOptions.getHeight();
            }
            if (viewOptions.hasGravity()) {
                params.gravity = viewOptions.getGravity();
            }
        }
        return params;
    }

    /**
     * AdMob tracks clicks only on asset views inside its own ad view, so the template goes into a
     * NativeContentAdView or NativeAppInstallAdView, which is returned in its place. AdMob draws
     * its own AdChoices badge.
     */
    private View bindAdMob(AdMobNativeCalreVel ad, View root) {
        hide(adChoiceView);
        NativeAd nativeAd = ad.getNativeAd();
        if (nativeAd instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;
            setTexts(contentAd.getHeadline(), contentAd.getBody(), contentAd.getCallToAction());
            setImage(iconView, contentAd.getLogo());
            setImage(bannerView, firstImage(contentAd.getImages()));

            NativeContentAdView adView = new NativeContentAdView(getContext());
            adView.addView(root);
            adView.setHeadlineView(titleView);
            adView.setBodyView(bodyView);
            adView.setCallToActionView(ctaView);
            adView.setLogoView(iconView);
            adView.setImageView(bannerView);
            adView.setNativeAd(contentAd);
            return adView;
        }
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
            setTexts(appInstallAd.getHeadline(), appInstallAd.getBody(), appInstallAd.getCallToAction());
            setImage(iconView, appInstallAd.getIcon());
            setImage(bannerView, firstImage(appInstallAd.getImages()));

            NativeAppInstallAdView adView = new NativeAppInstallAdView(getContext());
            adView.addView(root);
            adView.setHeadlineView(titleView);
            adView.setBodyView(bodyView);
            adView.setCallToActionView(ctaView);
            adView.setIconView(iconView);
            adView.setImageView(bannerView);
            adView.setNativeAd(appInstallAd);
            return adView;
        }
        return root;
    }

    private void bindFan(FANNativeCalreVel ad, View root) {
        com.facebook.ads.NativeAd nativeAd = ad.getNativeAd();
        setTexts(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction());
        if (nativeAd.getAdIcon() != null) {
            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
        }
        if (bannerView != null && nativeAd.getAdCoverImage() != null) {
            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), bannerView);
        }
        // FAN brings its own AdChoices view, which takes the badge's place.
        if (adChoiceView != null) {
            ViewGroup parent = (ViewGroup) adChoiceView.getParent();
            int index = parent.indexOfChild(adChoiceView);
            parent.removeView(adChoiceView);
            parent.addView(new AdChoicesView(getContext(), nativeAd, true), index, adChoiceView.getLayoutParams());
        }
        nativeAd.registerViewForInteraction(root, clickableViews());
    }

    private void bindYeahMobi(YeahMobiNativeCalreVel ad, View root, MatrixNativeAdViewListener imageLoader) {
        CTAdvanceNative nativeAd = ad.getCtAdvanceNative();
        setTexts(nativeAd.getTitle(), nativeAd.getDesc(), nativeAd.getButtonStr());
        if (imageLoader != null) {
            if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                imageLoader.loadIcon(nativeAd.getIconUrl(), iconView);
            }
            if (bannerView != null && !TextUtils.isEmpty(nativeAd.getImageUrl())) {
                imageLoader.loadBanner(nativeAd.getImageUrl(), bannerView);
            }
            if (adChoiceView != null && !TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
                imageLoader.loadAdChoice(nativeAd.getAdChoiceIconUrl(), adChoiceView);
            }
        }
        nativeAd.registeADClickArea(root);
    }

    private void bindMobVista(MobVistaNativeCalreVel ad, View root, MatrixNativeAdViewListener imageLoader) {
        hide(adChoiceView);
        Campaign campaign = ad.getCampaign();
        setTexts(campaign.getAppName(), campaign.getAppDesc(), campaign.getAdCall());
        if (imageLoader != null) {
            if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                imageLoader.loadIcon(campaign.getIconUrl(), iconView);
            }
            if (bannerView != null && !TextUtils.isEmpty(campaign.getImageUrl())) {
                imageLoader.loadBanner(campaign.getImageUrl(), bannerView);
            }
        }
        if (ad.getMtgNativeHandler() != null) {
            ad.getMtgNativeHandler().registerView(root, clickableViews(), campaign);
        }
    }

    /**
     * An empty call to action keeps the template's default label.
     */
    private void setTexts(CharSequence title, CharSequence body, CharSequence callToAction) {
        titleView.setText(title);
        bodyView.setText(body);
        if (!TextUtils.isEmpty(callToAction)) {
            ctaView.setText(callToAction);
        }
    }

    private List<View> clickableViews() {
        return Arrays.asList(titleView, bodyView, ctaView, iconView);
    }

    private static NativeAd.Image firstImage(List<NativeAd.Image> images) {
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    private static void setImage(ImageView view, NativeAd.Image image) {
        if (view == null || image == null) {
            return;
        }
        Drawable drawable = image.getDrawable();
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }
}

/*
 * A card header for the theme list that holds a permission prompt, a native ad slot and a
 * horizontal category list. load shows the prompt when required permissions are missing. If
 * online, it takes the native loader under NT_HOME from CfEngine's ad configs and either reloads
 * an already loaded ad or loads one into layoutAd, showing or hiding the slot by the result.
 * showThemeCategory builds the adapter that reloadThemeCategory later refreshes, so it must run
 * first.
 */
package net.valvinex.callflash.helper.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.ads.CfAdPosition;
import net.valvinex.callflash.theme.CfThemeCategoryAdapter;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.ads.CallLibsAdListener;
import net.valvinex.calllibs.ads.CallLibsNativeAdLoader;
import net.valvinex.calllibs.data.CallLibsDataBean;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.view.CallLibsRequestNecessaryPermissionView;

public class CfThemeViewHeader extends CardView {
    /**
     * One minute in milliseconds (60 × 1000 = 60000), the minimum gap isReadyForReload needs since
     * the last recorded home request.
     */
    private static final int TIME_READY_TO_RELOAD = 60 * 1000;
    private CallLibsNativeAdLoader nativeAdLoaderObj;
    CardView layoutAd;
    RecyclerView rvThemeCategory;
    ViewGroup layoutRequestPermission;
    private CfThemeCategoryAdapter themeCategoryAdapter;
    private CfThemeCategoryAdapter.ThemeCategorySelectedListener categorySelectedListener;

    public CfThemeViewHeader(Context context) {
        super(context);
        init();
    }

    private void init() {
        setCardElevation(0);
        setRadius(CallLibsUtils.dimenToPixel(getContext(), R.dimen.cf_dp3));
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.calllibs_view_theme_header, this);

        // The header background is set only when the wallet module is present.
        if (CallLibs.isWalletEnable()) {
            inflate.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cf_theme_home_bg));
        }

        layoutRequestPermission = inflate.findViewById(R.id.layout_request_permission);
        layoutAd = inflate.findViewById(R.id.layout_ad);
        rvThemeCategory = inflate.findViewById(R.id.rv_theme_category);
        // The enable button calls onRequestPermission, which is empty here, so a subclass must
        // override it for the tap to do anything.
        inflate.findViewById(R.id.bt_enable).setOnClickListener(v -> onRequestPermission());
    }

    public void load() {
        // The prompt is only made visible here; hiding it is left to hidePermissionView.
        if (!CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
            layoutRequestPermission.setVisibility(View.VISIBLE);
        }

        // When offline, the ad slot is collapsed and no loader is touched.
        if (!CallLibsUtils.isConnected(getContext())) {
            hideAdView();
            return;
        }

        Map<CfAdPosition, Object> adConfigs = CfEngine.get().getAdConfigs();
        if (adConfigs == null ||
                !adConfigs.containsKey(CfAdPosition.NT_HOME)) {
            return;
        }
        nativeAdLoaderObj =
                (CallLibsNativeAdLoader) adConfigs.get(CfAdPosition.NT_HOME);
        if (nativeAdLoaderObj == null) {
            return;
        }
        // A loader that already holds an ad goes through reload rather than a fresh load with new
        // callbacks.
        if (isAdLoaded()) {
            nativeAdLoaderObj.reload();
            return;
        }

        nativeAdLoaderObj.load(layoutAd, new CallLibsAdListener() {
            @Override
            public void onAdLoaded() {
                showAdView();
            }

            @Override
            public void onAdError(String error) {
                hideAdView();
            }
        });
    }

    public void hideAdView() {
        if (layoutAd != null) {
            layoutAd.setUseCompatPadding(false);
            layoutAd.setVisibility(View.GONE);
        }
    }

    private void showAdView() {
        if (layoutAd != null) {
            layoutAd.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        if (nativeAdLoaderObj != null) {
            nativeAdLoaderObj.destroy();
        }
    }

    public boolean isReadyForReload() {
        long timeRequestHomeCallFlash = CallLibsPreferencesUtil.get().getTimeRequestHomeCallFlash();
        // A stored time of zero or less means no request was recorded, which counts as ready.
        if (timeRequestHomeCallFlash <= 0) {
            return true;
        }
        // Ready once at least 60000 ms have passed: a request 59999 ms ago gives false, and one
        // 60000 ms ago gives true.
        return !(System.currentTimeMillis() - CallLibsPreferencesUtil.get().getTimeRequestHomeCallFlash()
                < TIME_READY_TO_RELOAD);
    }

    protected void onRequestPermission() {

    }

    public void hidePermissionView() {
        if (layoutRequestPermission != null) {
            layoutRequestPermission.setVisibility(View.GONE);
        }
    }

    public boolean isAdLoaded() {
        // False until load has fetched a loader from the configs.
        return nativeAdLoaderObj != null && nativeAdLoaderObj.isAdLoaded();
    }

    public void reloadAd() {
        if (nativeAdLoaderObj != null) {
            nativeAdLoaderObj.reload();
        }
    }

    public void showThemeCategory(CallLibsDataBean dataBean) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvThemeCategory.setLayoutManager(layoutManager);

        themeCategoryAdapter = new CfThemeCategoryAdapter(dataBean);
        // Each new adapter gets the listener at creation, so setCategorySelectedListener must be
        // called before showThemeCategory to take effect.
        themeCategoryAdapter.setThemeCategorySelectedListener(categorySelectedListener);
        rvThemeCategory.setAdapter(themeCategoryAdapter);
    }

    public void reloadThemeCategory(CallLibsDataBean dataBean) {
        // Does nothing until showThemeCategory has created the adapter.
        if (themeCategoryAdapter == null) {
            return;
        }

        themeCategoryAdapter.reloadData(dataBean);
    }

    public CfThemeViewHeader setCategorySelectedListener(CfThemeCategoryAdapter.ThemeCategorySelectedListener categorySelectedListener) {
        this.categorySelectedListener = categorySelectedListener;
        return this;
    }

    public boolean isPermissionViewVisible() {
        return layoutRequestPermission != null &&
                layoutRequestPermission.getVisibility() == VISIBLE;
    }
}

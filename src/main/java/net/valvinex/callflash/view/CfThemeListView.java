/*
 * Hosts the home theme grid, a FrameLayout that builds a two-column list once storage access is
 * granted. The list has a header for ads and categories, loads theme data, and sends each tap to
 * an ad screen, a rewarded-ad dialog or the theme activity. The host activity calls onCreated or
 * setActivity, then forwards onResume, onPause, onStop, onDestroy and onRequestPermissionsResult.
 * A permission dialog is built once and reused; its grant and dismiss callbacks restart the
 * phone-state service and push call-screen state to the CfSettingStatusChange listener, while
 * onResume pushes flash and default-dialer state. EventBus handlers only record flags and themes,
 * which onResume then reads.
 */
package net.valvinex.callflash.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.activity.CfThemeActivity;
import net.valvinex.callflash.ads.CfViewThemeAdActivity;
import net.valvinex.callflash.event.CfAppMessageEvent;
import net.valvinex.callflash.helper.CfConsts;
import net.valvinex.callflash.helper.CfLogUtils;
import net.valvinex.callflash.helper.CfPermissionUtil;
import net.valvinex.callflash.helper.ads.CfDialogViewAdRequire;
import net.valvinex.callflash.helper.ads.CfThemeViewHeader;
import net.valvinex.callflash.helper.recyclerviewheader.CfSmartRecyclerAdapter;
import net.valvinex.callflash.theme.CfThemeAdapter;
import net.valvinex.callflash.theme.CfThemeItemDecoration;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsWalletRef;
import net.valvinex.calllibs.ads.CallLibsRewardAdLoader;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsDataBean;
import net.valvinex.calllibs.data.CallLibsThemeCategory;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.event.CallLibsAppMessageEvent;
import net.valvinex.calllibs.event.CallLibsCallFlashFeatureStateChangeEvent;
import net.valvinex.calllibs.event.CallLibsDefaultDialerStatusChangeEvent;
import net.valvinex.calllibs.helper.CallLibsDefaultDialerUtil;
import net.valvinex.calllibs.helper.CallLibsDeviceScreen;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;
import net.valvinex.calllibs.view.CallLibsRequestNecessaryPermissionView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.PermissionAllowListener;
import unnamed.PermissionOptions;
import unnamed.PermissionRequester;
import unnamed.PermissionResultHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the adapter's permission callback, so theme items can open the same permission dialog
 * through onRequestPermission.
 */
public class CfThemeListView extends FrameLayout implements CfConsts, CfThemeAdapter.PermissionRequestListener {

    /**
     * Request codes given to the permission requester; onRequestPermissionsResult uses the camera
     * and storage codes to choose which PermissionOptions callback gets the result.
     */
    private static final int RQC_CAMERA_PERMISSION = 2012;
    private static final int RQC_REQUEST_DEFAULT_CALLER_FIRST_TIME = 32132;
    private static final int RQC_STORAGE_PERMISSION = 32134;

    /**
     * Category whose themes the adapter shows. It is set to "all" once the data has categories,
     * and is compared case-insensitively so that picking the current category again does nothing.
     */
    private String currentCategoryId;
    private PermissionOptions permissionOptions;

    private RecyclerView rvTheme;
    private CfThemeAdapter themeAdapter;
    /**
     * Theme picked by the last tap. It is handed to CfThemeActivity.open and set to null right
     * after, so it only means something between a tap and the launch.
     */
    private CallLibsThemesItem themeBeanSelected;
    private CallLibsDataBean dataBean;
    /**
     * Set by a MY_THEME_CHANGED event after data has loaded; onResume then refreshes the header's
     * categories after a delay.
     */
    private boolean myThemeChanged;
    /**
     * Last theme reported by COMPLETE_DOWNLOAD_RESOURCE; onResume uses it to update the my-theme
     * data when the wallet feature is off.
     */
    private CallLibsThemesItem themeDownloaded;
    private CallLibsRewardAdLoader rwViewThemeAdObj;
    private CfThemeViewHeader themeViewHeader;

    private CfSettingStatusChange settingStatusChangeListener;
    private CallLibsRequestNecessaryPermissionView requestNecessaryPermissionView;
    /**
     * Built by the first onRequestPermission call and reused after that; being non-null is what
     * makes later calls skip building it again.
     */
    private Dialog materialDialog;
    private Activity activity;
    /**
     * Ensures onResume builds the list only once, on the first resume that finds storage granted.
     */
    private boolean listThemeShown;
    /**
     * Read from the launch intent's permission_first_time extra, which defaults to true when an
     * intent is given; with no intent it stays false. It decides whether the first-run permission
     * and default-dialer prompts run.
     */
    private boolean requestPermissionFirstTime;
    /**
     * Set while a default-dialer request is pending, and while this or the reset flag is true
     * onResume skips ad reloading. Both flags are cleared at the end of onResume, which is only
     * reached once the permission view exists.
     */
    private boolean changeDefaultDialerAppRequest;
    private boolean resetDefaultDialerAppRequest;
    /**
     * Limits the default-caller prompt to one showing per view instance.
     */
    private boolean hasRequestDialerOnPermissionRejected;
    /**
     * True while a storage request is in progress, so onResume does not start a second one. It is
     * cleared on deny, on closing the settings dialog, on allow and in onStop.
     */
    private boolean hasRequestWriteStoragePermission;
    private PermissionOptions storagePermissionOptions;

    /**
     * Callbacks that let the host keep its settings switches in line with feature states this view
     * changes or detects.
     */
    public interface CfSettingStatusChange {
        void onCallFlashStatusChanged(boolean enable);

        void onCallDefaultDialerStatusChanged(boolean isDefaultDialer);

        void onCallScreenStatusChanged(boolean enable);

    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void addSettingChangeListener(CfSettingStatusChange settingStatusChange) {
        settingStatusChangeListener = settingStatusChange;
    }

    public CfThemeListView(Context context) {
        super(context);
    }

    public CfThemeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CfThemeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this for chaining; onCreated replaces the value when its context is an Activity.
     */
    public CfThemeListView setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Registers with EventBus only once and always attaches the inflated layout. Only when storage
     * is already granted does it go on to start the phone-state service and run the default-caller
     * check for first-time launches below Android Q. Without storage the list is built later, from
     * onResume.
     */
    public void onCreated(Context context, @Nullable Intent data) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Inflated without attaching, so each exit path can add it explicitly with addView.
        View view = LayoutInflater.from(context).inflate(R.layout.cf_view_theme_list, this, false);
        rvTheme = view.findViewById(R.id.rv_theme);

        if (data != null) {
            requestPermissionFirstTime = data.getBooleanExtra("permission_first_time", true);
        }
        CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
        View viewContainer = view.findViewById(R.id.theme_list_container);
        if (CallLibs.isWalletEnable())
            viewContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.cf_theme_home_bg));
        // This early return leaves the list empty; onResume sees the missing permission and starts
        // the storage request.
        if (!CfPermissionUtil.isStoragePermissionAllowed(context)) {
            addView(view);
            return;
        }
        // Start service
        if (preferencesUtil.isEnableCallScreen() || preferencesUtil.isEnableFlashLight() || (CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext()) && preferencesUtil.isEnableCallEndDialog()) || CallLibs.isCallRecorederEnable()) {
            // The service is started if any feature that needs call state is on: call screen,
            // flash, call recording, or the end-of-call dialog, which also needs the necessary
            // permissions granted.
            CallLibsPhoneStateService.start(getContext());
        }
        // Lần đầu request quyền vào màn hình thì mới request trượng hợp nếu chưa đc set
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && requestPermissionFirstTime) {
            // The listener only receives this if addSettingChangeListener was called before
            // onCreated. If the app is not the default caller, the prompt runs only when the
            // necessary permissions are already granted.
            if (CallLibsCallUtils.appIsDefaultCaller(getContext())) {
                if (settingStatusChangeListener != null) {
                    settingStatusChangeListener.onCallDefaultDialerStatusChanged(true);
                }
            } else {
                requestDefaultDialerIfNeed();
            }
        }
        addView(view);
    }

    /**
     * Needs an activity to host the system dialog. Without one nothing is requested and the flag
     * stays false, so the next onResume tries again. Denying, or closing the settings dialog,
     * finishes the activity, so the screen is not left open without storage access.
     */
    private void requestStoragePermission() {
        if (activity == null) return;
        hasRequestWriteStoragePermission = true;
        storagePermissionOptions = new PermissionOptions()
                .setPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(new PermissionAllowListener() {
                    @Override
                    public void onDontAskAgain() {
                        super.onDontAskAgain();
                    }

                    @Override
                    public void onCloseSettingDialog() {
                        hasRequestWriteStoragePermission = false;
                        if (activity != null) activity.finish();
                    }

                    @Override
                    public void onAllow() {
                        onStoragePermissionAllowed();
                    }

                    @Override
                    public void onDeny() {
                        hasRequestWriteStoragePermission = false;
                        if (activity != null) activity.finish();
                    }
                });
        new PermissionRequester(storagePermissionOptions)
                .requestPermission(activity, RQC_STORAGE_PERMISSION);
    }

    /**
     * Builds the list, then runs the first-run flow. When the launch is not a first time, it only
     * logs the first open. Otherwise it sets the call-screen default and then makes sure the
     * permission dialog exists, showing it at once only if necessary permissions are still
     * missing.
     */
    private void onStoragePermissionAllowed() {
        CfLogUtils.showMethodName();
        listThemeShown = true;
        hasRequestWriteStoragePermission = false;
        showListTheme();
        if (!requestPermissionFirstTime) {
            CallLibsPreferencesUtil.get().logFirstTimeOpenApp();
            return;
        }
        // requestPermissionIfNeed reads isFirstTimeOpenApp, so it is called before the first open
        // is logged. It is skipped when call recording is enabled.
        if (!CallLibs.isCallRecorederEnable()) {
            requestPermissionIfNeed(CallLibsPreferencesUtil.get());
        }
        CallLibsPreferencesUtil.get().logFirstTimeOpenApp();
        onRequestPermission(true, !CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext()));
    }

    /**
     * Without the necessary permissions nothing is prompted here; below Q the permission dialog's
     * dismiss listener asks for the role instead.
     */
    private void requestDefaultDialerIfNeed() {
        if (CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
            showRequestDefaultCallerIfNeed();
        }
    }

    /**
     * Handler for the call-screen switch. Turning it on without permissions opens the permission
     * dialog and leaves the preference unchanged. Otherwise the preference is set to true only if
     * checked with permissions granted, and the stored value is sent back so the switch shows what
     * was saved.
     */
    public void requestEnableCallScreenFeature(Context context, boolean isChecked) {
        if (isChecked && !CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(context)) {
            onRequestPermission(true, true);
            return;
        }
        CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
        if (isChecked && CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(context)) {
            preferencesUtil.enableCallScreen(true);
        } else {
            preferencesUtil.enableCallScreen(false);
        }
        if (settingStatusChangeListener != null) {
            settingStatusChangeListener.onCallScreenStatusChanged(preferencesUtil.isEnableCallScreen());
        }
    }

    /**
     * Both the dialog's dismiss listener and the first-run path call this; the flag lets only the
     * first call prompt.
     */
    private void showRequestDefaultCallerIfNeed() {
        if (hasRequestDialerOnPermissionRejected) return;
        CallLibsDefaultDialerUtil.showRequestDefaultCallerIfNeed(activity);
        hasRequestDialerOnPermissionRejected = true;
    }

    /**
     * Sets up the adapter, header and scroll handling, then fetches data in the background. The
     * adapter stays empty until onSuccess calls initViews; on error only a log line is written.
     */
    private void showListTheme() {
        themeAdapter = new CfThemeAdapter(getContext());
        themeAdapter.setViewThemeListener(new CfThemeAdapter.ViewThemeListener() {
            @Override
            public void onViewTheme(CallLibsThemesItem themeBean) {
                CallLibs.get().getFirebaseTracker().logEvent("CLICK_HOME_VIEW_THEME");

                themeBeanSelected = themeBean;
                if (!CallLibsUtils.isConnected(getContext())) {
                    openThemeActivity();
                    return;
                }
                CallLibsPreferencesUtil.get().countViewThemeFromHome();
                CallLibsPreferencesUtil prefs = CallLibsPreferencesUtil.get();
                if (System.currentTimeMillis() - prefs.getTimeRequestViewTheme() > TimeUnit.SECONDS.toMillis(Long.parseLong(CfEngine.get().getTimeCacheRequestNativeSaveContact())) && CallLibsUtils.isConnected(getContext())) {
                    getContext().startActivity(new Intent(getContext(), CfViewThemeAdActivity.class));
                } else {
                    openThemeActivity();
                }
            }

            @Override
            public void onViewAdRequire(CallLibsThemesItem themeBean) {
                themeBeanSelected = themeBean;
                doOnViewAdRequire();
            }
        });

        rvTheme.setNestedScrollingEnabled(false);
        rvTheme.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        CfSmartRecyclerAdapter smartRecyclerAdapter = new CfSmartRecyclerAdapter(themeAdapter);

        // Init Theme View Header here
        themeViewHeader = new CfThemeViewHeader(getContext()) {
            @Override
            public void onRequestPermission() {
                CfThemeListView.this.onRequestPermission(true, true);
            }
        };
        // Wrapped so that an ad loading failure does not stop the adapter from being attached
        // below.
        try {
            if (themeViewHeader.isReadyForReload()) {
                // Init native ad
                themeViewHeader.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        smartRecyclerAdapter.setHeaderView(themeViewHeader);

        rvTheme.setAdapter(smartRecyclerAdapter);
        int horizontalPadding = CallLibsDeviceScreen.getDensity(getContext(), 10);
        int verticalPadding = CallLibsDeviceScreen.getDensity(getContext(), 5f);
        rvTheme.addItemDecoration(new CfThemeItemDecoration(verticalPadding, horizontalPadding, verticalPadding));
        // Calls reloadItem4 only when the list comes to rest, not on every scroll step.
        rvTheme.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    themeAdapter.reloadItem4();
                }
            }
        });

        CallLibDataParser.fetchTokenAndData(getContext(), new CallLibDataParser.FetchDataListener() {
            @Override
            public void onSuccess(CallLibsDataBean data) {
                super.onSuccess(data);
                CfLogUtils.logD("onSuccess");
                dataBean = data;
                initViews();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                CfLogUtils.logD("onError");
            }
        });
    }

    /**
     * Runs from the data callback and shows every theme first; later picks in the header's
     * category picker swap the adapter data. With no categories currentCategoryId stays null, and
     * equalsIgnoreCase(null) is false, so any pick is then applied.
     */
    private void initViews() {
        List<CallLibsThemeCategory> categories = dataBean.getCategories();
        if (categories != null && !categories.isEmpty()) {
            currentCategoryId = "all";
        }

        themeViewHeader.setCategorySelectedListener((categoryId, themeBeans) -> {
            if (categoryId.equalsIgnoreCase(currentCategoryId)) {
                return;
            }
            CallLibs.get().getFirebaseTracker().logEvent("THEME_CAT_" + categoryId + "_SELECTED".toUpperCase(Locale.US));
            themeAdapter.setData(themeBeans);
            currentCategoryId = categoryId;
        }).showThemeCategory(dataBean);

        themeAdapter.setData(dataBean.getThemeBeans());
        // Posted to the view's message queue so reloadItem4 runs after this callback returns, not
        // inside the setData update.
        rvTheme.post(() -> themeAdapter.reloadItem4());
    }

    /**
     * Offline it shows a toast and opens nothing. Online, the dialog opens the theme both when the
     * reward is earned and when the ad fails to load, so a failed ad never blocks the theme.
     */
    private void doOnViewAdRequire() {
        if (!CallLibsUtils.isConnected(getContext())) {
            Toast.makeText(getContext(), R.string.cf_no_connect_to_internet_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new CfDialogViewAdRequire(getContext()).setAdListener(new CfDialogViewAdRequire.OnAdListener() {
            @Override
            public void onAdLoadFailed() {
                openThemeActivity();
            }

            @Override
            public void onAdRewarded() {
                openThemeActivity();
            }
        }).show();
    }

    /**
     * Clears the selection and the open-theme flag after launching, so onResumeForAd does not open
     * the same theme a second time.
     */
    private void openThemeActivity() {
        CfThemeActivity.open(getContext(), themeBeanSelected);
        FirebaseAnalytics.getInstance(getContext()).logEvent("click_view_theme_activity", new Bundle());
        themeBeanSelected = null;
        CallLibsPreferencesUtil.get().setOpenThemeActivity(false);
    }

    /**
     * Must be forwarded from the host activity. Camera and storage codes go to their option
     * callbacks, and every result, whatever its code, is also passed to the permission view so it
     * can handle its own requests.
     */
    public void onRequestPermissionsResult(Activity ctx, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RQC_CAMERA_PERMISSION && permissionOptions != null) {
            // This way, you will handle the Granted and Denied operation according to your PermissionOptions
            PermissionResultHandler.handleResult(ctx, permissions, grantResults, permissionOptions.getCallback());
        } else if (requestCode == RQC_STORAGE_PERMISSION) {
            if (storagePermissionOptions != null) {
                // This way, you will handle the Granted and Denied operation according to your PermissionOptions
                PermissionResultHandler.handleResult(ctx, permissions, grantResults, storagePermissionOptions.getCallback());
            }
        }
        if (requestNecessaryPermissionView != null) {
            requestNecessaryPermissionView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On the first open, the call-screen preference is set to whether the necessary permissions
     * are granted, and the dialog is shown at once only when they are missing. On later opens the
     * dialog is only built, not shown.
     */
    private void requestPermissionIfNeed(CallLibsPreferencesUtil preferencesUtil) {
        boolean requestNativeAdAfterAllow = false;
        if (preferencesUtil.isFirstTimeOpenApp()) {
            if (CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
                preferencesUtil.enableCallScreen(true);
            } else {
                preferencesUtil.enableCallScreen(false);
                requestNativeAdAfterAllow = true;
            }
        }
        onRequestPermission(true, requestNativeAdAfterAllow);
    }

    /**
     * Unregisters from EventBus first; the ad cleanup that follows is wrapped so a failure there
     * is only printed.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            if (rwViewThemeAdObj != null) {
                rwViewThemeAdObj.destroy(getContext());
                rwViewThemeAdObj = null;
            }
            if (themeViewHeader != null){
                themeViewHeader.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the first open if the user leaves before the first-run flow logged it.
     */
    public void onPause() {
        if (CallLibsPreferencesUtil.get().isFirstTimeOpenApp())
            CallLibsPreferencesUtil.get().logFirstTimeOpenApp();
    }

    /**
     * Clearing the flag lets the next onResume ask for storage again if it is still missing.
     */
    public void onStop() {
        hasRequestWriteStoragePermission = false;
    }

    /**
     * Order matters here. Storage comes first: without it a single request is started and nothing
     * else runs. With storage but no list yet, the list is built and the rest waits for the next
     * resume. Only after that are theme data, ads, dialer role, call screen, flash and the
     * permission dialog refreshed.
     */
    public void onResume() {
        if (!CallLibsCallUtils.appIsDefaultCaller(getContext()))
            CallLibsPreferencesUtil.get().resetRequestStartInBackgroundPermissionLog();

        if (!CfPermissionUtil.isStoragePermissionAllowed(getContext()) && !hasRequestWriteStoragePermission) {
            requestStoragePermission();
            return;
        } else if (CfPermissionUtil.isStoragePermissionAllowed(getContext()) && !listThemeShown) {
            onStoragePermissionAllowed();
            return;
        }

        if (myThemeChanged && dataBean != null) {
            // Runs after 500 ms. With the wallet enabled the whole my-theme data is updated;
            // otherwise only the last downloaded theme is passed in, and nothing is updated if
            // none has been downloaded.
            new Handler().postDelayed(() -> {
                if (CallLibs.isWalletEnable())
                    dataBean.updateMyTheme();
                else {
                    if (themeDownloaded != null)
                        dataBean.updateMyTheme(themeDownloaded);
                }
                themeViewHeader.reloadThemeCategory(dataBean);
            },500);
        }

        CallLibsUtils.checkLeaseAndUpdateChooseTheme();
        // Ads are not reloaded while a default-dialer change is being returned from.
        if (!changeDefaultDialerAppRequest && !resetDefaultDialerAppRequest) {
            onResumeForAd();
        }

        // The stored preference and the listener are synced with the actual dialer role; the
        // granted event is logged only when this resume follows a pending request.
        if (CallLibsCallUtils.canChangeDefaultDialer(getContext())) {
            boolean appIsDefaultCaller = CallLibsCallUtils.appIsDefaultCaller(getContext());
            if (changeDefaultDialerAppRequest && appIsDefaultCaller) {
                CallLibs.get().getFirebaseTracker().logEvent("PMS_DEFAULT_CALLER_GRANTED");
            }

            CallLibsPreferencesUtil.get().enableDefaultDialer(appIsDefaultCaller);

            if (settingStatusChangeListener != null) {
                settingStatusChangeListener.onCallDefaultDialerStatusChanged(appIsDefaultCaller);
            }
        }

        if (themeAdapter != null) {
            themeAdapter.reloadItem2();
            themeAdapter.notifyDataSetChanged();
        }

        // Call screen is switched off, both in preferences and in the UI after 500 ms, whenever
        // the necessary permissions are missing.
        if (!CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
            sendRefreshCallScreenStatusCallback(false);
        }

        // Flash cannot run without camera access, so the feature is turned off and the listener is
        // told.
        if (!CfPermissionUtil.allow(getContext(), Manifest.permission.CAMERA)) {
            // Disable call flash
            CallLibsPreferencesUtil.get().setEnableFlashLight(false);
            if (settingStatusChangeListener != null) {
                settingStatusChangeListener.onCallFlashStatusChanged(false);
            }
        }

        // Nothing below runs until the permission dialog exists, so the dialer request flags stay
        // set until then.
        if (requestNecessaryPermissionView == null) return;
        requestNecessaryPermissionView.updateView();
        // While the dialog is visible, the view update and the state check run again after 1200
        // ms; otherwise the state is checked right away.
        if (requestNecessaryPermissionView.dialog != null && requestNecessaryPermissionView.dialog.isShowing()) {
            new Handler().postDelayed(() -> {
                requestNecessaryPermissionView.updateView();
                requestNecessaryPermissionView.checkPermissionState();
            }, 1200);
        } else {
            requestNecessaryPermissionView.checkPermissionState();
        }

        resetDefaultDialerAppRequest = false;
        changeDefaultDialerAppRequest = false;
    }

    /**
     * With ads removed only the ad view is hidden. Otherwise a pending open-theme request is
     * carried out first, then the header's native ad is reloaded if it is ready.
     */
    private void onResumeForAd() {
        try {
            if (isRemovedAd()) {
                themeViewHeader.hideAdView();
                return;
            }
            if (CallLibsPreferencesUtil.get().isOpenThemeActivity()) {
                openThemeActivity();
            }
            if (themeViewHeader == null)
                return;
            if (themeViewHeader.isReadyForReload()) {
                // Init native ad
                themeViewHeader.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads count as removed only when the wallet feature is on and the wallet reports removal.
     */
    private boolean isRemovedAd() {
        return CallLibs.isWalletEnable() && CallLibsWalletRef.isRemoveAd(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onAppMessageEvent(CfAppMessageEvent appMessageEvent) {
        CfLogUtils.logD("CfAppMessageEvent " + appMessageEvent.msg);
        CallLibsThemesItem themeBean = (CallLibsThemesItem) appMessageEvent.obj;
        if (themeBean == null) {
            return;
        }
        if ("MY_THEME_CHANGED".equalsIgnoreCase(appMessageEvent.msg) && dataBean != null) {
            myThemeChanged = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onAppMessageEvent(CallLibsAppMessageEvent appMessageEvent) {
        CfLogUtils.logD("CallLibsAppMessageEvent " + appMessageEvent.msg);
        CallLibsThemesItem themeBean = (CallLibsThemesItem) appMessageEvent.obj;
        if (themeBean == null) {
            return;
        }
        if ("COMPLETE_DOWNLOAD_RESOURCE".equals(appMessageEvent.msg)) {
            themeDownloaded = themeBean;
        }
    }

    @Subscribe
    public void onCallLibsCallFlashFeatureStateChangeEvent(CallLibsCallFlashFeatureStateChangeEvent event) {
        if (event == null) return;
        if (settingStatusChangeListener != null)
            settingStatusChangeListener.onCallFlashStatusChanged(event.isEnable());
    }

    @Subscribe
    public void onCallLibsDialerStatusChangeEvent(CallLibsDefaultDialerStatusChangeEvent event) {
        if (event == null) return;
        if (event.isHasRequest()) {
            changeDefaultDialerAppRequest = true;
        } else if (settingStatusChangeListener != null)
            settingStatusChangeListener.onCallDefaultDialerStatusChanged(event.isChanged());
    }

    @Override
    public void onRequestPermission(boolean fromUser, boolean showNow) {
        // Only set when the dialog is created in this call
        Window window = null;
        if (materialDialog == null) {
            requestNecessaryPermissionView = (CallLibsRequestNecessaryPermissionView) View.inflate(getContext(), R.layout.calllibs_view_permission_request_necessary, null);
            materialDialog = new Dialog(getContext());
            window = materialDialog.getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            materialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            materialDialog.setContentView(requestNecessaryPermissionView);
            // The dialog cannot be cancelled, so it closes only through the permission view or
            // onHandleCheckPermission.
            materialDialog.setCancelable(false);
            // Each grant reported by the view runs the same check as dismissal.
            requestNecessaryPermissionView.setPermissionGrantedListener(() -> onHandleCheckPermission());
            // On dismiss: the coins introduction opens once, the default-caller prompt runs below
            // Q, and then either the grant handling runs or the stored call-screen state is sent
            // to the listener.
            materialDialog.setOnDismissListener(dialog -> {
                showIntroductionCoins();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    showRequestDefaultCallerIfNeed();
                }

                if (CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(getContext())) {
                    onHandleCheckPermission();
                } else {
                    sendRefreshCallScreenStatusCallback(CallLibsPreferencesUtil.get().isEnableCallScreen());
                }
            });
            materialDialog.create();
            // Gives the view a handle to the dialog, so onResume can check whether it is showing.
            requestNecessaryPermissionView.dialog = materialDialog;
        }
        // Checked so show is not called for a finishing activity.
        boolean hasFinish = getContext() instanceof Activity && ((Activity) getContext()).isFinishing();
        if (showNow && !materialDialog.isShowing() && !hasFinish) {
            materialDialog.show();
            if (window != null)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * A preference flag makes the introduction open only once.
     */
    private void showIntroductionCoins() {
        if (!CallLibsPreferencesUtil.get().isShowIntroductionCoins()) {
            CallLibsWalletRef.openIntroduction(getContext());
            CallLibsPreferencesUtil.get().setShowIntroductionCoins(true);
        }
    }

    /**
     * Saves the preference at once but tells the listener 500 ms later, through a Handler on the
     * calling thread's looper.
     */
    private void sendRefreshCallScreenStatusCallback(boolean enable) {
        CallLibsPreferencesUtil.get().enableCallScreen(enable);
        new Handler().postDelayed(() -> {
            if (settingStatusChangeListener != null) {
                settingStatusChangeListener.onCallScreenStatusChanged(enable);
            }
        }, 500);
    }

    /**
     * Closes the dialog only when all permissions are granted, not just the necessary ones.
     * Dismissing it fires the dismiss listener, which may call this method again; the isShowing
     * check stops that second pass from dismissing again. Exceptions are caught so a failure here
     * does not crash the dialog callbacks.
     */
    private void onHandleCheckPermission() {
        try {
            CallLibsPhoneStateService.start(getContext());
            requestNecessaryPermissionView.updateView();

            // Check if all permissions are accepted -> close permission window
            if (materialDialog != null && materialDialog.isShowing() && CallLibsRequestNecessaryPermissionView.isAllPermissionGrant(getContext())) {
                materialDialog.dismiss();
            }
            if (themeAdapter != null) {
                themeAdapter.notifyItemChanged(1);
            }

            // When the header was showing a permission prompt, it is hidden and call screen is
            // turned on, since the permissions it asked for are now granted.
            if (themeViewHeader != null && themeViewHeader.isPermissionViewVisible()) {
                themeViewHeader.hidePermissionView();
                sendRefreshCallScreenStatusCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Previews a call theme and sets the label, enabled state and visibility of the apply, contact and
 * download controls from wallet, lease and download state. It also drives applying, leasing,
 * extending and downloading that theme. loadTheme stores the theme and simulate index, refreshes
 * the controls, then plays the video or, when the wallet is off, starts a download. Apply clicks
 * go through spendThemeByType or chooseTheme, which post CHOOSE_NEW_THEME and MY_THEME_CHANGED on
 * the EventBus. The view subscribes to those app events and to library download events, so
 * controls are refreshed by events rather than by return values. onFinishInflate must run before
 * loadTheme or setThemeBean, because it binds the buttons they use.
 */
package net.valvinex.callflash.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.contact.CfSelectContactActivity;
import net.valvinex.callflash.dialog.CfCheckTrueTimeDialog;
import net.valvinex.callflash.event.CfAppMessageEvent;
import net.valvinex.callflash.event.CfCheckContactPermissionEvent;
import net.valvinex.callflash.event.CfShowSelectContactAdEvent;
import net.valvinex.callflash.helper.CfConsts;
import net.valvinex.callflash.helper.CfLogUtils;
import net.valvinex.callflash.helper.ads.CfDialogViewAdRequire;
import net.valvinex.callflash.receiver.AlarmReceiver;
import net.valvinex.callflash.wallet.CfSpendThemeCallback;
import net.valvinex.callflash.wallet.CfWalletOpenThemeCallback;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsWalletRef;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsLocalThemeItem;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.event.CallLibsAppMessageEvent;
import net.valvinex.calllibs.helper.CallLibsDeviceScreen;
import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.theme.CallLibsThemeType;
import net.valvinex.calllibs.view.CallLibsThemeView;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.PermissionResultHandler;
import unnamed.RequestPriority;
import unnamed.StringResponseListener;
import org.greenrobot.eventbus.Subscribe;

/**
 * Large preview of a call theme with apply, contact selection and download controls.
 */

public class CfLargeThemeView extends CallLibsThemeView implements CfConsts {
    private final String TAG = CfLargeThemeView.class.getSimpleName();
    private TextView tvDownloading;
    private TextView btSetting; //Apply, Extension button
    private ImageButton btExchange;
    private ImageView btSelectContact;
    private View viewThemeLocked;
    /**
     * Cleared after the first online-loading notice, so the loading text appears at most once per
     * view instance.
     */
    private boolean firstShowLoadingMessage = true;
    /**
     * Both time strings stay empty until getTrueTimeNew gets a response; while either is empty,
     * the apply click never shows the time-mismatch dialog.
     */
    private String trueTimeLocal = "";
    private String deviceTimeLocal = "";

    public CfLargeThemeView(Context context) {
        super(context);
    }

    public CfLargeThemeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CfLargeThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Works out the apply button text and the contact button visibility from three facts: whether
     * the wallet is on, whether the theme is leased, and whether it is already the chosen theme.
     * It reads views bound in onFinishInflate, so it must not run before inflation.
     */
    private void updateViewLarge() {
        if (null == themeBean) {
            return;
        }

        // Past this check, either the wallet is off, or the theme is leased, or it is a local
        // theme. Any other theme gets the coin price and returns early.
        if (!CallLibs.isWalletEnable()
                || CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())
                || CallLibsLocalThemeItem.isLocalTheme(themeBean.getId())) {

            tvDownloading.setVisibility(View.GONE);
            btSetting.setVisibility(View.VISIBLE);
        } else {
            // wallet enabled and theme not leased: show the coin price
            btSelectContact.setVisibility(View.GONE);
            btSetting.setText(getContext().getString(R.string.cf_theme_coins,
                    CfEngine.get().getWalletCoinHandler().getCoinByThemeType(CallLibsThemeType.fromValue(themeBean.getType()))));
            tvDownloading.setVisibility(View.GONE);
            btSetting.setVisibility(View.VISIBLE);
            return;
        }

        // show apply/applied/extension/coins button
        btSetting.setVisibility(View.VISIBLE);
        btSelectContact.setVisibility(View.VISIBLE);
        if (themeBean.getId().equals(CallLibsPreferencesUtil.get().getChooseTheme())) {  //theme is already applied
            if (!CallLibs.isWalletEnable()) {
                btSetting.setText(R.string.cf_theme_applied);  //set "Applied" on Apply Button
                btSetting.setEnabled(false);
            } else {
                if (themeBean instanceof CallLibsLocalThemeItem) {
                    btSetting.setText(R.string.cf_theme_applied);  //set "Applied" on Apply Button
                    btSetting.setEnabled(false);
                    btSelectContact.setVisibility(View.VISIBLE);
                } else {
                    // The lease end time is formatted and parsed back, which drops milliseconds.
                    // The remaining time is then split into hours and minutes. For example, a diff
                    // of 7,500,000 ms gives 125 whole minutes, so 125 % 60 = 5 minutes and 2
                    // hours, shown as "(02:05)".
                    Date currentTimeDate = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String endDate = simpleDateFormat.format(CallLibsPreferencesUtil.get().getTimeLeaseTheme(themeBean.getId()));
                    try {
                        Date endTimeDate = simpleDateFormat.parse(endDate);
                        long diff = endTimeDate.getTime() - currentTimeDate.getTime();
                        // Minutes are taken modulo 60 because hours already count the full hours.
                        // toHours is not capped, so a 30-hour lease shows "30".
                        long minutes = (diff / (60 * 1000)) % 60;
                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                        btSetting.setVisibility(View.VISIBLE);
                        btSetting.setText(getContext().getString(R.string.cf_theme_extension)
                                + " (" + String.format(hours < 10 ? "0%d" : "%d", hours) + ":" + String.format(minutes < 10 ? "0%d" : "%d", minutes) + ")");     //Extension (time)
                        btSetting.setEnabled(true);
                        btSelectContact.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!CallLibs.isWalletEnable()) {
                btSetting.setText(R.string.cf_theme_apply);  //set "Apply" on Apply Button
                btSetting.setEnabled(true);
                btSelectContact.setVisibility(View.VISIBLE);
            } else {
                if (themeBean instanceof CallLibsLocalThemeItem) {
                    btSetting.setText(R.string.cf_theme_apply);  //set "Apply" on Apply Button
                    btSetting.setEnabled(true);
                    btSelectContact.setVisibility(View.VISIBLE);
                } else if (themeBean.getType() == CallLibsThemeType.NEWS.intValue()) {
                    if (CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())) {
                        Date currentTimeDate = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        String endDate = simpleDateFormat.format(CallLibsPreferencesUtil.get().getTimeLeaseTheme(themeBean.getId()));

                        try {
                            Date endTimeDate = simpleDateFormat.parse(endDate);
                            long diff = endTimeDate.getTime() - currentTimeDate.getTime();
                            long minutes = (diff / (60 * 1000)) % 60;
                            long hours = TimeUnit.MILLISECONDS.toHours(diff);
                            btSetting.setText(getContext().getString(R.string.cf_theme_apply)
                                    + " (" + String.format(hours < 10 ? "0%d" : "%d", hours) + ":" + String.format(minutes < 10 ? "0%d" : "%d", minutes) + ")");     //Apply (time)
                            btSetting.setEnabled(true);
                            btSelectContact.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        btSetting.setText(getContext().getString(R.string.cf_theme_coins, CfEngine.get().getWalletCoinHandler().getCoinByThemeType(CallLibsThemeType.NEWS)));
                        btSetting.setEnabled(true);
                        btSelectContact.setVisibility(View.GONE);
                    }
                } else {
                    if (CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())) {
                        btSetting.setText(R.string.cf_theme_apply);  //set "Apply" on Apply Button
                        btSetting.setEnabled(true);
                        btSelectContact.setVisibility(View.VISIBLE);
                    } else {
                        btSetting.setText(getContext().getString(R.string.cf_theme_coins, CfEngine.get().getWalletCoinHandler().getCoinByThemeType(CallLibsThemeType.NORMAL)));
                        btSetting.setEnabled(true);
                        btSelectContact.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Starts a video download for the current theme. It does nothing when there is no theme or the
     * file already exists, and only shows a toast when offline. Progress and the result come back
     * later through updateDownloadProgress.
     */
    final void downloadThemeVideo() {
        if (null == themeBean) {
            return;
        }

        if (isThemeFileExist()) {
            return;
        }

        if (!CallLibsUtils.isConnected(getContext())) {
            CallLibsUtils.showToast(getContext(), R.string.cf_no_connect_to_internet_msg);
            return;
        }

        // The apply button is hidden while downloading and set back to Apply. updateViewLarge
        // restores the real state when COMPLETE_DOWNLOAD_RESOURCE or DOWNLOAD_RESOURCE_FAILED
        // arrives.
        tvDownloading.setVisibility(View.VISIBLE);
        btSetting.setVisibility(View.GONE);
        btSetting.setText(R.string.cf_theme_apply);
        btSetting.setEnabled(true);
        btSelectContact.setVisibility(View.GONE);

        // The last argument, -1, is passed through to the library unchanged.
        CallLibsFileManager.downloadVideo(getContext(),
                themeBean.getId(),
                themeBean,
                -1);
    }

    /**
     * setSimulateIndex and setThemeBean run before updateViewLarge, so the button state is
     * computed for the new theme.
     */
    public final void loadTheme(CallLibsThemesItem themeItem, int simulateIndex) {
        if (null == themeItem) {
            return;
        }

        setSimulateIndex(simulateIndex);

        setThemeBean(themeItem);
        // Passing false here is the same call setContact makes.
        rdContact(false);

        updateViewLarge();
        //Start anim bt_exchange
        Animation animationBlink = AnimationUtils.loadAnimation(getContext(), R.anim.cf_anim_bt_exchange);
        // The exchange button blinks with no end until the view stops the animation or is
        // replaced.
        animationBlink.setRepeatCount(Animation.INFINITE);
        btExchange.startAnimation(animationBlink);

        //Start play video
        if (themeItem.isDownloaded()) {
            play();
            return;
        }

        if (!CallLibsUtils.isConnected(getContext())) {
            CallLibsUtils.showToast(getContext(), R.string.cf_no_connect_to_internet_msg);
            return;
        }

        // With the wallet on, nothing downloads here. The download starts later from the watch-ad
        // button or from a CHOOSE_NEW_THEME event.
        if (!CallLibs.isWalletEnable()) {
            downloadThemeVideo();
        }
    }

    /**
     * Loads the theme at simulate index 0, then shows the contact's name, number and portrait. A
     * null contact leaves only the theme loaded.
     */
    public final void loadTheme(CallLibsThemesItem themeItem, CallLibsContactBean contactBean) {
        loadTheme(themeItem, 0);

        if (null == contactBean) {
            return;
        }

        //set data for contact item
        tvContact.setText(contactBean.getDisplayName());

        String numberContact = contactBean.getNumber();
        // An empty number leaves the number view with its previous text.
        if (!TextUtils.isEmpty(numberContact)) {
            tvNumber.setText(numberContact);
        }

        Glide.with(getContext())
                .load(contactBean.getPortraitUri())
                .error(R.drawable.cf_all_ic_portrait_default)
                .into(ivPortrait);

    }

    @Override
    public final void setContact() {
        rdContact(false);
    }

    /**
     * Refreshes the view when a theme has been chosen.
     *
     * @param msgEvent: message and data from the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void chooseNewTheme(CfAppMessageEvent msgEvent) {
        CfLogUtils.logD(msgEvent.msg);
        // Every CfAppMessageEvent arrives here, so events with other messages are ignored.
        if (!msgEvent.msg.equals("CHOOSE_NEW_THEME")) {
            return;
        }

        // For the theme shown here, the video is downloaded if it is missing. For any other theme,
        // only the buttons are refreshed, for example so an "Applied" label moves away from this
        // theme.
        if (null != themeBean && themeBean.equals(msgEvent.obj)) {
            if (isThemeFileExist()) {
                updateViewLarge();
            } else {
                downloadThemeVideo();
            }
        } else {
            updateViewLarge();
        }
    }

    /**
     * Stores this theme as the chosen one before any wallet or coin check runs, and then posts
     * CHOOSE_NEW_THEME where the wallet rules allow it.
     */
    private void chooseTheme() {
        CfLogUtils.logI("CLICK_APPLY_THEME");

        if (null == themeBean) {
            return;
        }

        final CallLibsThemesItem themeItem = themeBean;
        CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
        preferencesUtil.setChooseTheme(themeBean.getId());

        //Show rate app dialog.
        if (!CallLibs.get().getRateDelegate().isRated() && preferencesUtil.isShowRateInSession()) {
            CallLibs.get().getRateDelegate().showRateDialog(getContext());
        } else {
            if (!preferencesUtil.isEnableCallEndDialog()) {
                showDialogRequestMissCallFeature();
            }
        }

        // Local theme, or downloaded theme when the wallet is disabled: apply directly.
        if ((themeItem instanceof CallLibsLocalThemeItem) || (!CallLibs.isWalletEnable() && themeItem.isDownloaded())) {
            EventBus.getDefault().post(new CfAppMessageEvent("CHOOSE_NEW_THEME", themeItem));
            return;
        }

        // HANDLE WALLET logic
        if (!CallLibs.isWalletEnable()) {
            return;
        }

        // if the view has not been lease, we will need to deduce using enough coin
        if (!preferencesUtil.isLeaseTheme(themeItem.getId())) {
            // check internet
            if (!CallLibsUtils.isConnected(getContext())) {
                CallLibsUtils.showToast(getContext(), R.string.cf_no_connect_to_internet_msg);
                return;
            }

            CallLibsWalletRef.spendCoins(getContext(), CfEngine.get().getWalletCoinHandler().getCoinByThemeType(CallLibsThemeType.fromValue(themeItem.getType())), new CfSpendThemeCallback() {
                @Override
                public void onSuccess() {
                    CfLogUtils.logD("spend coins success!");
                    // The lease is checked again inside the callback, so a theme that got leased
                    // in the meantime is not charged lease time or an alarm twice.
                    if (!CallLibsPreferencesUtil.get().isLeaseTheme(themeItem.getId())) {
                        CfAppMessageEvent msgEvent = new CfAppMessageEvent("MY_THEME_CHANGED");
                        msgEvent.obj = themeItem;
                        EventBus.getDefault().post(msgEvent);

                        // The lease is recorded before the alarm is set and before
                        // CHOOSE_NEW_THEME is posted. That way the handlers see the theme as
                        // leased, and updateViewLarge shows the remaining time.
                        CallLibsPreferencesUtil.get().addTimeLeaseTheme(themeItem.getId(), 5, CfEngine.get().getDayLease());
                        AlarmReceiver.setAlarm(getContext(), themeItem.getId());

                        EventBus.getDefault().post(new CfAppMessageEvent("CHOOSE_NEW_THEME", themeItem));
                    }

                }

                @Override
                public void onFail() {
                    CfLogUtils.logD("spend coins failed!");
                }
            });
        } else {
            // An already-leased theme is applied without spending coins.
            EventBus.getDefault().post(new CfAppMessageEvent("CHOOSE_NEW_THEME", themeItem));
        }
    }

    /**
     * Asks the user to turn on the call-end dialog feature. Only the positive button changes the
     * preference. Each choice is logged as a tracker event.
     */
    private void showDialogRequestMissCallFeature() {
        CallLibs.get().getFirebaseTracker().logEvent("RQ_MISS_CALL_FEATURE_CONFIRM");

        //for feature missed call
        AlertDialog missCallDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.cf_missed_call_enable_title)
                .setIcon(R.drawable.cf_dialer_ic_decline)
                .setMessage(R.string.cf_setting_missed_call_feature_desc)
                .setNegativeButton(R.string.cf_missed_call_not_now, (dialogInterface, i) -> {
                    CallLibs.get().getFirebaseTracker().logEvent("NO_ACCEPT_MISS_CALL_FEATURE");
                    dismissDialog(dialogInterface);
                })
                .setPositiveButton(R.string.cf_theme_enable, (dialogInterface, i) -> {
                    CallLibs.get().getFirebaseTracker().logEvent("ACCEPT_MISS_CALL_FEATURE");
                    CallLibsPreferencesUtil.get().enableCallEndDialog(true);
                    dismissDialog(dialogInterface);
                })
                .create();
        missCallDialog.show();
        // getButton returns the button only after show has run, which is why the color is set
        // after show.
        missCallDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.cf_all_dialog_negative_color));//dismiss color
    }

    private void dismissDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Toggles the stored orientation between 0 and 1. 1 - 0 = 1 is above 0, so it gives 1; 1 - 1 =
     * 0 gives 0. Any stored value of 1 or more maps to 0, and any negative value maps to 1.
     */
    private void exchangeMicros() {
        // toggle between orientation 0 and 1
        int newIndex = 1 - CallLibsPreferencesUtil.get().getThemeMicroOri() <= 0 ? 0 : 1;

        // The key is written directly through the shared preferences. CHANGE_MICRO_ORI is then
        // posted so listeners reload the orientation.
        CallLibsPreferencesUtil.get().getSharedPreferences().edit().putInt("themeMicroOri", newIndex).apply();

        EventBus.getDefault().post(new CallLibsAppMessageEvent("CHANGE_MICRO_ORI", null));
    }

    /**
     * Get Lottie animation size
     *
     * @return lottie animation size
     */
    @Override
    public int getLottieSize() {
        // Converts the large lottie size held by microBean into pixels using the screen density.
        return CallLibsDeviceScreen.getDensity(getContext(), microBean.acceptLottieLargeSize);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // EventBus refuses to register the same subscriber twice, so the check keeps a repeated
        // inflate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        btSetting = findViewById(R.id.bt_setting);
        tvDownloading = findViewById(R.id.tv_downloading);
        btExchange = findViewById(R.id.btn_exchange);
        viewThemeLocked = findViewById(R.id.view_theme_locked);

        // The download starts whether the ad rewards the user or fails to load.
        findViewById(R.id.bt_watch_ad).setOnClickListener(v -> {
            new CfDialogViewAdRequire(getContext())
                    .setAdListener(new CfDialogViewAdRequire.OnAdListener() {
                        @Override
                        public void onAdRewarded() {
                            downloadThemeVideo();
                        }

                        @Override
                        public void onAdLoadFailed() {
                            downloadThemeVideo();
                        }
                    })
                    .showAdOnly();
        });

        btSetting.setOnTouchListener(new View.OnTouchListener() {
            // Shrinks the button to 95% while it is pressed and restores it on release or cancel.
            // The listener returns false, so the click listener still receives the tap.
            float scaleMotion = 0.95f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(scaleMotion);
                        v.setScaleY(scaleMotion);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                return false;
            }
        });
        btExchange.setOnClickListener(v -> {
            exchangeMicros();
        });

        btSetting.setOnClickListener(v -> {
            // warn only when both times are known and differ
            if (!TextUtils.isEmpty(trueTimeLocal) && !TextUtils.isEmpty(deviceTimeLocal) && !trueTimeLocal.equalsIgnoreCase(deviceTimeLocal)) {
                CfCheckTrueTimeDialog cfCheckTrueTimeDialog = new CfCheckTrueTimeDialog(getContext());
                cfCheckTrueTimeDialog.show();
            } else {
                // Wallet themes that are not local go through the coin flow. Everything else is
                // applied directly.
                if (CallLibs.isWalletEnable() && !(themeBean instanceof CallLibsLocalThemeItem)) {
                    spendThemeByType(themeBean);
                } else {
                    chooseTheme();
                }
            }


        });

        // btSelectContact is bound last. updateViewLarge uses it, so no button refresh may happen
        // before this line.
        btSelectContact = findViewById(R.id.bt_select_contact);
        btSelectContact.setOnClickListener(v -> selectContacts());
    }

    @Override
    public void onVideoOnlineLoading() {
        if (!CallLibsUtils.isConnected(getContext())) {
            CallLibsUtils.showToast(getContext(), R.string.cf_no_connect_to_internet_msg);
            return;
        }

        //show the loading text only the first time
        if (!firstShowLoadingMessage) {
            return;
        }

        tvDownloading.setVisibility(VISIBLE);
        tvDownloading.setText(R.string.cf_theme_preview_loading);
        btSetting.setVisibility(GONE);

        firstShowLoadingMessage = false;
    }

    @Override
    public void onVideoOnlineReady() {
        tvDownloading.setVisibility(GONE);
        // Resets the text to the plain loading string so a later download starts from it. The
        // progress percentage then replaces it.
        tvDownloading.setText(R.string.cf_theme_loading);
        btSetting.setVisibility(VISIBLE);
    }

    /**
     * An unleased theme is checked for enough coins and then applied through chooseTheme, which
     * spends the coins. A leased theme that is already chosen gets an extension: a coin check, a
     * spend, added lease time, a refresh and a new alarm. A leased theme that is not chosen is
     * simply applied.
     */
    private void spendThemeByType(final CallLibsThemesItem themeItem) {
        CallLibsThemeType themeType = CallLibsThemeType.fromValue(themeItem.getType());

        if (!CallLibsPreferencesUtil.get().isLeaseTheme(themeItem.getId())) {
            handleOpenByThemeType(themeType);
        } else {
            if (isThemeSelected()) {
                CallLibsWalletRef.canOpenThemeItem(getContext(), CfEngine.get().getWalletCoinHandler().getCoinByThemeType(themeType), new CfWalletOpenThemeCallback() {
                    @Override
                    public void openTheme() {
                        CallLibsWalletRef.spendCoins(getContext(), CfEngine.get().getWalletCoinHandler().getCoinByThemeType(themeType), new CfSpendThemeCallback() {
                            @Override
                            public void onSuccess() {
                                // MY_THEME_CHANGED is posted with no theme object, both on success
                                // and on failure.
                                EventBus.getDefault().post(new CfAppMessageEvent("MY_THEME_CHANGED"));

                                CallLibsPreferencesUtil.get().addTimeLeaseTheme(themeItem.getId(), 5, CfEngine.get().getDayLease());
                                updateViewLarge();
                                AlarmReceiver.setAlarm(getContext(), themeItem.getId());
                            }

                            @Override
                            public void onFail() {
                                EventBus.getDefault().post(new CfAppMessageEvent("MY_THEME_CHANGED"));
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                chooseTheme();
                return;
            }

        }
    }

    private void handleOpenByThemeType(CallLibsThemeType themeType) {
        // Only checks whether the wallet can pay for this theme type. When it can, chooseTheme
        // does the actual spending.
        CallLibsWalletRef.canOpenThemeItem(getContext(), CfEngine.get().getWalletCoinHandler().getCoinByThemeType(themeType), new CfWalletOpenThemeCallback() {
            @Override
            public void openTheme() {
                CfLogUtils.showMethodName();
                chooseTheme();
            }

            @Override
            public void onFail() {
                CfLogUtils.showMethodName();
                EventBus.getDefault().post(new CfAppMessageEvent("MY_THEME_CHANGED"));
            }
        });
    }

    private void selectContacts() {
        CallLibs.get().getFirebaseTracker().logEvent("CLICK_SELECT_CONTACT");

        // Without contact permission, a permission event is posted and the picker does not open.
        if (!PermissionResultHandler.isGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
            EventBus.getDefault().post(new CfCheckContactPermissionEvent());
            return;
        }

        CallLibsPreferencesUtil.get().countSelectContact();

        showSelectContactActivityWithAd();
    }

    private void showSelectContactActivityWithAd() {
        // The picker intent is handed off through an event, so another subscriber decides when to
        // show an ad and start it.
        EventBus.getDefault().post(new CfShowSelectContactAdEvent(getNextActivityIntent()));
    }

    /**
     * Starts the picker directly, with no ad event.
     */
    private void showSelectContactActivity() {
        Intent intent = getNextActivityIntent();
        getContext().startActivity(intent);
    }

    private Intent getNextActivityIntent() {
        Intent intent = new Intent(getContext(), CfSelectContactActivity.class);
        // The current theme travels to the picker as the "theme_bean" extra.
        intent.putExtra("theme_bean", themeBean);
        return intent;
    }

    @Override
    public void setThemeBean(CallLibsThemesItem themeBean) {
        super.setThemeBean(themeBean);

        // The exchange button shows only for text-call themes. INVISIBLE keeps its layout space
        // when it is hidden.
        final boolean isTextMessage = isEnableTextCall();
        btExchange.setVisibility(isTextMessage ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Update download percent to text view
     *
     * @param msgEvent: message and data to notify from event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void updateDownloadProgress(CallLibsAppMessageEvent msgEvent) {
        CfLogUtils.logD(msgEvent.msg);

        // Events without an object are ignored, because every case here compares the object to
        // this view's theme.
        if (null == themeBean || null == msgEvent.obj) {
            return;
        }

        if (msgEvent.msg.equals("UPDATE_DOWNLOAD_PROGRESS")) {
            final CallLibsThemesItem currentThemeItem = (CallLibsThemesItem) msgEvent.obj;
            // The percentage shows only when the event enables download progress. For example, a
            // progress of 42 fills the string with "42%".
            if (themeBean.equals(currentThemeItem) && msgEvent.enableProgressDownload) {
                tvDownloading.setText(getContext().getString(R.string.cf_theme_loading_percent,
                        msgEvent.progress + "%"));
            }
        } else if (msgEvent.msg.equals("COMPLETE_DOWNLOAD_RESOURCE")) {
            if (themeBean.equals(msgEvent.obj)) {
                viewThemeLocked.setVisibility(GONE);
                // loadTheme resets the theme and buttons now that the file exists, and play
                // restarts the video.
                loadTheme(themeBean, indexSimulate);
                play();
                updateViewLarge();
            }

            // Without the wallet, MY_THEME_CHANGED is posted for any completed download, with this
            // view's theme attached, even when the download was for another theme.
            if(!CallLibs.isWalletEnable()){
                final CfAppMessageEvent cfAppMessageEvent = new CfAppMessageEvent("MY_THEME_CHANGED");
                cfAppMessageEvent.obj = themeBean;
                EventBus.getDefault().post(cfAppMessageEvent);
            }
        } else if (msgEvent.msg.equals("DOWNLOAD_RESOURCE_FAILED")) {
            // The buttons that downloadThemeVideo hid come back, so the download can be tried
            // again.
            if (themeBean.equals(msgEvent.obj)) {
                updateViewLarge();
            }
        }
    }

    /**
     * True only when this view's theme is the one stored as chosen.
     */
    boolean isThemeSelected() {
        return themeBean != null && themeBean.getId().equals(CallLibsPreferencesUtil.get().getChooseTheme());
    }

    @Override
    public final boolean isMute() {
        // Previews in this view always play muted.
        return true;
    }

    /**
     * Fetches a time value with 10-second connect, read and write timeouts. On a response, it
     * stores that time and the device time as formatted strings for the apply-click comparison.
     * The body must be a plain millisecond count, or Long.parseLong throws inside the listener.
     */
    public void getTrueTimeNew() {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        ApiRequest.get(new String(Base64.decode("aHR0cHM6Ly94dnBucHJveHkuY29tL2FwaS8xLjAvY3VycmVudA==", Base64.DEFAULT)))
                .setPriority(RequestPriority.LOW)
                .setOkHttpClient(okHttpClient)
                .build()
                .getAsString(new StringResponseListener() {
                    @Override
                    public void onResponse(Response response, String myResponse) {
                        trueTimeLocal = CallLibsUtils.convertLongToDate(Long.parseLong(myResponse));
                        deviceTimeLocal = CallLibsUtils.convertLongToDate(System.currentTimeMillis());
                        Log.i(TAG, "onResponse: trueTime = " + trueTimeLocal + "  :: " + "deviceTime = " + deviceTimeLocal);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On error, the time strings keep their earlier values.
                        Log.i(TAG, "onError: " + anError);
                    }
                });
    }

    /**
     * Shows the gif view again when the host pauses, if the view exists.
     */
    public void onPause() {
        if (ivGif != null) {
            ivGif.setVisibility(VISIBLE);
        }
    }
}

package app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import app.feature.main.CustomAboutActivity;
import app.feature.main.MainActivity;
import app.fenvavia.Firelytic;
import app.fenvavia.event.FirelyticEvent;
import app.utils.APIUtils;
import app.utils.AppUtils;
import app.utils.FireBaseLogEvents;
import app.utils.LogUtils;
import app.utils.PrefManager;
import app.utils.ads.NativeAdViewImpl;

import valvinex.message.MessageCenterActivity;

import com.calrevel.Channel;
import com.calrevel.R;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdAbsListener;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.MatrixNativeAdViewOptions;
import com.calrevel.nativead.TemplateStyle;
import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rxconfig.app.RxConfigApp;

import java.util.Date;
import java.util.Objects;

import net.valvinex.callflash.CfEngine;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsCallEndDialogOptions;
import net.valvinex.calllibs.CallLibsFirebaseTracker;
import net.valvinex.calllibs.CallLibsRateDelegate;
import net.valvinex.calllibs.CallLibsScreenType;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.callrecorder.CallRecorder;
import net.valvinex.common.latestrelease.LatestRelease;
import net.idik.lib.cipher.so.CipherClient;

import unnamed.AdConfig;
import unnamed.AdConfigProvider;
import unnamed.AdPositionRegistry;
import unnamed.AdUtils;
import unnamed.ApiRequest;
import unnamed.AppExperimentConfig;
import unnamed.BaseBuilder;
import unnamed.CallRecorderAdConfigBuilder;
import unnamed.ConsentAboutBuilder;
import unnamed.ConsentManager;
import unnamed.ConsentViewerConfig;
import unnamed.AlviTia;
import unnamed.DebugToolsInitializer;
import unnamed.DeviceUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FirebaseTracker;
import unnamed.MessageImageLoader;
import unnamed.ImageRequestManager;
import unnamed.MessageCenter;
import unnamed.MessageCenterConfigBuilder;
import unnamed.MessageReceivedEvent;
import unnamed.MessageTracker;

/**
 * Application entry point that wires up prefs, analytics, ads, message center and the call
 * libraries once per process, before any activity starts.
 */
public class MainApplication extends MultiDexApplication {
    public static boolean enabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        this.initServices();
    }

    /**
     * Order matters: PrefManager and FireBaseLogEvents come first because the trackers and
     * listeners registered later call PrefManager.isRated() and FireBaseLogEvents.getInstance().
     */
    private void initServices() {
        PrefManager.initialize(this);
        FireBaseLogEvents.init(this);
        ApiRequest.init(this, new MessageCenterConfigBuilder().build());
        // initLibraries calls FirebaseApp.initializeApp, so anything below that reads
        // FirebaseApp.getInstance(), such as saveFcmToken, depends on this running first.
        this.initLibraries();

        //init debug tools
        this.initDebugTools();
        AppExperimentConfig.init(this);
        // A failure here is only printed, so startup continues even when the AdMob app id is
        // missing or rejected.
        try {
            MobileAds.initialize(this, new AdConfigProvider(this).getConfig().getAdMobAppId());
        }catch (Exception e){
            e.printStackTrace();
        }

        this.setupMessageCenter();

        CallRecorder.get()
                .setAdConfigs(new CallRecorderAdConfigBuilder(this).build())
                .setMainActivityClass(MainActivity.class)
                .prepare(this);

        // The two native ad ids fall back to the given defaults only when the config has no value
        // for "nt_view_theme" or "nt_save_contact".
        CfEngine.get()
                .initDownloadManager(this)
                .setAdConfigs(new AdPositionRegistry(this).getAds())
                .debugMode(true)
                .setMainActivityClass(MainActivity.class)
                .setTimeCacheRequestNativeSaveContact("60")
                .setIdGadNativeViewTheme(new AdConfigProvider(this).getConfig().getAdValueOrDefault("nt_view_theme","Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzUzMTg4MDUyNDE="))
                .setIdGadNativeSaveContact(new AdConfigProvider(this).getConfig().getAdValueOrDefault("nt_save_contact","Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzkwNjY0Nzg1Njg="))
                .prepare(this);

        // The builder is kept in a local so the auth value can be set before prepare(); prepare
        // must stay last.
        CallLibs libs = CallLibs.get()
                .setAppName(this.getString(R.string.app_name))
                .debugMode(true)
                .setCallLibsRateDelegate(new CallLibsRateDelegate() {
                    @Override
                    public void showRateDialog(Context context) {
                        CallLibsLogUtils.showMethodName();
                        // The rate dialog needs an Activity; for any other context the call is
                        // ignored without showing anything.
                        if (context instanceof Activity) {
                            AppUtils.showRate(context, false, null, (Activity) context);
                        }
                    }

                    @Override
                    public boolean isRated() {
                        return PrefManager.isRated();
                    }
                })
                .setEndCallScreenConfigs(new CallLibsCallEndDialogOptions()
                        .setType(CallLibsScreenType.MISSED_CALL))
                .setMainActivityClass(MainActivity.class)
                .setFirebaseTracker(new CallLibsFirebaseTracker() {
                    @Override
                    public void logEvent(String s) {
                        FireBaseLogEvents.getInstance().log(s);
                    }

                    @Override
                    public void logNonFatalException(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });

        // The auth value is set on libs before prepare(this), so prepare sees it. Without the
        // native library (or its value) libs is prepared with no auth value.
        try {
            byte[] sec = APIUtils.getSec();
            libs.setSecAuth(sec);
        } catch (LinkageError e) {
            e.printStackTrace();
        }
        libs.prepare(this);

    }


    /**
     * Configures the message center singleton for the "call_record" topic. setActivityClass is
     * called twice, and the later MainActivity call comes last in the chain.
     */
    private void setupMessageCenter() {
        MessageCenter messageCenter = MessageCenter.getInstance(this)
                .setActivityClass(MessageCenterActivity.class);

        messageCenter.subscribeTopics(new String[]{"call_record"});
        messageCenter.setImageLoader(new MessageImageLoader() {
                    // Icons and banners load the same way, with the launcher icon as placeholder
                    // and no separate error image.
                    @Override
                    public void loadIcon(ImageView view, String uri) {
                        ImageRequestManager.get()
                                .load(uri)
                                .placeholder(com.dorvavio.callrecorder.smartcallrecorder.R.mipmap.ic_launcher)
                                .into(view);
                    }

                    @Override
                    public void loadBanner(ImageView view, String uri) {
                        ImageRequestManager.get()
                                .load(uri)
                                .placeholder(com.dorvavio.callrecorder.smartcallrecorder.R.mipmap.ic_launcher)
                                .into(view);
                    }
                })
                .setTokenListener(this::saveFcmToken)
                .setActivityClass(MainActivity.class)
                .setTracker(new MessageTracker() {
                    // Besides logging, each received message posts a MessageReceivedEvent so open
                    // screens can react.
                    @Override
                    public void logEvent(String s) {
                        LogUtils.logI("trackMessageReceived: ");
                        FireBaseLogEvents.getInstance().log(s);
                        EventBus.getDefault().post(new MessageReceivedEvent());
                    }

                    @Override
                    public void trackOpen(String s) {
                        LogUtils.logI("trackMessageFirstOpened: ");
                        FireBaseLogEvents.getInstance().log(s);
                    }

                    @Override
                    public void trackClick(String s) {
                        LogUtils.logI("trackNotificationOpened: ");
                        FireBaseLogEvents.getInstance().log(s);
                    }

                    @Override
                    public void trackDismiss(String s) {
                        LogUtils.logI("trackDialogButtonClick: ");
                        FireBaseLogEvents.getInstance().log(s);
                    }

                    @Override
                    public void trackView(String s) {
                        LogUtils.logI("trackVideoClick: ");
                        FireBaseLogEvents.getInstance().log(s);
                    }
                })
                .setViewLoader(this::loadAdIfConnected);
    }

    /**
     * Stores the FCM token with the sender id and records it as an event with the instance id and
     * creation time in epoch milliseconds. Any failure, including a null FirebaseApp, is caught
     * and only printed, so a token refresh never crashes the app.
     */
    private void saveFcmToken(String token) {
        try {
            String id = Objects.requireNonNull(FirebaseApp.getInstance())
                    .getOptions().getGcmSenderId();

            Firelytic.instance().saveToken(id, token);

            FirelyticEvent.with(getApplicationContext())
                    .action(1)
                    .addParam(Firelytic.FcmConstants.KEY_FCM_TOKEN, token)
                    .addParam(Firelytic.FcmConstants.KEY_FCM_INSTANCE_ID, FirebaseInstanceId.getInstance().getId())
                    .addParam(Firelytic.FcmConstants.KEY_FCM_ID, id)
                    .addParam(Firelytic.FcmConstants.FCM_CREATED, new Date().getTime())
                    .record();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throttle: with the stored time at T, a request passes only when now - T > 120000 ms. For
     * example, 119 s after a load it is skipped and 121 s after it goes ahead. The stored time is
     * updated only on a successful load, so failed loads can retry right away.
     */
    private void loadAdIfConnected(ViewGroup adContainer) {
        // Request the message center ad at most once every two minutes
        if (AppUtils.isConnected(adContainer.getContext())
                && System.currentTimeMillis() - PrefManager.getTimeRequestAdsMC() > 120 * 1000) {
            this.loadMessageCenterAd(adContainer);
        }
    }

    private void loadMessageCenterAd(ViewGroup adContainer) {
        // This is a second connectivity check, done with the application context, after the caller
        // already checked with the container's context.
        if (!AdUtils.isNetworkAvailable(this)) {
            return;
        }
        AdConfig config = new AdConfigProvider(adContainer.getContext()).getConfig();

        // Existing children are cleared so only one ad view is ever inside the container.
        MatrixNativeAdView adView = new MatrixNativeAdView(adContainer.getContext());
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // "nt_message_live" switches AdMob on or off, while "nt_message" supplies the unit id,
        // with a default when it is unset.
        AdMobNativeOptions adMobNativeOptions = new AdMobNativeOptions.Builder()
                .setEnabled(config.isGadEnabled("nt_message_live"))
                .setDeviceList(DeviceUtils.getDeviceList(this))
                .setAdUnitId(config.getAdValueOrDefault("nt_message","Y2EtYXBwLXB1Yi0zMzEyMzM2OTE4MzMxMDkyLzc3NjA2MTMwMTQ="))
                .build();


        new MatrixNativeAd.Builder(adContainer.getContext())
                .setAdMobOptions(adMobNativeOptions)
                .setAdPriority(config.getNetPriority())
                .setTemplateOptions(new MatrixNativeAdViewOptions
                        .Builder<>(this)
                        .setAdViewOptions(BaseBuilder.create()
                                .setSpacing(com.dorvavio.callrecorder.smartcallrecorder.R.color.colorPrimary)
                                .setTextColor(4))
                        .build())
                .setAdPlacementName("message_center")
                .setAdView(adView, new NativeAdViewImpl())
                .setTemplateStyle(TemplateStyle.BANNER_2)
                .setListener(new MatrixNativeAdAbsListener() {
                    @Override
                    public void onAdLoaded(GenericNativeAd ad) {
                        super.onAdLoaded(ad);
                        // The container is shown only once an ad has loaded, and it is hidden on
                        // failure so no empty slot remains.
                        adContainer.setVisibility(View.VISIBLE);
                        // Recording the time here starts the two-minute throttle window in
                        // loadAdIfConnected.
                        PrefManager.setTimeRequestAdsMC(System.currentTimeMillis());
                    }

                    @Override
                    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String channelName, int code) {
                        super.onAdFailedToLoad(ad, channel, channelName, code);
                        adContainer.setVisibility(View.GONE);
                    }
                })
                .build()
                .load();
    }

    private void setupAboutScreen() {
        // Sets up the consent and about screens, with the terms and privacy URLs taken from
        // CipherClient.
        ConsentManager.init(this, new ConsentViewerConfig()
                        .setStatusBarColor(com.dorvavio.callrecorder.smartcallrecorder.R.color.colorPrimary)
                        .setActionBarColor(com.dorvavio.callrecorder.smartcallrecorder.R.color.colorPrimary)
                        .setBackIcon(com.dorvavio.callrecorder.smartcallrecorder.R.drawable.ic_back)
                        .setTitleColor(com.dorvavio.callrecorder.smartcallrecorder.R.color.white)
                        .setFontScale(200.0F)
                        .setUseZoom(false)
                        .setTermsUrl(CipherClient.tos())
                        .setPrivacyUrl(CipherClient.pol())
                ,
                new ConsentAboutBuilder()
                        .setActivityClass(CustomAboutActivity.class)
                        .setListener(new FirebaseTracker(FirebaseAnalytics.getInstance(this)))
        );
    }

    /**
     * LatestRelease, RxConfigApp and Firelytic all use the same CipherClient.dkey() value.
     * Firelytic receives the FirebaseApp created just before it, so that line must stay ahead of
     * Firelytic.initialize.
     */
    private void initLibraries() {
        LatestRelease.initialize(this, new LatestRelease.Options(CipherClient.dkey())
                .setVersionRange(10, 12));
        RxConfigApp.initialize(new RxConfigApp.Options(this).appCode(CipherClient.dkey()));

        FirebaseApp app = FirebaseApp.initializeApp(this);
        Firelytic.initialize(new Firelytic.Options(this, CipherClient.dkey())
                .firebaseApp(app));

        setupAboutScreen();
        AlviTia.getInstance()
                .setImageLoader(MainApplication::loadImage);
    }

    /**
     * The same res is used as both placeholder and error image, so the user sees it while the
     * image loads and if it fails.
     */
    private static void loadImage(String url, int res, ImageView view) {
        ImageRequestManager.get()
                .load(url)
                .error(res)
                .placeholder(res)
                .into(view);

    }

    /**
     * Runs only on debuggable builds.
     */
    private void initDebugTools() {
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        Stetho.initializeWithDefaults(this);
        DebugToolsInitializer.init(this);
    }
}

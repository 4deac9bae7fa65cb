/*
 * Process-wide singleton that an app configures with chained setters and then starts with
 * prepare(context). prepare stores the context, sets up preferences and file paths, fetches data,
 * records the first-run dialer status and checks the required settings. When the callflash engine
 * class can be loaded, it also prepares that module. Optional modules are detected by loading a
 * class name, and calls into them go through reflection, with failures printed and swallowed. The
 * tracker, end-call options and rate delegate getters return defaults when nothing was set.
 */
package net.valvinex.calllibs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import net.valvinex.calllibs.activity.CallLibsSettingActivity;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.service.CallLibsPhoneStateService;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

@SuppressWarnings("unused")
public class CallLibs {
  private String appName;
  private boolean debugMode;
  private boolean appLive;
  private boolean preparing;
  private byte[] secAuth;
  private String debugToken;
  private String debugUrl;
  private Context context;
  private Class mainActivityClzz;
  private static CallLibs instance;
  private Intent mainActivityIntent;
  private CallLibsFirebaseTracker firebaseTracker;
  private CallLibsCallEndDialogOptions endCallDialogOptions;
  private String localThemeVideoExtension;
  private CallLibsRateDelegate callLibsRateDelegate;

  /**
   * Creates the instance on the first call, and every later call returns that same object.
   */
  public static CallLibs get() {
    if (instance == null) {
      instance = new CallLibs();
    }

    return instance;
  }

  /**
   * A module counts as present when Class.forName finds its class. The ClassNotFoundException is
   * ignored, so the result is false. The next three checks work the same way.
   */
  private static boolean isFirebaseIntegrated() {
    Class firebaseStorage = null;
    try {
      firebaseStorage = Class.forName("com.google.firebase.storage.FirebaseStorage");
    } catch (ClassNotFoundException ignore) {
    }
    return firebaseStorage != null;
  }

  public static boolean isWalletEnable() {
    Class wallHandle = null;
    try {
      wallHandle = Class.forName("net.valvinex.callflash.wallet.CfWallet");
    } catch (ClassNotFoundException ignore) {
    }
    return wallHandle != null;
  }

  public static boolean isCallFlashEnable() {
    Class call = null;
    try {
      call = Class.forName("net.valvinex.callflash.CfEngine");
    } catch (ClassNotFoundException ignore) {
    }
    return call != null;
  }

  public static boolean isCallRecorederEnable() {
    Class call = null;
    try {
      call = Class.forName("net.valvinex.callrecorder.CallRecorder");
    } catch (ClassNotFoundException ignore) {
    }
    return call != null;
  }

  /**
   * Looks up the static openCallFlashActivity(Context) on the engine class and invokes it with a
   * null receiver. An absent module or any invocation failure is printed, not thrown.
   */
  public static void openCallFlashActivity(Context context) {
    try {
      Method method = getCfEngineClass().getMethod("openCallFlashActivity", Context.class);
      method.invoke(null, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the single-argument version, but resolves the overload that also takes a boolean.
   */
  public static void openCallFlashActivity(Context context, boolean isWallpaper) {
    try {
      Method method =
          getCfEngineClass().getMethod("openCallFlashActivity", Context.class, boolean.class);
      method.invoke(null, context, isWallpaper);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Class<?> getCfEngineClass() throws ClassNotFoundException {
    return Class.forName("net.valvinex.callflash.CfEngine");
  }

  public static void openContactThemeActivity(Context context) {
    try {
      Method method = getCfEngineClass().getMethod("openContactThemeActivity", Context.class);
      method.invoke(null, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void openSettingActivity(Context context) {
    // NEW_TASK lets this start from a non-activity context such as a service or the application.
    Intent intent = new Intent(context, CallLibsSettingActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static Class getPhoneServiceClass() {
    return CallLibsPhoneStateService.class;
  }

  /**
   * Builds the theme directory from CallLibsFileManager.themePath and creates an empty ".nomedia"
   * file in it if missing. An IOException from createNewFile reaches prepareCallFlashModule, which
   * catches it.
   */
  private void createNoMediaFileIfNeed(Context context) throws IOException {
    File nomedia = new File(CallLibsFileManager.themePath);
    CallLibsFileManager.readFileFromAssets(context, null, null);
    File nomediaFile = new File(nomedia, ".nomedia");
    if (!nomediaFile.exists()) {
      nomediaFile.createNewFile();
    }
  }

  private void logDefaultDialerOnFirstTime(Context context) {
    CallLibsLogUtils.logD(
        String.valueOf(
            CallLibsPreferencesUtil.get()
                .getSystemDefaultDialerPackage()
                .equals(context.getPackageName())));
    // On API 23 and above, the system dialer package is saved only while none is stored yet, so
    // the first recorded value is kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && TextUtils.isEmpty(CallLibsPreferencesUtil.get().getSystemDefaultDialerPackage())) {
      CallLibsUtils.saveSystemDefaultDialerPackage(context);
    }
  }

  /**
   * Runs early in prepare, before the CallLibsPreferencesUtil.get() calls that follow it.
   */
  private void initPath(Context context) {
    CallLibsPreferencesUtil.init(context);
    CallLibsFileManager.init(context);
  }

  public CallLibs debugMode(boolean debugMode) {
    this.debugMode = debugMode;
    return this;
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public Class getMainActivity() {
    return mainActivityClzz;
  }

  public CallLibs setMainActivityClass(Class mainActivityClass) {
    this.mainActivityClzz = mainActivityClass;
    return this;
  }

  public Intent getMainActivityIntent() {
    return mainActivityIntent;
  }

  public CallLibs setMainActivityIntent(Intent mainActivityIntent) {
    this.mainActivityIntent = mainActivityIntent;
    return this;
  }

  public CallLibs setEndCallScreenConfigs(
      CallLibsCallEndDialogOptions endCallDialogOptions) {
    this.endCallDialogOptions = endCallDialogOptions;
    return this;
  }

  public CallLibsCallEndDialogOptions getEndCallDialogOptions() {
    // Creates default options on first request and keeps them, so later calls share one object.
    if (endCallDialogOptions == null) {
      endCallDialogOptions = new CallLibsCallEndDialogOptions();
    }
    return endCallDialogOptions;
  }

  public Context getContext() {
    return context;
  }

  public String getAppName() {
    return appName;
  }

  public CallLibs setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public CallLibsFirebaseTracker getFirebaseTracker() {
    if (firebaseTracker == null) {
      // Placeholder tracker that only logs a warning. It is stored in the field, so the same
      // object is returned until a real tracker is set.
      firebaseTracker = new CallLibsFirebaseTracker() {
        @Override
        public void logEvent(String eventName) {
          Log.w("CfEngine", "Tracker is not initialize! Please check your code again");
        }

        @Override
        public void logNonFatalException(Throwable t) {
          Log.w("CfEngine", "Tracker is not initialize! Please check your code again");
        }
      };
    }
    return firebaseTracker;
  }

  public CallLibs setFirebaseTracker(CallLibsFirebaseTracker firebaseTracker) {
    this.firebaseTracker = firebaseTracker;
    return this;
  }

  /**
   * The steps before the preparing check run on every call. An empty or null appName, or a null
   * main activity class, throws RuntimeException.
   */
  public void prepare(Context context) {
    this.context = context;
    this.appLive = true;
    initPath(context);
    CallLibDataParser.fetchTokenAndData(context, null);
    CallLibsPreferencesUtil call = CallLibsPreferencesUtil.get();
    // The stored flag limits this block to the first time it is reached. It saves whether the app
    // was then the default caller.
    if (call.isFirstTimeCheckLogDefaultDialog()) {
      call.logFirstTimeCheckLogDefaultDialog();
      call.savePrevChangeDialerStatus(CallLibsCallUtils.appIsDefaultCaller(context));
    }

    // preparing is true only while a call is between here and the end, so a nested call returns
    // early.
    if (preparing) return;
    preparing = true;

    if (TextUtils.isEmpty(appName))
      throw new RuntimeException("App name must not empty!");

    if (mainActivityClzz == null)
      throw new RuntimeException("You must provide Main Activity class!");

    // Without the callflash engine there is nothing more to set up, so the flag is cleared and the
    // method returns.
    if (!isCallFlashEnable()) {
      preparing = false;
      return; // dont integrate callflash do nothing!
    }
    prepareCallFlashModule(context);
    preparing = false;
  }

  private void prepareCallFlashModule(Context context) {
    // The steps run in order inside one try. If the dialer logging throws, the .nomedia file and
    // the image preload are skipped, and the exception is only printed.
    try {
      logDefaultDialerOnFirstTime(context);
      createNoMediaFileIfNeed(context);
      Glide.with(context).load(R.drawable.cl_watch_ad_unlock_bg).preload();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public byte[] getSecAuth() {
    return secAuth;
  }

  public CallLibs setSecAuth(byte[] secAuth) {
    this.secAuth = secAuth;
    return this;
  }

  public String getDebugToken() {
    return debugToken;
  }

  public CallLibs setDebugToken(String debugToken) {
    this.debugToken = debugToken;
    return this;
  }

  public String getDebugUrl() {
    return debugUrl;
  }

  public void setDebugUrl(String debugUrl) {
    this.debugUrl = debugUrl;
  }

  public boolean isAppLive() {
    return appLive;
  }

  public String getLocalThemeVideoExtension() {
    // An empty or null extension falls back to ".gif".
    if (TextUtils.isEmpty(localThemeVideoExtension)) {
      return ".gif";
    }
    return localThemeVideoExtension;
  }

  public CallLibs setLocalThemeVideoExtension(String localThemeVideoExtension) {
    this.localThemeVideoExtension = localThemeVideoExtension;
    return this;
  }

  public CallLibsRateDelegate getRateDelegate() {
    if (this.callLibsRateDelegate != null) {
      return this.callLibsRateDelegate;
    }

    // Unlike the tracker, this fallback is not stored, so each call without a delegate gets a new
    // one. Its isRated reports false.
    return new CallLibsRateDelegate() {
      @Override public void showRateDialog(Context context) {
        CallLibsLogUtils.logD("Rate dialog Delegate not implement!");
      }

      @Override public boolean isRated() {
        CallLibsLogUtils.logD("Rate dialog Delegate not implement!");
        return false;
      }
    };
  }

  public CallLibs setCallLibsRateDelegate(CallLibsRateDelegate callLibsRateDelegate) {
    this.callLibsRateDelegate = callLibsRateDelegate;
    return this;
  }
}

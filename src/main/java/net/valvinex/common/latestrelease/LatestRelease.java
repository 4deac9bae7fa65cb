/*
 * Process-wide singleton that checks for newer releases of the running app, created once by
 * initialize from Options. When the options are enabled it builds a release cache and passes it to
 * the ReleaseApi. Static helpers read the installed package name, version code, version name and
 * language into a RequestVersionInfo, which requestVersionInfo sends through the api.
 * isNewerVersion compares a fetched ReleaseInfo with the installed build. getInstance returns null
 * until initialize has run.
 */
package net.valvinex.common.latestrelease;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import io.reactivex.observers.DisposableSingleObserver;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.BaseView;
import unnamed.ConsentLogger;
import unnamed.LatestReleaseCache;
import unnamed.ReleaseApi;
import unnamed.ReleaseInfo;
import unnamed.RequestVersionInfo;
import unnamed.SimpleDialogContract;
import unnamed.ViewContract;

public final class LatestRelease {

  /**
   * volatile so the double-checked locking in initialize publishes a fully constructed object to
   * other threads.
   */
  private static volatile LatestRelease instance;

  private WeakReference<Context> contextReference;

  private LatestReleaseApi api;

  private Options options;

  private LatestReleaseCache releaseCache;

  private LatestRelease(Context context, Options options) {
    this.options = options;
    contextReference = new WeakReference<>(context);
    // With disabled options releaseCache stays null, and that null is what ReleaseApi receives.
    if (this.options.isEnabled()) {
      releaseCache = new LatestReleaseCache(contextReference.get(), this.options.minVersion,
          this.options.maxVersion);
    }

    if (this.options.isTestingMode()) {
      ConsentLogger.log("LatestRelease is in Testing Mode");
    }
    api = new ReleaseApi(releaseCache);
  }

  @Nullable public static LatestRelease getInstance() {
    return instance;
  }

  public static RequestVersionInfo createReleaseInfo(final Context context) {
    return new RequestVersionInfo(context.getPackageName(),
        getVersionCode(context),
        getVersionName(context),
        Locale.getDefault().getLanguage());
  }

  public static void initialize(Context context, Options options) {
    // Only the first call creates the instance; later calls, even with different options, are
    // ignored.
    if (instance == null) {
      synchronized (LatestRelease.class) {
        if (instance == null) {
          instance = new LatestRelease(context, options);
        }
      }
    }
  }

  public static boolean isNewerVersion(final Context context, final ReleaseInfo releaseInfo) {
    final RequestVersionInfo versionInfo = createReleaseInfo(context);
    boolean isNew = false;

    // Different app ids never count as newer; with equal ids, installed code 12 against release
    // version 13 gives true, and 13 against 13 gives false.
    if (TextUtils.equals(versionInfo.getAppId(), releaseInfo.getAppId())) {
      isNew = versionInfo.getVersionCode() < releaseInfo.getVersion();
    }

    return isNew;
  }

  public static int getVersionCode(final Context context) {
    int versionCode = 0;
    try {
      final String packageName = context.getPackageName();
      // Reads the static VERSION_CODE field of the BuildConfig class in the app package by
      // reflection. If that class or field is missing, it falls back to the PackageManager value,
      // and it returns 0 when both fail.
      versionCode = Class.forName(packageName + ".BuildConfig").getField("VERSION_CODE").getInt(null);
    } catch (Exception e) {
      e.printStackTrace();
      try {
        versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return versionCode;
  }

  public static void logRequest() {
    ApiRequest.track((Object) "REQ_UPDATE_APP_INFO");
  }

  public static String getVersionName(final Context context) {
    String versionName = "";

    try {
      // Stays an empty string if the package lookup throws.
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  public DisposableSingleObserver<ReleaseInfo> requestVersionInfo(final Context context,
      final LatestReleaseCallback callback) {
    // The returned observer lets the caller dispose the pending request.
    return api.getVersionInfo(createReleaseInfo(context), callback);
  }

  public void handleUpdateView(BaseView baseView) {
    if (baseView == null) {
      Log.e("LatestRelease", "Update View is null");
      return;
    }
    // Views of any other type are left untouched.
    if (baseView instanceof SimpleDialogContract.SimpleDialogView) {
      ((SimpleDialogContract.SimpleDialogView) baseView).startCheck();
    } else if (baseView instanceof ViewContract.ViewPresenter) {
      ((ViewContract.ViewPresenter) baseView).start();
    }
  }

  public LatestReleaseApi getApi() {
    return api;
  }

  public Options getOptions() {
    return options;
  }

  public static class Options {

    private String packageName = "";
    /**
     * Options start disabled; the one-argument constructor enables them.
     */
    private boolean enabled = false;
    private Integer minVersion = 0;
    /**
     * Default range handed to LatestReleaseCache when setVersionRange does not change it.
     */
    private Integer maxVersion = 13;
    private boolean testingMode = false;

    public Options(String packageName) {
      this(packageName, true);
    }

    public Options(String packageName, boolean enabled) {
      this.packageName = packageName;
      this.enabled = enabled;
    }

    public String getPackageName() {
      return packageName;
    }

    public Options setVersionRange(Integer min, Integer max) {
      // The range is stored only while options are enabled; otherwise the defaults remain.
      if (isEnabled()) {
        minVersion = min;
        maxVersion = max;
      }
      return this;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public boolean isTestingMode() {
      return testingMode;
    }
  }
}

/*
 * Keeps the screen type to show after a call ends and the native ad loader, set through chained
 * setters.
 */
package net.valvinex.calllibs;

import android.view.ViewGroup;

import net.valvinex.calllibs.ads.CallLibsAdListener;
import net.valvinex.calllibs.ads.CallLibsNativeAdLoader;

/** Store end call dialog display options (include ad config) */
public class CallLibsCallEndDialogOptions {
  /**
   * Defaults to the missed-call screen until setType is called.
   */
  private CallLibsScreenType screenType = CallLibsScreenType.MISSED_CALL;
  private CallLibsNativeAdLoader nativeAdLoader;

  /** Type of end call dialog (missed call | recorded) */
  public CallLibsCallEndDialogOptions setType(CallLibsScreenType type) {
    this.screenType = type;
    return this;
  }

  public CallLibsScreenType getScreenType() {
    return screenType;
  }

  public CallLibsCallEndDialogOptions setAdConfig(CallLibsNativeAdLoader nativeAdLoader) {
    this.nativeAdLoader = nativeAdLoader;
    return this;
  }

  /**
   * With no loader set, creates and keeps one whose methods do nothing and whose isAdLoaded is
   * false. This way callers always receive a non-null loader.
   */
  public CallLibsNativeAdLoader getNativeAdLoader() {
    if (nativeAdLoader == null) {
      nativeAdLoader = new CallLibsNativeAdLoader() {
        @Override public void load(ViewGroup containerView, CallLibsAdListener adListener) {

        }

        @Override public void reload() {

        }

        @Override public void destroy() {

        }

        @Override public boolean isAdLoaded() {
          return false;
        }
      };
    }
    return nativeAdLoader;
  }
}

/*
 * Bridges a service's lifecycle to the call recorder module, which it reaches only by reflection.
 * The constructor creates the recorder service object, and each lifecycle method calls the method
 * of the same name on it. Static methods read and write the recorder's enable setting on its
 * preferences class. Any failure is printed and, in the lifecycle methods, also logged. If
 * construction failed, the field stays null, and each forwarded call ends in its catch block.
 */
package net.valvinex.calllibs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.valvinex.calllibs.helper.CallLibsLogUtils;

public class CallLibsCallRecorderServiceApi {
  private final Service serviceContext;
  private Object callRecorderService;
  private static final String CLASS_CALL_RECORDER_PREFERENCES =
      "net.valvinex.callrecorder.utils.CrPrefManager";
  private static final String CLASS_CALL_RECORDER_SERVICE =
      "net.valvinex.callrecorder.CrCallRecorderServiceApi";

  public CallLibsCallRecorderServiceApi(Service serviceContext) {
    this.serviceContext = serviceContext;
    try {
      Class<?> service = Class.forName(CLASS_CALL_RECORDER_SERVICE);
      // Takes the first declared constructor and calls it with no arguments. A constructor needing
      // parameters makes newInstance throw, and the exception is caught below.
      Constructor<?> constructor = service.getDeclaredConstructors()[0];
      callRecorderService = constructor.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the static isEnableCallRecord flag. It stays false when the class or method is missing
   * or the call fails, and the result is logged either way.
   */
  public static boolean isEnableCallRecorder() {
    boolean isEnabled = false;
    try {
      Method method = getRecorderPreferencesClass().getMethod("isEnableCallRecord");
      isEnabled = (boolean) method.invoke(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    CallLibsLogUtils.logD(String.valueOf(isEnabled));
    return isEnabled;
  }

  private static Class<?> getRecorderPreferencesClass() throws ClassNotFoundException {
    return Class.forName(CLASS_CALL_RECORDER_PREFERENCES);
  }

  /**
   * Writes the flag through the static setEnableCallRecord(boolean). Failures are printed and
   * otherwise ignored.
   */
  public static void setEnableCallRecord(boolean isEnabled) {
    try {
      Method method =
          getRecorderPreferencesClass().getMethod("setEnableCallRecord", boolean.class);
      method.invoke(null, isEnabled);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onCreate() {
    try {
      Method method = callRecorderService.getClass().getMethod("onCreate", Service.class);
      method.invoke(callRecorderService, serviceContext);
    } catch (Exception e) {
      e.printStackTrace();
      CallLibsLogUtils.logE(e.getMessage());
    }
  }

  /**
   * Forwards the service stored at construction, together with the intent, to the recorder's
   * onStartCommand.
   */
  public void onStartCommand(Service serviceContext, Intent intent) {
    try {
      Method method =
          callRecorderService.getClass()
              .getMethod("onStartCommand", Service.class, Intent.class);
      method.invoke(callRecorderService, this.serviceContext, intent);
    } catch (Exception e) {
      e.printStackTrace();
      CallLibsLogUtils.logE(e.getMessage());
    }
  }

  public void onDestroy(Context context) {
    try {
      Method method = callRecorderService.getClass().getMethod("onDestroy", Context.class);
      method.invoke(callRecorderService, context);
    } catch (Exception e) {
      e.printStackTrace();
      CallLibsLogUtils.logE(e.getMessage());
    }
  }

  public void onTaskRemoved(Context context, Intent rootIntent) {
    try {
      Method method =
          callRecorderService.getClass()
              .getMethod("onTaskRemoved", Context.class, Intent.class);
      method.invoke(callRecorderService, context, rootIntent);

    } catch (Exception e) {
      e.printStackTrace();
      CallLibsLogUtils.logE(e.getMessage());
    }
  }
}

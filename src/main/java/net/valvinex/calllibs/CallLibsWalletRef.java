/*
 * Static bridges to the wallet handler, which is resolved by class name on every call and reached
 * by reflection. Failures are printed and not thrown, and isRemoveAd then reports false.
 */
package net.valvinex.calllibs;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

import net.valvinex.callflash.wallet.CfSpendThemeCallback;
import net.valvinex.callflash.wallet.CfWalletOpenThemeCallback;

public class CallLibsWalletRef {
  private static Class<?> getWalletHandler() throws ClassNotFoundException {
    return Class.forName("net.valvinex.callflash.wallet.CfWalletHandler");
  }

  /**
   * numberOfCoins is boxed to Integer to match the Integer.class lookup, so the target must
   * declare an Integer parameter, not an int. spendCoins uses the same lookup.
   */
  public static void canOpenThemeItem(Context context, int numberOfCoins,
      CfWalletOpenThemeCallback callback) {
    try {
      getWalletHandler().getMethod("canOpenThemeItem", Context.class, Integer.class,
          CfWalletOpenThemeCallback.class).invoke(null, context, numberOfCoins, callback);
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  public static void spendCoins(Context context, int numberOfCoins, CfSpendThemeCallback callback) {
    try {
      getWalletHandler().getMethod("spendCoins", Context.class, Integer.class,
          CfSpendThemeCallback.class).invoke(null, context, numberOfCoins, callback);
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  public static void openWallet(Context context) {
    try {
      getWalletHandler().getMethod("openWallet", Context.class).invoke(null, context);
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  public static void openIntroduction(Context context) {
    // Catches every exception, while the other methods catch only the four reflective ones.
    try {
      getWalletHandler().getMethod("openIntroduction", Context.class).invoke(null, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the handler's answer cast to boolean, and false when the class or method can't be
   * reached.
   */
  public static boolean isRemoveAd(Context context) {
    try {
      return (boolean) getWalletHandler().getMethod("isRemoveAd", Context.class).invoke(null, context);
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      e.printStackTrace();
    }
    return false;
  }
}

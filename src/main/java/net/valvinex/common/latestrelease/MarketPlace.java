package net.valvinex.common.latestrelease;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public final class MarketPlace {

  /**
   * Get App Icon
   */
  public static Drawable getAppIcon(Context context) {
    Drawable drawable;

    try {
      // Falls back to the library's default update icon when the app icon cannot be loaded.
      drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
    } catch (Exception e) {
      drawable = ContextCompat.getDrawable(context, R.drawable.ic_def_update_large_icon);
    }

    return drawable;
  }

  /**
   * Get App Name
   */
  public static String getAppLabel(Context context) {
    return context.getApplicationInfo()
                  .loadLabel(context.getPackageManager())
                  .toString();
  }

  /**
   * Check Android version >= **Nougat**
   */
  public static boolean isNougat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /**
   * Open Current App on Google Play on PlayStore app
   */
  public static void openMarketPlace(Context context) {
    openMarketPlace(context, "");
  }

  /**
   * Open App via packageName
   */
  public static void openMarketPlace(Context context, String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Needed because the context passed in may not be an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    if (TextUtils.isEmpty(packageName)) {
      packageName = "market://details?id=" + context.getPackageName();
    } else {
      if (!packageName.startsWith("market://")) {
        packageName = "market://details?id=" + packageName;
      }
    }
    final Uri uri = Uri.parse(packageName);
    // If no installed app handles the URI, the exception is swallowed and nothing opens.
    try {
      intent.setData(uri);
      context.startActivity(intent);
    } catch (ActivityNotFoundException ignored) {
    }
  }
}

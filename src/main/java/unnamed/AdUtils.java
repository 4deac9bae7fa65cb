/*
 * Static helpers for the cross-promotion code. They open a campaign's store page with a referrer
 * attached, parse the campaign list from JSON with Gson, check which campaign packages are
 * installed, tell develop builds from release builds by version name, and check connectivity.
 * openStore is the only caller of buildTrackingLink, and isDevelopBuild is the only caller of
 * getVersionName.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class AdUtils {

    public static void openStore(Context context, Campaign campaign) {
        if (campaign == null || campaign.getId() == null || TextUtils.isEmpty(campaign.getId())) {
            return;
        }
        // The tracking link is the package id followed by an encoded referrer. For example, id
        // com.example.game shown from host com.example.host with medium m and campaign c1 gives
        // com.example.game&referrer=utm_source%3Dcp_com.example.host%26utm_medium%3Dm%26utm_campaign%3Dc1.
        String trackingLink = buildTrackingLink(context, campaign);
        Log.i("Util", "openMarket: trackingLink = ".concat(String.valueOf(trackingLink)));

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager manager = context.getPackageManager();

        String adLink;
        // When either store package name is installed, the intent targets that app's URL handler
        // directly with a market: link. When neither is present, the web URL is opened by whatever
        // app handles it.
        if (isPackageInstalled(manager, "com.android.vending")) {
            intent.setClassName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            adLink = String.format("market://details?id=%s", trackingLink);
        } else if (isPackageInstalled(manager, "com.google.market")) {
            intent.setClassName("com.google.market",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            adLink = String.format("market://details?id=%s", trackingLink);
        } else {
            adLink = String.format("https://play.google.com/store/apps/details?id=%s", trackingLink);
        }

        intent.setData(Uri.parse(adLink));
        // If the explicit store activity cannot be started, it retries once with a plain web URL
        // and no class name, so any browser can take it.
        try {
            context.startActivity(intent);
        } catch (Exception anfe) {
            intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + trackingLink));
            context.startActivity(intent);
        }
    }

    /**
     * A missing or empty version name counts as a develop build. Otherwise the name is matched
     * case-insensitively, so 1.2-Test and 3.0-develop both qualify.
     */
    public static boolean isDevelopBuild(Context context) {
        String version = getVersionName(context);
        return TextUtils.isEmpty(version) ||
                version.toLowerCase().contains("develop") ||
                version.toLowerCase().contains("test");
    }

    /**
     * Malformed input is logged and turned into an empty list, so callers see no campaigns instead
     * of an exception.
     */
    public static List<Campaign> parseCampaigns(String response) {
        try {
            Type listType = new TypeToken<List<Campaign>>() {
            }.getType();
            return new Gson().fromJson(response, listType);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public static boolean isPackageInstalled(PackageManager manager, String packageName) {
        try {
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true at the first package that cannot be found, and false for an empty list.
     */
    public static boolean anyPackageMissing(PackageManager manager, List<String> packageNames) {
        for (String packageName : packageNames) {
            try {
                manager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
        }

        return false;
    }

    private static String buildTrackingLink(Context context, Campaign campaign) {
        try {
            String packageName = String.format("cp_%s", context.getPackageName());
            String referrer = String.format("utm_source=%s&utm_medium=%s&utm_campaign=%s",
                    packageName, campaign.getMedium(), campaign.getCampaignId());
            return String.format("%s&referrer=%s",
                    campaign.getId(), URLEncoder.encode(referrer, "UTF-8"));
        } catch (Exception anfe) {
            anfe.printStackTrace();
            return "";
        }
    }

    /**
     * On Android 6.0 and later it checks the active network's capabilities; older versions check
     * the active NetworkInfo type. Only Wi-Fi, cellular and VPN count, so a device on Ethernet
     * alone reports false.
     */
    public static boolean isNetworkAvailable(Context c) {
        boolean result = false;
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        result = true;
                    }
                }
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI ||
                            ni.getType() == ConnectivityManager.TYPE_MOBILE ||
                            ni.getType() == ConnectivityManager.TYPE_VPN) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty string when the app's own package info cannot be read.
     */
    private static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}

/*
 * Stateless UI, network, package and theme helpers shared by the library. Most are thin wrappers
 * over Android services. The contact and theme helpers read through CallLibsContactManager and
 * CallLibsPreferencesUtil, so the latter must be initialized before saveSystemDefaultDialerPackage
 * or checkLeaseAndUpdateChooseTheme is called.
 */
package net.valvinex.calllibs.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telecom.TelecomManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsContactTheme;
import net.valvinex.calllibs.data.CallLibsLocalThemeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLibsUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, a new View is created so there is a view to ask for a window
        // token.
        View v = activity.getCurrentFocus();
        if (v == null) {
            v = new View(activity);
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static int dimenToPixel(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * Keeps input order, skips entries whose contact id no longer resolves, and sets each found
     * contact's chosen theme from its pairing.
     */
    public static List<CallLibsContactBean> getListContactAdded(Context context, List<CallLibsContactTheme> lists) {
        List<CallLibsContactBean> contacts = new ArrayList<>();
        for (CallLibsContactTheme contactTheme : lists) {
            CallLibsContactBean contact = CallLibsContactManager.getContactById(context, contactTheme.getContactId());
            if (contact == null) continue;
            contact.setChosenTheme(contactTheme.getTheme());
            contacts.add(contact);
        }
        return contacts;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
            return connectivityManager.getActiveNetworkInfo();
        return null;
    }

    /**
     * False when the connectivity service or an active network is unavailable.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Saves the current default dialer only when it is another app. An empty name or this app's
     * own package, compared case-insensitively, leaves the stored value unchanged.
     */
    public static void saveSystemDefaultDialerPackage(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) return;

        String packageName = telecomManager.getDefaultDialerPackage();
        if (TextUtils.isEmpty(packageName)) return;
        if (context.getPackageName().equalsIgnoreCase(packageName)) return;

        CallLibsPreferencesUtil.get().saveSystemDefaultDialerPackage(packageName);
    }

    /**
     * Accepts a JSON object or array: "[1,2]" fails as an object, then passes as an array, giving
     * true; "abc" fails both, giving false.
     */
    public static boolean isJSONValid(String data) {
        try {
            new JSONObject(data);
        } catch (JSONException ex) {
            try {
                new JSONArray(data);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * A NameNotFoundException from the lookup counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean app_installed;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Wraps content in a font tag whose color attribute is the resolved colour as a decimal ARGB
     * integer. Content is not escaped, so any markup in it is parsed as well.
     */
    public static Spanned formatTextColor(Context context, String content, int colorResId) {
        String color = String.valueOf(ContextCompat.getColor(context, colorResId));
        return HtmlCompat.fromHtml("<font color=\""+color+"\">" + content +"</font>", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void unlimitHeightActivity(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Formats epoch milliseconds as day/month/year in the default locale and time zone; 0 gives
     * 01/01/1970 in UTC.
     */
    public static String convertLongToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Acts only when the wallet is enabled and the chosen theme is not a local one. In that case a
     * lapsed or missing lease resets the choice to "colorful", the same name getChooseTheme falls
     * back to.
     */
    public static void checkLeaseAndUpdateChooseTheme() {
        CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
        String chooseTheme = preferencesUtil.getChooseTheme();
        if (CallLibs.isWalletEnable() && !CallLibsLocalThemeItem.isLocalTheme(chooseTheme)) {
            boolean isLeaseTheme = preferencesUtil.isLeaseTheme(chooseTheme);
            if (!isLeaseTheme) {
                preferencesUtil.setChooseTheme("colorful");
            }
        }
    }
}

/*
 * Holds the call-flash feature's app-wide settings in one lazily created instance, filled through
 * setters that return the instance so calls can be chained, and offers static helpers that start
 * its screens. The host app sets the main activity class, and the wallet handler when the wallet
 * is enabled, before calling prepare(). prepare() stores the context, initialises the preference
 * and file helpers, checks that configuration, then hands the chosen theme and saved contact
 * themes to the one-time lease check. That check gives each non-local theme one day of lease time.
 */
package net.valvinex.callflash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.valvinex.callflash.activity.CfCallFlashActivity;
import net.valvinex.callflash.activity.CfGeneralSettingsActivity;
import net.valvinex.callflash.ads.CfAdPosition;
import net.valvinex.callflash.contact.CfContactThemeActivity;
import net.valvinex.callflash.helper.Utils;
import net.valvinex.calllibs.ads.CallLibsWalletCoinHandler;
import net.valvinex.calllibs.data.CallLibsContactTheme;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.data.CallLibsLocalThemeItem;
import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

public class CfEngine {
    private int dayLease;
    private String idGadNativeSaveContact;
    private String idGadNativeViewTheme;
    private String timeCacheRequestNativeSaveContact;

    public String getTimeCacheRequestNativeSaveContact() {
        return timeCacheRequestNativeSaveContact;
    }

    public CfEngine setTimeCacheRequestNativeSaveContact(String timeCacheRequestNativeSaveContact) {
        this.timeCacheRequestNativeSaveContact = timeCacheRequestNativeSaveContact;
        return this;
    }

    public String getIdGadNativeSaveContact() {
        return idGadNativeSaveContact;
    }

    public CfEngine setIdGadNativeSaveContact(String idGadNativeSaveContact) {
        this.idGadNativeSaveContact = idGadNativeSaveContact;
        return this;
    }

    public String getIdGadNativeViewTheme() {
        return idGadNativeViewTheme;
    }

    public CfEngine setIdGadNativeViewTheme(String idGadNativeViewTheme) {
        this.idGadNativeViewTheme = idGadNativeViewTheme;
        return this;
    }

    public int getDayLease() {
        return dayLease;
    }

    public CfEngine setDayLease(int dayLease) {
        this.dayLease = dayLease;
        return this;
    }

    private void initPath(Context context) {
        CallLibsPreferencesUtil.init(context);
        CallLibsFileManager.init(context);
    }

    private CallLibsWalletCoinHandler cfWalletCoinHandler;

    public CfEngine setWalletCoinHandler(CallLibsWalletCoinHandler cfWalletCoinHandler) {
        this.cfWalletCoinHandler = cfWalletCoinHandler;
        return this;
    }

    public CallLibsWalletCoinHandler getWalletCoinHandler() {
        // Callers never get null: with no handler set, a lambda is returned that answers 0 for any
        // type.
        return cfWalletCoinHandler == null ? (type) -> 0 : cfWalletCoinHandler;
    }

    public CfEngine initDownloadManager(Application application) {
        // Sets up FileDownloader on the given Application with a URL-connection creator carrying
        // the timeouts below, and returns this so it can sit in the same setter chain.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                .commit();
        return this;
    }

    private boolean debugMode;

    public CfEngine debugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    private static CfEngine instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * setter and getter works on shared state.
     */
    public static CfEngine get() {
        if (instance == null) {
            instance = new CfEngine();
        }
        return instance;
    }

    private boolean preparing;

    private Context context;
    private Intent mainActivityIntent;
    private Class mainActivityClzz;

    public Class getMainActivity() {
        return mainActivityClzz;
    }

    public CfEngine setMainActivityClass(Class mainActivityClass) {
        this.mainActivityClzz = mainActivityClass;
        return this;
    }

    public CfEngine setMainActivityIntent(Intent mainActivityIntent) {
        this.mainActivityIntent = mainActivityIntent;
        return this;
    }

    public Intent getMainActivityIntent() {
        return mainActivityIntent;
    }

    private Map<CfAdPosition, Object> adConfigs;

    public CfEngine setAdConfigs(Map<CfAdPosition, Object> adConfigs) {
        this.adConfigs = adConfigs;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Map<CfAdPosition, Object> getAdConfigs() {
        return adConfigs;
    }

    public void prepare(Context context) {
        // The context is stored and the helpers are initialised on every call, even one that
        // returns at the preparing guard just below.
        this.context = context;
        initPath(context);
        // The flag guards against a nested prepare() while one is running; it is cleared only
        // after the lease check completes or its exception is caught.
        if (preparing) return;
        preparing = true;
        // The main activity class is required, and when Utils reports the wallet enabled, a wallet
        // handler and Firebase integration are required too; each missing one throws before any
        // lease work is done.
        if (mainActivityClzz == null) throw new RuntimeException("You must provide Main Activity class!");
        if (Utils.isWalletEnable()) {
            if (cfWalletCoinHandler == null) throw new RuntimeException("You must implement CfWalletCoinHandler!");
            if (!Utils.isFirebaseIntegrated()) throw new RuntimeException("You must integrate firebase-storage library!");
        }
        // Errors from reading preferences or the contact theme database are printed and swallowed,
        // so prepare() still returns normally.
        try {
            CallLibsPreferencesUtil preferencesUtil = CallLibsPreferencesUtil.get();
            String currentTheme = preferencesUtil.getChooseTheme();
            checkLeaseThemeData(context, preferencesUtil, currentTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preparing = false;
    }

    /**
     * Runs only while preferences report the first theme check. The chosen theme gets a day unless
     * it is local. Then each stored contact theme does too, skipping null rows, themes already
     * leased and local themes. With contact themes "a" (already leased) and "b", only "b" gets a
     * day.
     */
    private void checkLeaseThemeData(Context context, CallLibsPreferencesUtil preferencesUtil, String currentTheme) {
        if (preferencesUtil.isFirstTimeCheckTheme()) {
            if (!CallLibsLocalThemeItem.isLocalTheme(currentTheme)) {
                addOneDayLeaseTime(currentTheme);
            }
            CallLibsContactThemeDatabase database = new CallLibsContactThemeDatabase(context);
            List<CallLibsContactTheme> contactThemes = database.getAll();
            for (CallLibsContactTheme ct : contactThemes) {
                if (ct == null) continue;
                String theme = ct.getTheme();
                if (preferencesUtil.isLeaseTheme(theme)) continue;
                if (CallLibsLocalThemeItem.isLocalTheme(theme)) continue;
                addOneDayLeaseTime(theme);
            }
            // Reached only when the whole loop finishes; an exception thrown earlier goes to
            // prepare()'s catch and skips this call.
            preferencesUtil.logFirstTimeCheckContactTheme();
        }
    }

    private void addOneDayLeaseTime(String currentTheme) {
        // Adds an amount of 1 to the Calendar.DATE field for this theme's lease.
        CallLibsPreferencesUtil.get().addTimeLeaseTheme(currentTheme, Calendar.DATE, 1);
    }

    public static void openContactThemeActivity(Context context) {
        Intent intent = new Intent(context, CfContactThemeActivity.class);
        // NEW_TASK lets the screen be started from a non-Activity context such as the stored
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMissCallSettingActivity(Context context) {
        // No NEW_TASK flag is set here, so the caller must pass an Activity context.
        context.startActivity(new Intent(context, CfGeneralSettingsActivity.class));
    }

    public static void openCallFlashActivity(Context context) {
        context.startActivity(getCallFlashIntent(context));
    }

    private static Intent getCallFlashIntent(Context context) {
        Intent intent = new Intent(context, CfCallFlashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openCallFlashActivity(Context context, boolean isFromPermissionDialog) {
        Intent intent = getCallFlashIntent(context);
        // The "permission_first_time" extra holds the caller's flag for whether this opening came
        // from the permission dialog.
        intent.putExtra("permission_first_time", isFromPermissionDialog);
        context.startActivity(intent);
    }

}

/*
 * Collects ad, consent and purchase hooks for an activity around the application's trial flag.
 * isPremiumUser returns the inverse of that flag, and purchaseIfTrial opens the "premium" purchase
 * through DIAP only while the app is a trial version. The constructor also builds an AdsStorage
 * over KeyStorage for persisted consent data. The small helper classes in this package reach this
 * object only through those two methods.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import com.evrimex.DIAP;

import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;
import il.co.dorvinor.callrecorder.yoni.AndroidApplication;

public class AdsManagement {

    private static final int MIN_TIME_BETWEEN_ADS = 45 * 1_000;
    private static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1_000;

    private final AndroidApplication application;
    private final AdsStorage adsStorage;

    private boolean consentShown = false;
    private long lastAdTime = -1;

    public AdsManagement(final Activity act) {
        this.application = (AndroidApplication) act.getApplication();
        this.adsStorage = new AdsStorage(new KeyStorage(act.getApplicationContext()));

        if (((AndroidApplication) act.getApplication()).isTrialVersion()) {
        }
    }

    /**
     * Does nothing for non-trial users, so calling it from a click handler never starts a second
     * purchase for premium users.
     */
    final void purchaseIfTrial(final Activity act) {
        if (this.application.isTrialVersion()) {
            DIAP.purchase(act, "premium");
        }
    }

    final boolean isPremiumUser() {
        return !this.application.isTrialVersion();
    }

    public void show() {
    }

    public void load() {

    }

    static final void onConsentDialogClosed() {

    }

    public void showConsentDialog(final FragmentActivity act, final boolean forceSave, final boolean show) {
    }

    public boolean needShowConsent() {

        return false;
    }
}

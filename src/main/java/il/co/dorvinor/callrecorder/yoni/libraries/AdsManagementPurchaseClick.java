/*
 * Binds an AdsManagement to the activity that must host the purchase flow, so a click handler can
 * start the premium purchase. That purchase starts only while the application is a trial version.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.app.Activity;

final class AdsManagementPurchaseClick {

    private final AdsManagement adsManagement;
    private final Activity activity;

    AdsManagementPurchaseClick(final AdsManagement adsManagement, Activity activity) {
        this.adsManagement = adsManagement;
        this.activity = activity;
    }

    public void onClick() {
        this.adsManagement.purchaseIfTrial(this.activity);
    }
}

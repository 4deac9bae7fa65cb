/*
 * Exposes an AdsManagement's premium status to package code, which is true whenever the
 * application is not a trial version.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

final class AdsManagementPremiumCheck {

    private final AdsManagement adsManagement;

    AdsManagementPremiumCheck(final AdsManagement adsManagement) {
        this.adsManagement = adsManagement;
    }

    public boolean isPremium() {
        return this.adsManagement.isPremiumUser();
    }
}

/*
 * Relays a consent-dialog-closed notification to the static AdsManagement.onConsentDialogClosed
 * hook.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

final class AdsManagementConsentClosed {

    private AdsManagementConsentClosed() {
    }

    public void dialogClosed() {
        AdsManagement.onConsentDialogClosed();
    }
}

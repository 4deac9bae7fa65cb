/*
 * Starts a standard-mode request from an activity for the options it was given. It refuses OUTAPP
 * mode and clears the dialog flag before handing off to PermissionResultHandler.
 */
package unnamed;

import android.app.Activity;

/**
 * Request for Standard mode
 */

public class PermissionRequester {

    private PermissionOptions request;

    public PermissionRequester(PermissionOptions request) {
        this.request = request;
    }

    /**
     * Request permission API
     */
    public void requestPermission(Activity activity, int requestCode) {
        if (request.getPermissionType() == GuideMode.OUTAPP) {
            throw new UnsupportedOperationException("You have to call method PermissionOptions.checkWithLandingPage() when using PermissionType.OUTAPP");
        }
        // With showDialog false, the handler shows its rationale dialog before the system prompt
        // whenever a rationale is due.
        request.setShowDialog(false);
        PermissionResultHandler.requestPermissions(activity, requestCode, request);
    }
}

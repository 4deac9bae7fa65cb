package unnamed;

/**
 * Standard permission request and result
 */
public abstract class PermissionAllowListener {
    /**
     * All callbacks are no-ops, so subclasses override only the results they need.
     */
    public void onAllow() {
    }

    public void onDeny() {
    }

    public void onDontAskAgain() {
    }

    public void onCloseSettingDialog() {
    }
}

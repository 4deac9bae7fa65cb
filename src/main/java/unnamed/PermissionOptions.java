/*
 * Holds the settings of one permission request: the items to ask for, the listener for the
 * outcome, whether a rationale dialog may show, and the guide mode. Its public setters return the
 * same object so calls can be chained. PermissionRequester and PermissionResultHandler read these
 * values, and the handler may replace the permission list with a filtered one.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PermissionOptions {

    private List<PermissionItem> permissions;

    private PermissionAllowListener callback;

    /**
     * Starts as true, but PermissionRequester sets it to false before every request it sends.
     */
    private boolean showDialog = true;

    private GuideMode permissionType = GuideMode.NORMAL;

    /**
     * Replaces any earlier items rather than appending to them. Each string becomes a new
     * PermissionItem built with the given context.
     */
    public PermissionOptions setPermissions(Context context, String... permissions) {
        if (this.permissions == null) this.permissions = new ArrayList<>();
        this.permissions.clear();
        for (String p : permissions)
            this.permissions.add(new PermissionItem(context, p));
        return this;
    }

    public PermissionOptions setPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public PermissionAllowListener getCallback() {
        // Never returns null: when no listener was set, a listener whose methods all do nothing is
        // created once and kept for later calls.
        if (callback == null) callback = new PermissionAllowListener() {
        };
        return callback;
    }

    public PermissionOptions setCallback(PermissionAllowListener callback) {
        this.callback = callback;
        return this;
    }

    public boolean getShowDialog() {
        return showDialog;
    }

    public GuideMode getPermissionType() {
        return permissionType;
    }

    void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}

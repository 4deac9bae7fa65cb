package unnamed;

import android.content.Context;

/**
 * One permission to request, with the icon, title and description that PermissionType gives it.
 */
public class PermissionItem {

    private final String permission;
    private final PermissionType type;
    private final String title;
    private final String description;

    public PermissionItem(Context context, String permission) {
        this.permission = permission;
        this.type = PermissionType.forPermission(permission);
        this.title = type.getTitle(context);
        this.description = type.getDescription(context);
    }

    public String getPermission() {
        return permission;
    }

    public boolean isSpecial() {
        return type.isSpecialAccess();
    }

    public int getIconRes() {
        return type.getIconRes();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

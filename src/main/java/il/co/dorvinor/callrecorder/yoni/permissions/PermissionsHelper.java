/*
 * Singleton, injected with a Context, that answers whether every permission in APP_PERMISSIONS is
 * granted by delegating to PermissionsUtils.checkPermissions. The same array is what
 * PermissionsUtils.askPermissions requests, so the check and the request cover the same set.
 */
package il.co.dorvinor.callrecorder.yoni.permissions;

import android.Manifest;
import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionsHelper {

    public static final String[] APP_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG};

    private final Context context;

    @Inject
    public PermissionsHelper(Context context) {
        this.context = context;
    }

    public boolean checkAppPermissions() {
        return PermissionsUtils.checkPermissions(this.context, PermissionsHelper.APP_PERMISSIONS);
    }

}

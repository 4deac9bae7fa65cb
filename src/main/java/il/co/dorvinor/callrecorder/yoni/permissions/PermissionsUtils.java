/*
 * Checks and requests runtime permissions. checkPermissions walks the given names and stops at the
 * first one not granted. askPermissions hands APP_PERMISSIONS to Dexter, which prompts for the
 * missing ones and reports back in one callback. The caller's PermissionListener hears only of
 * full success; on any denial the user sees a short toast instead.
 */
package il.co.dorvinor.callrecorder.yoni.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import il.co.dorvinor.callrecorder.yoni.R;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class PermissionsUtils {

    /**
     * Checks if the app has permissions for the specified permissions strings.
     */
    public static boolean checkPermissions(Context context, final String... permissions) {
        // An empty array checks nothing and so returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        }
        return true;
    }

    /**
     * Checks all the app permissions and asks for the missing ones.
     */
    public static void askPermissions(final Activity activity, final PermissionListener listener) {

        // onSameThread has Dexter run these callbacks on the thread that called askPermissions,
        // which therefore must be able to show a Toast.
        Dexter.withActivity(activity)
                .withPermissions(PermissionsHelper.APP_PERMISSIONS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        Timber.i("PERMISSIONS ASKED: %s", report.areAllPermissionsGranted());

                        // A partial grant counts as failure: the listener is not called unless all
                        // six are granted.
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(activity, activity.getString(R.string.permissions_error), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The listener is optional; a null listener just means success goes
                        // unreported.
                        if (listener != null) {
                            listener.onGranted();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        Timber.i("Permissions/ %s", Arrays.toString(permissions.toArray()));

                        // Continuing the token lets the system dialog go ahead without any custom
                        // rationale; neither continuing nor cancelling would leave the request
                        // pending.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(dexterError -> Timber.e(dexterError.toString()))
                .onSameThread()
                .check();
    }

    /**
     * Interface for the listener to the permissions status
     */
    public interface PermissionListener {
        void onGranted();
    }
}

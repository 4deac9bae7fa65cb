/*
 * Acts as a pass-through dialer: it finds, through the package manager, the first activity outside
 * this app that accepts ACTION_DIAL and re-targets its own launch intent, number included, to that
 * activity. openWithPhoneNumber is the entry point that builds that launch intent.
 */
package net.valvinex.calllibs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class CallLibsDialerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Forward the intent to the first other app that can handle dialing
        Intent checkingIntent = new Intent(Intent.ACTION_DIAL);
        // This tel: URI only serves the query for which activities accept ACTION_DIAL; the intent
        // actually forwarded keeps its own data.
        checkingIntent.setData(Uri.parse("tel:0123456789"));

        PackageManager manager = getPackageManager();
        List<ResolveInfo> all = manager.queryIntentActivities(checkingIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : all) {
            String packageName = resolveInfo.activityInfo.packageName;

            // Entries from this app are skipped, so the intent is never sent back to this
            // activity.
            if (!getPackageName().equals(packageName)) {
                intent.setClassName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    /**
     * Wraps the number in a tel: URI and needs NEW_TASK so that any context, not only an activity,
     * can start it.
     */
    public static void openWithPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(context, CallLibsDialerActivity.class);
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

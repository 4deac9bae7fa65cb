/*
 * Opens a given settings screen and then shows a GuideToast built from the config. If no activity
 * handles the intent, the general settings screen opens instead with the same guide. Any other
 * exception from the first attempt is printed and swallowed. A failure while opening the fallback
 * is not caught by that later clause and reaches the caller.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class SettingsLauncher {

    public static void launchIntent(Context context, GuideConfig config, Intent intent) {
        try {
            context.startActivity(intent);

            // The guide is shown only after startActivity returned without throwing.
            final GuideToast guide = new GuideToast(context, config);
            guide.showGuide(context);
        } catch (ActivityNotFoundException e) {

            final Intent fallbackIntent = new Intent(Settings.ACTION_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets this start even from a context that is not an activity.
            // The other flags keep the screen out of history and recents.
            fallbackIntent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            context.startActivity(fallbackIntent);

            final GuideToast guide = new GuideToast(context, config);
            guide.showGuide(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static helpers that turn a stored message into what the user sees or opens next. onMessageOpened
 * marks a first-opened message read in memory and in MessageDatabase, then shows a VideoDialog for
 * YouTube links, MessageDetailActivity when the body parses as a URL, or a MessageDetailDialog
 * otherwise. handleMessageClick routes a tapped link to an installed app, a browser or another
 * activity. openUrl and openMessageCenter are the shared fallbacks for that routing. The rest read
 * installer, version and icon data from the PackageManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import valvinex.message.MessageDetailActivity;
import valvinex.message.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageActions {

    /**
     * Returns the installer package, "manual_install" when none is reported, or "unknown_source"
     * if the lookup throws; colons become dots, so "a:b" yields "a.b".
     */
    static String getInstallerSource(Context context) {

        String source;

        try {
            PackageManager packageManager = context.getPackageManager();
            source = packageManager.getInstallerPackageName(context.getPackageName());
            if (TextUtils.isEmpty(source))
                source = "manual_install";
        } catch (Exception e) {
            source = "unknown_source";
        }

        return source.replace(":", ".");
    }

    // Replaces every segment between runs of URL-safe characters with "_"
    static String replaceNonUrlChars(final String str) {

        if (TextUtils.isEmpty(str))
            return "";

        String result = str;

        try {
            // Matches runs of 1 to 900 URL-safe characters, and split keeps the text between runs.
            // Example: "a/b c" splits into "", "/", " "; the blank pieces trim to empty and are
            // skipped, so only "/" is replaced, giving "a_b c".
            String unsafePattern = "[a-zA-Z0-9-_.~%]{1,900}";
            Pattern pattern = Pattern.compile(unsafePattern);
            String[] split = pattern.split(result);

            for (String sp : split) {
                if (sp != null) {
                    try {
                        sp = sp.trim();
                        if (!sp.isEmpty()) {
                            result = result.replace(sp, "_");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return result;
    }

    static void handleMessageClick(final Context context, final Message message) {

        // Routing order matters: store links first, then YouTube, then an activity class name; the
        // first match returns.
        String link = message.getDeepLink().trim();

        if (TextUtils.isEmpty(link))
            return;

        if (isPlayStoreUrl(link)) {
            String packageId = extractPackageId(link);

            PackageManager pm = context.getPackageManager();
            // Only an installed package is launched; a missing id or an absent app opens the store
            // link instead, so "...details?id=com.example.app" without that app goes to openUrl.
            boolean isInstalled = pm != null && isPackageInstalled(pm, packageId);

            if (TextUtils.isEmpty(packageId) || !isInstalled)
                MessageActions.openUrl(context, link);
            else
                launchApp(context, packageId);

            return;
        }

        if (MessageActions.isYoutubeUrl(link)) {
            MessageActions.openUrl(context, link);
            return;
        }

        // Otherwise the link is treated as an activity class name
        try {
            // Any failure here, such as an unknown class name or a context that is not an
            // Activity, falls back to opening the link as a URL. The trimmed param is passed as
            // "msc_param" only when non-empty.
            Class<?> destActivity = Class.forName(link);
            ((Activity) context).finish();
            Intent intent = new Intent(context, destActivity);
            String param = message.getParam() == null ? "" : message.getParam().trim();
            if (!TextUtils.isEmpty(param))
                intent.putExtra("msc_param", param);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MessageActions.openUrl(context, link);
        }
    }

    static void openUrl(final Context context, final String url) {
        try {
            // A blank URL, or any failure to start a viewer such as no app handling it, sends the
            // user to the message center instead.
            if (TextUtils.isEmpty(url.trim())) {
                openMessageCenter(context);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MessageActions.openMessageCenter(context);
        }
    }

    private static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            // An empty id returns false; getPackageInfo throws NameNotFoundException for an absent
            // package, which also maps to false.
            if (pm != null && !TextUtils.isEmpty(packageName.trim())) {
                pm.getPackageInfo(packageName, 0);
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    static String getVersionName(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "0.0.0" when the lookup of this app's own package fails.
            version = "0.0.0";
        }
        return version;
    }

    static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<>();
        // Collects each WEB_URL match in order of appearance; no match yields an empty list.
        // MessageDetailDialog uses the first match as a fallback link.
        Matcher matcher = Patterns.WEB_URL.matcher(input);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    static void onMessageOpened(final Context context, final Message message) {
        // Tracking fires only on the first open, since the flag is set before the database write
        // and later calls skip this block.
        if (!message.isRead()) {
            message.setRead(true);
            MessageDatabase.getInstance().markRead(message);
            MessageTracker tracker = MessageCenter.getInstance(context).getTracker();
            if (null != tracker)
                tracker.trackOpen("MSC_FIRST_OPENED");
        }

        String url = message.getDeepLink();
        if (!TextUtils.isEmpty(url) && isYoutubeUrl(url)) {
            VideoDialog videoDialog = new VideoDialog(context, message);
            videoDialog.show();
        } else {
            try {
                // Parsing the body as a URL only selects the screen; a MalformedURLException means
                // plain text, which is shown in a dialog.
                new URL(message.getBody());
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("msc_title", message.getTitle());
                intent.putExtra("msc_id", message.getMessageId());
                context.startActivity(intent);
            } catch (MalformedURLException e) {
                if (context == null)
                    return;
                if (context instanceof Activity) {
                    // A null context, or an Activity that is both finishing and destroyed, gets no
                    // dialog.
                    if (((Activity) context).isFinishing() && ((Activity) context).isDestroyed())
                        return;
                }
                MessageDetailDialog messageDetailDialog = new MessageDetailDialog(context, message);
                messageDetailDialog.show();
            }
        }
    }

    private static boolean isPlayStoreUrl(String url) {
        // Substring checks, so any URL containing one of these markers counts, not only store
        // hosts.
        return !TextUtils.isEmpty(url) && (url.contains("play.google.com") || url.contains("market://") || url.contains("market.android.com/details"));
    }

    private static String extractPackageId(String url) {
        Pattern pattern = Pattern.compile(".+\\bdetails\\?id=([^&]+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find())
            return matcher.group(1);
        return "";
    }

    private static void launchApp(final Context context, final String packageName) {
        try {
            // There is no fallback to the store link: a missing launch intent or a failed start is
            // only printed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static int getVersionCode(Context context) {
        // Stays 0 when the lookup fails.
        int code = 0;

        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    private static void openMessageCenter(final Context context) {
        // Needs both a configured activity class and an Activity context; the current screen
        // finishes and CLEAR_TOP closes activities above an existing instance in the task.
        // Otherwise, or on failure, a short error toast is shown.
        Class<? extends Activity> activityClass = MessageCenter.getInstance(context).getActivityClass();
        if (null != activityClass && context instanceof Activity) {
            try {
                Intent intent = new Intent(context, activityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).finish();
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, R.string.msc_dialog_error, Toast.LENGTH_SHORT).show();
    }

    public static boolean isYoutubeUrl(String youtubeUrl) {
        if (TextUtils.isEmpty(youtubeUrl.trim()))
            return false;
        Pattern pattern = Pattern.compile("^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/");
        Matcher matcher = pattern.matcher(youtubeUrl);
        return matcher.find();
    }

    static Drawable getAppIcon(Context context) {
        Drawable icon = null;

        try {
            // Returns null when the lookup fails; MessageDetailDialog passes the result straight
            // to setImageDrawable.
            icon = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }
}

package com.jalvolin.record.data;

/**
 * Whether one of the app's screens is in front; the recording service skips the after-call
 * notice then.
 */
public class ActivityListener {
    private static int resumedActivities = 0;

    public static void activityResumed() {
        resumedActivities++;
    }

    public static void activityPaused() {
        if (resumedActivities > 0) {
            resumedActivities--;
        }
    }

    public static boolean isActivityVisible() {
        return resumedActivities > 0;
    }
}

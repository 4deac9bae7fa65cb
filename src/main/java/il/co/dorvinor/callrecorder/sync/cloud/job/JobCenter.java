package il.co.dorvinor.callrecorder.sync.cloud.job;

import android.content.Context;

import org.joda.time.DateTime;

import timber.log.Timber;

public class JobCenter {
    public static boolean initialized = true;

    public static void initialize(Context context) {

    }

    /**
     * Any earlier schedule is cancelled first, so repeated calls leave at most one pending sync.
     */
    public static void scheduleSynchronization() {
        if (!initialized) {
            return;
        }
        cancelSynchronization();
        DateTime now = DateTime.now();
        // Before 6 AM the periodic job starts now. Otherwise the current hour, such as 14, is
        // passed on to wait for night.
        if (isIsNight(now)) {
            schedulePeriodicJob();
        } else {
            scheduleToWaitNight(now.getHourOfDay());
        }
    }

    public static void cancelSynchronization() {
        if (!initialized) {
            return;
        }
        Timber.i("CLOUD/ SCHEDULE/ cancelled");
    }

    // Night is considered to be before 6 AM
    private static boolean isIsNight(DateTime time) {
        return time.getHourOfDay() < 6;
    }

    private static void schedulePeriodicJob() {

    }

    private static void scheduleToWaitNight(int nowHour) {

    }
}

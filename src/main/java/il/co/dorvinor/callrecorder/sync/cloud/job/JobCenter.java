/*
 * Schedules the cloud sync with the job library so that it runs at night. scheduleSynchronization
 * first cancels pending sync jobs. If the hour is before 6, it schedules a daily periodic job.
 * Otherwise it schedules a one-off job for the next midnight-to-6 window, and SyncJob reschedules
 * once that job has run. initialize must come first, because the other calls use
 * JobManager.instance(). The static initialized flag, true by default, turns scheduling and
 * cancelling into no-ops when it is false.
 */
package il.co.dorvinor.callrecorder.sync.cloud.job;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import il.co.dorvinor.callrecorder.di.DI;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import timber.log.Timber;

public class JobCenter {
    public static boolean initialized = true;

    public static void initialize(Context context) {
        JobManager.create(context).addJobCreator(new AppJobCreator(DI.appComponent().getSyncController()));
    }

    public static void scheduleSynchronization() {
        if (!initialized) {
            return;
        }
        // Cancelling every job for the tag first keeps a new request from stacking on an older
        // one.
        cancelSynchronization();
        DateTime now = DateTime.now();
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
        JobManager.instance().cancelAllForTag(AppJobCreator.SYNC_TAG);
        Timber.i("CLOUD/ SCHEDULE/ cancelled");
    }

    // Night is considered to be before 6 AM
    private static boolean isIsNight(DateTime time) {
        return time.getHourOfDay() < 6;
    }

    private static void schedulePeriodicJob() {
        new JobRequest.Builder(AppJobCreator.SYNC_TAG)
                .setPeriodic(TimeUnit.DAYS.toMillis(1))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    // A one-off job runs between midnight and 6 AM; SyncJob then schedules the periodic job.
    private static void scheduleToWaitNight(int nowHour) {
        // The count uses the whole hour but starts from now. At 14:50, 24 - 14 = 10 hours, so the
        // window opens near 00:50 and closes near 06:50.
        long toMidnight = TimeUnit.HOURS.toMillis(24 - nowHour);
        new JobRequest.Builder(AppJobCreator.SYNC_TAG)
                .setExecutionWindow(toMidnight, toMidnight + TimeUnit.HOURS.toMillis(6))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}

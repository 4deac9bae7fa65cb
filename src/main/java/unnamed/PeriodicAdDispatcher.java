package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Rotates to the next campaign once interval of unit has passed since the current one began.
 */
public class PeriodicAdDispatcher extends AdDispatcher {
    private long interval = 0L;
    private TimeUnit unit = TimeUnit.MINUTES;

    /**
     * Instantiate a period dispatcher with the given {@link Context}, {@code interval}, and {@code unit}.
     *
     * @param context  {@link Context}.
     * @param interval {@link Long} for the total of unit.
     * @param unit     {@link TimeUnit} used in conjunction with {@code interval} to determine
     *                 how long to wait before moving on to the next campaign.
     */
    public PeriodicAdDispatcher(Context context, long interval, TimeUnit unit) {
        super(context);
        this.interval = interval;
        this.unit = unit;
    }

    private void advanceCounter(int currentIndex) {
        storage.setCurrentIndex(placement, (1 + currentIndex));
        storage.setPeriodicTime(placement, System.currentTimeMillis());
    }

    /**
     * Get the next campaign.
     *
     * @return the next {@link Campaign}, or null if there is no campaign left to show.
     */
    @Override
    public Campaign nextAd() {
        ads = storage.loadItems(placement);
        if (ads == null || ads.isEmpty() || !(anyNotInstalled())) {
            return null;
        }

        // For example, 5 MINUTES gives diff = 300000 ms.
        long diff = unit.toMillis(interval);
        long startTime = storage.getPeriodicTime(placement);
        // A start time of 0 means the counters were reset; it is taken as now, so the first
        // campaign gets a full interval.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        int currentIndex = storage.getCurrentIndex(placement);

        // Advances at most one step per call, however many intervals have passed.
        if (System.currentTimeMillis() - startTime > diff) {
            currentIndex += 1;
            startTime = System.currentTimeMillis();
        }

        // Wraps to the start, also covering an index beyond a shorter new list.
        if (currentIndex >= ads.size()) {
            currentIndex = 0;
        }

        Campaign campaign = ads.get(currentIndex);
        if (isNotInstalled(campaign)) {
            storage.setCurrentIndex(placement, currentIndex);
            storage.setPeriodicTime(placement, startTime);
            return campaign.withReferrer(placement);
        }
        // Skips an installed campaign by moving to the next index and restarting its timer, then
        // retries.
        advanceCounter(currentIndex);
        return nextAd();
    }

    /**
     * Reset the counters.
     */
    @Override
    public void reset() {
        storage.setCurrentIndex(placement, 0);
        storage.setPeriodicTime(placement, 0L);
    }

}

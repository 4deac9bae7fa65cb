package unnamed;

import android.content.Context;

import java.security.InvalidParameterException;

/**
 * Shows each campaign for delay requests before rotating to the next one; progress is kept per
 * placement in AlviTiaCache.
 */
public class FixedDelayAdDispatcher extends AdDispatcher {

    private final String tag = "FixedDelayAdDispatcher";

    private int delay;

    public FixedDelayAdDispatcher(Context context, int delay) {
        super(context);
        // Must be positive, since a delay of 0 would move past a campaign before it was ever
        // counted.
        if (delay <= 0) {
            throw new InvalidParameterException("Invalid Fixed Delay Value. Must be > 0");
        }
        this.delay = delay;
    }

    private void advanceCounter(int currentIndex) {
        storage.setCurrentIndex(placement, (1 + currentIndex));
        storage.setRequestCount(placement, 0);
    }

    /**
     * Get the next campaign.
     *
     * @return the next {@link Campaign}, or null if there is no campaign left to show.
     */
    @Override
    public Campaign nextAd() {
        ads = storage.loadItems(placement);
        // Returns null when nothing is cached or every campaign's package is already installed;
        // this check also ends the recursion below.
        if (ads == null || ads.isEmpty() || !(anyNotInstalled())) {
            return null;
        }

        int requestCount = storage.getRequestCount(placement);
        int currentIndex = storage.getCurrentIndex(placement);

        // With delay 3, counts 0,1,2 return the same campaign, and the fourth request moves to the
        // next index.
        if (requestCount >= delay) {
            currentIndex += 1;
            requestCount = 0;
        }

        // Wraps to the start, which also covers a stored index left past the end of a shorter new
        // list.
        if (currentIndex >= ads.size()) {
            currentIndex = 0;
        }

        Campaign campaign = ads.get(currentIndex);
        if (isNotInstalled(campaign)) {
            storage.setCurrentIndex(placement, currentIndex);
            requestCount += 1;
            storage.setRequestCount(placement, requestCount);
            return campaign.withReferrer(placement);
        }

        // Skips an installed campaign and retries; anyNotInstalled guarantees that some later
        // index can be shown.
        advanceCounter(currentIndex);
        return nextAd();
    }

    /**
     * Reset the counters.
     */
    @Override
    public void reset() {
        storage.setCurrentIndex(placement, 0);
        storage.setRequestCount(placement, 0);
    }

}

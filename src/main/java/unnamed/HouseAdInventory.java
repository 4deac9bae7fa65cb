/*
 * Serves one cross-promotion campaign for a placement. loadAd checks the placement, picks and
 * caches a rotation dispatcher per type, and asks it for the next campaign from the list cached in
 * AlviTiaCache. When the cache is expired or yields nothing, fetchCampaigns downloads a fresh
 * list, stores it, resets the dispatcher and asks again. Results and failures reach the caller
 * only through the AdListener2 callbacks, so setPlacement and setListener must come before loadAd.
 * The track methods do nothing until loadAd has created the analytics object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidnetworking.error.ANError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HouseAdInventory {

    private final String tag = "HouseAdInventory";

    private Context context;
    private String placement, dispatcherType;

    private CampaignAnalytics analytics;

    private boolean enabled, adShown = false;

    private AlviTiaCache inventory;

    private AdDispatcher dispatcher;
    /**
     * Holds one dispatcher per type name, so rotation objects are reused across loadAd calls on
     * this instance.
     */
    private Map<String, AdDispatcher> dispatchers;

    private AdListener2 listener;

    private HouseAdInventory(Context context) {
        this.context = context;
        inventory = new AlviTiaCache(this.context);
        enabled = true;
        dispatchers = new HashMap<>();
    }

    /**
     * Create a new HouseAdInventory.
     *
     * @param c {@link Context} is required.
     * @return {@link HouseAdInventory} instance.
     */
    public static HouseAdInventory create(Context c) {
        return new HouseAdInventory(c);
    }

    private void resetAdShown() {
        adShown = false;
    }

    private void fetchCampaigns() {
        final Map<String, String> params = new HashMap<>();
        params.put("id", context.getPackageName());
        params.put("p", placement);
        // Develop builds add t=true to the query.
        if (AdUtils.isDevelopBuild(context)) {
            params.put("t", "true");
        }
        ApiRequest.forUrl("https://api.adserver.example/campaigns")
                .withQueryParams(params)
                .build().requestString(new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // A blank body reports code 2 and an empty JSON array reports code 0.
                        // Anything else is stored as raw response text without being parsed here.
                        if (TextUtils.isEmpty(response) || response.trim().isEmpty()) {
                            getListener().onAdError(new AdError("Response is blank!", 2));
                            return;
                        }
                        if (response.equals("[]")) {
                            getListener().onAdError(new AdError("Response is Ads empty", 0));
                            return;
                        }
                        inventory.saveItems(placement, response);

                        // Resetting first makes rotation start at the first campaign of the
                        // freshly stored list, not at an index carried over from the old one.
                        dispatcher.reset();
                        Campaign next = dispatcher.nextAd();
                        if (next != null) {
                            adShown = true;
                            getListener().onAdLoaded(next);
                        } else {
                            // The dispatcher returns null when every listed campaign's package is
                            // already installed, and that is reported as empty.
                            getListener().onAdError(new AdError("Ads empty", 0));
                        }
                    }

                    @Override
                    public void onError(ANError ae) {
                        Log.i("", "onError: ");
                        getListener().onAdError(new AdError(ae.getErrorDetail(), ae.getErrorCode()));
                    }
                });
    }

    /**
     * Falls back to a listener that ignores every callback, so results are dropped when none was
     * set.
     */
    private AdListener2 getListener() {
        if (listener == null) {
            listener = new AdListener2() {
                @Override
                public void onAdError(AdError error) {

                }

                @Override
                public void onAdLoaded(Campaign campaign) {

                }
            };
        }
        return listener;
    }

    public HouseAdInventory setListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    public HouseAdInventory setPlacement(String placementName) {
        this.placement = placementName;
        return this;
    }

    public void trackClick() {
        if (analytics != null) {
            analytics.trackClick();
        }
    }

    public void trackSuccess() {
        if (analytics != null) {
            analytics.trackSuccess();
        }
    }

    public void trackError() {
        if (analytics != null) {
            analytics.trackError();
        }
    }

    public void trackImpression() {
        if (analytics != null) {
            analytics.trackImpression();
        }
    }

    /**
     * Check and request the ads for the {@link #placement}.
     */
    public void loadAd() {
        /*
         * Stop if the placement is disabled.
         */
        resetAdShown();
        // A disabled placement reports code 3, and a missing placement name reports code 4.
        if (!enabled) {
            getListener().onAdError(new AdError("Placement is disabled", 3));
            return;
        }

        /*
         * Make sure non-null and non blank placement is set
         */
        if (TextUtils.isEmpty(placement)) {
            getListener().onAdError(new AdError(
                    "Placement name must be set",
                    4));
            return;
        }

        /*
         * Set the analytics class
         */
        analytics = new CampaignAnalytics(context, placement);

        /*
         * Pick the dispatcher for the dispatcher type.
         */
        if (TextUtils.isEmpty(dispatcherType)) {
            // An unset type defaults to fixed_delay. With a delay of 3, each campaign is returned
            // for three requests in a row, while periodic moves on after five minutes.
            dispatcherType = "fixed_delay";
        }
        if (!dispatchers.containsKey(dispatcherType)) {
            switch (dispatcherType) {
                case "periodic":
                    dispatchers.put("periodic", new PeriodicAdDispatcher(context, 5L, TimeUnit.MINUTES));
                    break;
                case "fixed_delay":
                default:
                    dispatchers.put("fixed_delay", new FixedDelayAdDispatcher(context, 3));
                    break;
            }
        }
        dispatcher = dispatchers.get(dispatcherType);
        dispatcher.setPlacement(placement);
        // nextAd runs even when the cache turns out to be expired. A successful fetch then resets
        // whatever counters it advanced.
        Campaign campaign = dispatcher.nextAd();

        if (inventory.isExpired(placement) || campaign == null) {
            fetchCampaigns();
        } else {
            // A cached campaign is still withheld, with code 7, when no Wi-Fi, cellular or VPN
            // network is active.
            if (!AdUtils.isNetworkAvailable(context)) {
                getListener().onAdError(new AdError("No internet connection", 7));
                return;
            }
            adShown = true;
            getListener().onAdLoaded(campaign);
        }
    }

    public interface AdListener2 {
        void onAdError(AdError error);

        void onAdLoaded(Campaign campaign);
    }
}

/*
 * Sends Firebase Analytics events named after one placement. Each track method formats
 * cp_it_<placement>_<outcome>, so placement home with a click logs cp_it_home_click.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CampaignAnalytics {

    private FirebaseAnalytics analytics;
    private String placement;

    public CampaignAnalytics(Context context, String placement) {
        this.analytics = FirebaseAnalytics.getInstance(context);
        this.placement = placement;
    }

    public void trackSuccess() {
        logEvent(String.format("cp_it_%s_success", placement));
    }

    /**
     * Logs with no parameters by passing a null bundle.
     */
    public void logEvent(String event) {
        logEventWithBundle(event, null);
    }

    /**
     * All event methods end here, on the FirebaseAnalytics instance taken from the constructor's
     * context.
     */
    public void logEventWithBundle(String event, Bundle bundle) {
        analytics.logEvent(event, bundle);
    }

    public void trackError() {
        logEvent(String.format("cp_it_%s_error", placement));
    }

    public void trackClick() {
        logEvent(String.format("cp_it_%s_click", placement));
    }

    public void trackImpression() {
        logEvent(String.format("cp_it_%s_impress", placement));
    }

}

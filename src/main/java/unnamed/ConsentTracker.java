/*
 * Callback contract for reporting screen views and UI events, implemented by FirebaseTracker and
 * by the default tracker in ConsentAboutBuilder.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public interface ConsentTracker {

	public void trackScreen(String screenName, Activity activity);

	public void trackEvent(String eventName, View view);
}

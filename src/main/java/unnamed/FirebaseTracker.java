/*
 * Forwards consent screen views and events to Firebase Analytics.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker implements ConsentTracker {

	private FirebaseAnalytics mAnalytics;

	public FirebaseTracker(FirebaseAnalytics analytics) {
		mAnalytics = analytics;
	}

	@Override
	public void trackScreen(String screenName, Activity activity) {
		// With a null screen class override, Firebase records the activity's class name as the
		// screen class.
		mAnalytics.setCurrentScreen(activity, screenName, null);
	}

	@Override
	public void trackEvent(String eventName, View view) {
		// Events are logged with an empty parameter bundle; the view argument is not used.
		mAnalytics.logEvent(eventName, new Bundle());
	}

}

/*
 * Configures and launches the about screen. createIntent targets the chosen activity class, which
 * defaults to ConsentAboutActivity, and getListener supplies the tracker. Setters return the
 * builder so calls can be chained.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.valvinex.common.internal.consent.ConsentAboutActivity;

public class ConsentAboutBuilder {

	private Class<? extends ConsentAboutActivity> activityClass = ConsentAboutActivity.class;

	private ConsentTracker mListener = null;

	public Intent createIntent(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context, such as
		// the application context.
		return new Intent(context, activityClass)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public ConsentAboutBuilder setActivityClass(
			Class<? extends ConsentAboutActivity> cls) {
		activityClass = cls;
		return this;
	}

	public ConsentAboutBuilder setListener(ConsentTracker listener) {
		mListener = listener;
		return this;
	}

	public ConsentTracker getListener() {
		// If no listener was set, a logging tracker is created on the first call and reused
		// afterwards.
		if (mListener == null)
			mListener = new DefaultConsentTracker();
		return mListener;
	}

	static class DefaultConsentTracker implements ConsentTracker {

		@Override
		public void trackScreen(String screenName, Activity activity) {
			ConsentLogger.log("OnScreen: " + screenName + " - "
					+ "Activity: " + activity.getClass().getName());
		}

		@Override
		public void trackEvent(String eventName, View view) {
			ConsentLogger.log("Event: " + eventName + " - " + "View: "
					+ view.toString());
		}
	}
}

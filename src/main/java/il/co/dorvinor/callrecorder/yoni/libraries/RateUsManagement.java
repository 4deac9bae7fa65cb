/*
 * Decides when to show a RateUsDialog, shows it, and turns its written feedback into a pre-filled
 * email. showRateUs is the entry point. It keeps call counters and the last-shown time in default
 * shared preferences, and shows the dialog only when both the call-count check and the one-day
 * time check pass; a forced call skips those checks. showDialog wires the dialog's callbacks: a
 * rating is kept in the static starsRated, and feedback goes through sendMail, which adds the
 * rating and device details through getAdjustedFeedback. Sending feedback or clicking through to
 * the store disables the dialog for later unforced calls.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import tap.lib.rateus.dialog.RateUsDialog;
import tap.lib.rateus.listeners.DialogListener;

/**
 * All the methods made to implement a simple RateUsManagement mechanism to the app
 */
public class RateUsManagement {

	/**
	 * Unforced calls made outside startup show the dialog on every third call, counted under
	 * RATE_US_SHOWING_COUNTER.
	 */
	private final static int COUNTING_SHOW_RATE = 3;
	/**
	 * Startup calls use their own counter and show on every fifth call.
	 */
	private final static int COUNTING_SHOW_RATE_STARTUP = 5;
	/**
	 * Once a counted dialog has been shown more than this many times, from the fourth counted
	 * showing on, it is set to cancel only after rating.
	 */
	private final static int COUNTING_FORCE_RATE = 3;

	private final static String LAST_SHOWED_RATE_US_KEY = "LAST_SHOWED_RATE_US_KEY";
	private final static String RATE_US_TIMES_SHOWED_COUNT = "RATE_US_TIMES_SHOWED_COUNT";

	private final static String RATE_US_SHOWING_COUNTER = "RATE_US_SHOWING_COUNTER";
	private final static String RATE_US_SHOWING_COUNTER_STARTUP = "RATE_US_SHOWING_COUNTER_STARTUP";

	private static final String FEEDBACK_URL = "https://hooks.slack.com/services/PLACEHOLDER";

	private static final String[] EMAIL_RECIPIENTS = { "feedback@mail.example", "feedback@mail.example" };

	/**
	 * The last rating clicked in any dialog is shared by all dialogs and read when the feedback
	 * text is built; it is 0 until a rating is clicked.
	 */
	private static int starsRated;

	public interface onDialogCancelled {
		void onCancel();
	}
	/**
	 * Rate us management.
	 *
	 * @param activity
	 * @param startup
	 *            indicate if the application is currently in a startup phase
	 * @param force
	 *            indicate if a rate us  operation must be forced (ignoring preferences / do not change them)
	 * @return return true if a dialog has been generated, false otherwise
	 */
	public static boolean showRateUs(final Activity activity, final boolean startup, final boolean force, final onDialogCancelled cancelledListener) {
		// A null or non-fragment activity gets no dialog and false, since showDialog needs a
		// support fragment manager.
		if (activity != null && activity instanceof FragmentActivity) {
			// if a force condiion has been set, show dialog and return back
			if (force) {
				// The enabled flag is switched on only for this show and then restored. A forced
				// show therefore neither needs nor changes the stored setting, and it leaves the
				// counters and the last-shown time alone.
				boolean original = RateUsDialog.getEnabled(activity);
				RateUsDialog.setEnabled(activity, true);
				showDialog(activity,false, cancelledListener);
				RateUsDialog.setEnabled(activity, original);
				return true;
			}

			// If not enabled, do not continue
			if (!RateUsDialog.getEnabled(activity)){
				return false;
			}

			// Setup preferences
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			// This is -1 when the dialog was never shown, so the elapsed time in
			// shouldShowRateUsByTime exceeds a day and the first eligible count can show.
			long lastShownMillis = pref.getLong(LAST_SHOWED_RATE_US_KEY, -1);
			int counter = pref.getInt(RATE_US_SHOWING_COUNTER, 0);
			int counterStartup = pref.getInt(RATE_US_SHOWING_COUNTER_STARTUP, 0);
			SharedPreferences.Editor editor = pref.edit();

			// If not in the startup phase, activate by triggers count
			if (!startup){
				// The counter is saved before any check, so it advances even when the time check
				// later rejects the show. For example, if the third call comes less than a day
				// after the last show, the next chance is the sixth call.
				counter++;
				editor.putInt(RATE_US_SHOWING_COUNTER, counter);
				editor.apply();
			} else {
				counterStartup++;
				editor.putInt(RATE_US_SHOWING_COUNTER_STARTUP, counterStartup);
				editor.apply();
			}
			// Check if rateus count matches
			if (!startup) {
				if (!shouldShowRateUsByCount(counter)){
					return false;
				}
			} else {
				if (!shouldShowRateUsByCountStartup(counterStartup)){
					return false;
				}
			}
			// Check if rateus time matches
			if (!shouldShowRateUsByTime(lastShownMillis)){
				return false;
			}

			// Show the dialog
			showDialog(activity, true, cancelledListener);
			// Update the pref of rateus time
			editor.putLong(LAST_SHOWED_RATE_US_KEY, Calendar.getInstance().getTimeInMillis());
			// The last-shown time is stamped only after an actual show, which starts the next
			// one-day wait.
			editor.apply();
			return true;
		}
		return false;
	}

	/**
	 * counted is true only for unforced shows. It increments RATE_US_TIMES_SHOWED_COUNT and may
	 * lock cancelling, while forced shows stay cancellable and are not counted.
	 */
	private static void showDialog(final Activity activity, boolean counted, final onDialogCancelled cancelledListener) {
		RateUsDialog dialog = new RateUsDialog().setDialogListener(new DialogListener() {
			@Override
			public void onRatingClicked(int ratingValue) {
				// The value is stored one higher, so a ratingValue of 4 is kept as 5, and that
				// number is what the feedback mail reports.
				starsRated = ratingValue + 1;
			}

			@Override
			public void onFeedback(String feedback) {
				if (activity == null)
					return;
				sendMail(activity, feedback);
				// Once the feedback has been handed to the mail chooser, the dialog is disabled,
				// so later unforced showRateUs calls return false at the enabled check.
				RateUsDialog.setEnabled(activity, false);
			}

			@Override
			public void onGooglePlayClicked() {
				RateUsDialog.setEnabled(activity, false);
			}

			@Override
			public void onCancelled() {
				if(cancelledListener != null){
					cancelledListener.onCancel();
				}
			}
		});
		if (counted) {
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			int timesShown = pref.getInt(RATE_US_TIMES_SHOWED_COUNT, 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(RATE_US_TIMES_SHOWED_COUNT, ++timesShown);
			editor.apply();
			// With COUNTING_FORCE_RATE at 3, the first three counted shows pass false. From the
			// fourth show on (timesShown 4 and up), true is passed.
			dialog.setCancelOnlyAfterRating(timesShown > COUNTING_FORCE_RATE);
		} else {
			dialog.setCancelOnlyAfterRating(false);
		}
		dialog.show(activity, ((FragmentActivity) activity).getSupportFragmentManager(), activity.getPackageName());
	}

	private static boolean shouldShowRateUsByTime(final long lastShownMillis) {
		// 24 hours is 86,400,000 ms; the product fits in an int and is widened to long for the
		// subtraction.
		final long dayTime = 1000 * 60 * 60 * 24;
		return Calendar.getInstance().getTimeInMillis() - lastShownMillis >= dayTime;
	}

	private static boolean shouldShowRateUsByCount(final int shownCounter) {
		// Counters 3, 6 and 9 pass; counters 1, 2 and 4 do not.
		return shownCounter % COUNTING_SHOW_RATE == 0;
	}

	private static boolean shouldShowRateUsByCountStartup(final int shownCounterStartup) {
		// Startup counters 5, 10 and 15 pass.
		return shownCounterStartup % COUNTING_SHOW_RATE_STARTUP == 0;
	}

	/**
	 * ACTION_SENDTO with a mailto: URI limits the chooser to mail handlers. Recipients, subject
	 * and the feedback text with details appended go in as extras.
	 */
	private static void sendMail(final Activity activity, String feedback) {
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("message/rfc822");
		emailIntent.setData(Uri.parse("mailto:"));

		String subject = "Call Recorder Feedback";
		emailIntent.putExtra(Intent.EXTRA_EMAIL, EMAIL_RECIPIENTS);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, getAdjustedFeedback(feedback));

		// If that file exists and is readable, it is copied to external storage and attached. Any
		// failure here is only printed, so the mail is still offered without the attachment.
		try {
			File root = Environment.getRootDirectory();
			File logFile = new File(root, "lib/libmedia.so");
			if (logFile.exists() && logFile.canRead()) {
				File to = new File(Environment.getExternalStorageDirectory(), "ACR_logs.txt");
				copy(logFile, to);
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(to));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// When no app can handle the chooser, a short toast is shown instead of the exception
			// escaping.
			activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1 at end of file. The nested finally
	 * blocks close the output stream and then the input stream, even when a read or write throws.
	 */
	public static void copy(File srcFile, File dstFile) throws IOException {
		InputStream in = new FileInputStream(srcFile);
		try {
			OutputStream out = new FileOutputStream(dstFile);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Null feedback gives an empty body. Otherwise, lines are appended for the stored star rating,
	 * the Android version, the device name and fixed app version details. If any of these steps
	 * throws, the bare feedback is returned.
	 */
	private static String getAdjustedFeedback(String feedback) {
		try {
			if (feedback == null)
				return "";
			return feedback + "\n\nRated: " + starsRated + "\n" + getAndroidVersion() + "\n" + getDeviceName() + "\nApplication version: 1.1.171\nAB version: 6";
		} catch (Exception e) {
			return feedback;
		}
	}


	private static String getAndroidVersion() {
		try {
			String release = Build.VERSION.RELEASE;
			return "Android SDK: " + Build.VERSION.SDK_INT + " (" + release + ")";
		} catch (Exception ex) {
			return "";
		}
	}

	private static String getDeviceName() {
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// When the model already begins with the manufacturer, only the model is shown. For
			// example, manufacturer "maker" with model "maker one" gives "Device: Maker one",
			// while model "Z2" gives "Device: Maker Z2".
			if (model.startsWith(manufacturer)) {
				return "Device: " + capitalize(model);
			} else {
				return "Device: " + capitalize(manufacturer) + " " + model;
			}
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Null or empty input gives "". Otherwise only the first character is upper-cased, so "abc"
	 * becomes "Abc" and "Abc" is returned as it is.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	private static String getApplicationName(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		} catch (Exception ex) {
			return "";
		}
	}


}

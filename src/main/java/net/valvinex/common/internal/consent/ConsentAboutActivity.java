package net.valvinex.common.internal.consent;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.ConsentBaseActivity;
import unnamed.ConsentManager;
import unnamed.ConsentTracker;
import unnamed.ResourceUtils;

/**
 * About screen: logo, title and version over rows for help, feedback, rate and update. Subclasses
 * pick the rows, the colour and icon resources (-1 keeps the layout's own) and the click actions;
 * each row click is tracked with the tracker of ConsentManager's ConsentAboutBuilder.
 */
public class ConsentAboutActivity extends ConsentBaseActivity {

	private ConsentTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutByName("consent_activity_about");
		Toolbar toolbar = findViewByName("consent_toolbar");
		setSupportActionBar(toolbar);
		if (ResourceUtils.isResourceValid(this, getToolbarColorRes()))
			toolbar.setBackgroundColor(ContextCompat.getColor(this, getToolbarColorRes()));
		if (ResourceUtils.isResourceValid(this, getHeaderColorRes()))
			findViewByName("consent_about_header").setBackgroundColor(
					ContextCompat.getColor(this, getHeaderColorRes()));
		if (ResourceUtils.isResourceValid(this, getToolbarTextColorRes()))
			this.<TextView>findViewByName("consent_tv_toolbar_title").setTextColor(
					ContextCompat.getColor(this, getToolbarTextColorRes()));
		applyStatusBarColor(getStatusBarColorRes());
		setupActionBar(getBackIconRes());

		ImageView logo = findViewByName("consent_about_iv_logo");
		if (ResourceUtils.isResourceValid(this, getLogoRes()))
			logo.setImageResource(getLogoRes());
		else
			logo.setImageDrawable(getPackageManager().getApplicationIcon(getApplicationInfo()));
		TextView title = findViewByName("consent_about_tv_title");
		if (ResourceUtils.isResourceValid(this, getTitleRes()))
			title.setText(getTitleRes());
		else
			title.setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView version = findViewByName("consent_about_tv_version");
		String versionName = getVersionName();
		if (versionName != null)
			version.setText(getString(ResourceUtils.getStringId("consent_about_version"), versionName));
		else
			version.setVisibility(View.GONE);

		if (ConsentManager.getInstance() != null)
			tracker = ConsentManager.getInstance().getAboutConfig().getListener();
		if (tracker != null)
			tracker.trackScreen("AboutScreen", this);
		setupRow("consent_about_row_help", true, "about_help");
		setupRow("consent_about_row_feedback", showFeedbackOption(), "about_feedback");
		setupRow("consent_about_row_rate", showRateOption(), "about_rate");
		setupRow("consent_about_row_update", showUpdateOption(), "about_update");
	}

	private void setupRow(String name, boolean show, final String event) {
		View row = findViewByName(name);
		row.setVisibility(show ? View.VISIBLE : View.GONE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tracker != null)
					tracker.trackEvent(event, v);
				if (event.equals("about_help"))
					onHelpClicked(v);
				else if (event.equals("about_feedback"))
					onFeedbackClicked(v);
				else if (event.equals("about_rate"))
					onRateClicked(v);
				else
					onUpdateClicked(v);
			}
		});
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Offers the consent documents, each opened in ConsentViewerActivity.
	 */
	public void onHelpClicked(View v) {
		if (ConsentManager.getInstance() == null)
			return;
		new AlertDialog.Builder(this)
				.setItems(new CharSequence[] {
						getString(ResourceUtils.getStringId("consent_term_of_services_title")),
						getString(ResourceUtils.getStringId("consent_privacy_policy_title")) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0)
									ConsentManager.getInstance().openTermsOfService(
											ConsentAboutActivity.this);
								else
									ConsentManager.getInstance().openPrivacyPolicy(
											ConsentAboutActivity.this);
							}
						})
				.show();
	}

	public void onFeedbackClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
				.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager())
						+ " " + getVersionName());
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onRateClicked(View v) {
		openStorePage();
	}

	public void onUpdateClicked(View v) {
		openStorePage();
	}

	/**
	 * The store app's page of this package, or the web page when no store app is installed.
	 */
	private void openStorePage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	public int getLogoRes() {
		return getApplicationInfo().icon;
	}

	public int getTitleRes() {
		return getApplicationInfo().labelRes;
	}

	public boolean showFeedbackOption() {
		return true;
	}

	public boolean showRateOption() {
		return true;
	}

	public boolean showUpdateOption() {
		return true;
	}

	public int getToolbarColorRes() {
		return -1;
	}

	public int getHeaderColorRes() {
		return -1;
	}

	public int getToolbarTextColorRes() {
		return -1;
	}

	public int getBackIconRes() {
		return -1;
	}

	public int getStatusBarColorRes() {
		return -1;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

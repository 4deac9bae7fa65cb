package net.valvinex.common.internal.consent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.ConsentBaseActivity;
import unnamed.ResourceUtils;

/**
 * Shows the terms of service (action 0) or the privacy policy (any other action) at the URL the
 * intent carries; colours and the back icon come from ConsentViewerConfig, -1 meaning unset.
 */
public class ConsentViewerActivity extends ConsentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutByName("consent_activity_viewer");
		Intent intent = getIntent();
		int action = intent.getIntExtra("CONSENT_ACTION", -1);
		int actionBarColor = intent.getIntExtra("CS_ACTIONBAR_BG_COLOR", -1);
		int titleColor = intent.getIntExtra("CS_ACTIONBAR_TITLE_COLOR", -1);

		Toolbar toolbar = findViewByName("consent_toolbar");
		setSupportActionBar(toolbar);
		if (ResourceUtils.isResourceValid(this, actionBarColor))
			toolbar.setBackgroundColor(ContextCompat.getColor(this, actionBarColor));
		TextView title = findViewByName("consent_tv_toolbar_title");
		title.setText(ResourceUtils.getStringId(action == 0 ? "consent_term_of_services_title"
				: "consent_privacy_policy_title"));
		if (ResourceUtils.isResourceValid(this, titleColor))
			title.setTextColor(ContextCompat.getColor(this, titleColor));
		applyStatusBarColor(intent.getIntExtra("CS_STATUSBAR_COLOR", -1));
		setupActionBar(intent.getIntExtra("CS_BACK_ICON", -1));

		WebView webView = findViewByName("consent_wv_content");
		webView.setWebViewClient(new WebViewClient());
		WebSettings settings = webView.getSettings();
		// The font scale is a text zoom in percent (200 doubles the text size).
		settings.setTextZoom((int) intent.getFloatExtra("font-scale", 100));
		boolean useZoom = intent.getBooleanExtra("CS_USE_ZOOM", false);
		settings.setSupportZoom(useZoom);
		settings.setBuiltInZoomControls(useZoom);
		settings.setDisplayZoomControls(false);
		webView.loadUrl(intent.getStringExtra("CONSENT_DOC_URL"));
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

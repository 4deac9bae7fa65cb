/*
 * Mutable, chainable settings for the document viewer screen, turned into intent extras by
 * createIntent. The action field chooses which URL is sent: 0 selects the terms URL and any other
 * value the privacy URL. Integer fields default to -1 and the URLs to empty strings, and these
 * values are sent unchanged in the intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import net.valvinex.common.internal.consent.ConsentViewerActivity;

public final class ConsentViewerConfig {

	/**
	 * Stays -1 until set; ConsentManager sets 0 or 1 before each launch.
	 */
	private int action = -1;
	private int actionBarColor = -1;
	private int backIcon = -1;
	private int titleColor = -1;
	private int statusBarColor = -1;
	private String termsUrl = "";
	private String privacyUrl = "";
	/**
	 * Sent as the font-scale extra, although ConsentManager's open methods then overwrite that
	 * extra with their own argument.
	 */
	private float fontScale = 200;
	private boolean useZoom = false;

	public int getAction() {
		return action;
	}

	public Intent createIntent(Context context) {
		// NEW_TASK allows launching from a non-Activity context.
		return new Intent(context, ConsentViewerActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("CONSENT_ACTION", getAction())
				.putExtra("font-scale", fontScale)
				.putExtra("CS_USE_ZOOM", useZoom)
				.putExtra(
						"CONSENT_DOC_URL",
						// action 0 is the terms of service, anything else the privacy policy
						getAction() == 0 ? getTermsUrl()
								: getPrivacyUrl())
				.putExtra("CS_BACK_ICON", getBackIcon())
				.putExtra("CS_ACTIONBAR_BG_COLOR",
						getActionBarColor())
				.putExtra("CS_ACTIONBAR_TITLE_COLOR",
						getTitleColor())
				.putExtra("CS_STATUSBAR_COLOR",
						getStatusBarColor());
	}

	public ConsentViewerConfig setFontScale(float fontScale) {
		this.fontScale = fontScale;
		return this;
	}

	/**
	 * Because ConsentManager shares one instance, the action set here persists until the next
	 * call.
	 */
	public ConsentViewerConfig setAction(int action) {
		this.action = action;
		return this;
	}

	public ConsentViewerConfig setTermsUrl(String url) {
		termsUrl = url;
		return this;
	}

	public ConsentViewerConfig setUseZoom(boolean useZoom) {
		this.useZoom = useZoom;
		return this;
	}

	public int getActionBarColor() {
		return actionBarColor;
	}

	public ConsentViewerConfig setActionBarColor(int color) {
		actionBarColor = color;
		return this;
	}

	public ConsentViewerConfig setPrivacyUrl(String url) {
		privacyUrl = url;
		return this;
	}

	public int getBackIcon() {
		return backIcon;
	}

	public ConsentViewerConfig setBackIcon(int backIcon) {
		this.backIcon = backIcon;
		return this;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public ConsentViewerConfig setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		return this;
	}

	public int getStatusBarColor() {
		return statusBarColor;
	}

	public ConsentViewerConfig setStatusBarColor(int statusBarColor) {
		this.statusBarColor = statusBarColor;
		return this;
	}

	public String getTermsUrl() {
		return termsUrl;
	}

	public String getPrivacyUrl() {
		return privacyUrl;
	}
}

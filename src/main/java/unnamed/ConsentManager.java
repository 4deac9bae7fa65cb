/*
 * Process-wide singleton that opens the terms, privacy and about screens and builds a clickable
 * consent sentence. init must run before getInstance, which otherwise returns null; later init
 * calls are ignored. Both the terms opener and the privacy opener use one shared
 * ConsentViewerConfig, setting its action just before building the intent. The linkified text
 * routes clicks back into those openers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ConsentManager {

	/**
	 * volatile is required for the double-checked locking in init to publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile ConsentManager INSTANCE;

	private ConsentViewerConfig viewerConfig;

	private ConsentAboutBuilder aboutConfig;

	private WeakReference<Context> contextRef;

	private ConsentManager(Context context, ConsentViewerConfig viewConfig,
			ConsentAboutBuilder aboutConfig) {
		// The context is held weakly so the singleton does not keep an Activity alive.
		contextRef = new WeakReference<Context>(context);
		this.viewerConfig = viewConfig;
		// A null about config is replaced by a default builder, so aboutConfig is never null after
		// construction.
		this.aboutConfig = aboutConfig != null ? aboutConfig
				: new ConsentAboutBuilder();
	}

	public static ConsentManager getInstance() {
		return INSTANCE;
	}

	public static void init(Context context, ConsentViewerConfig viewConfig,
			ConsentAboutBuilder aboutConfig) {
		if (INSTANCE == null) {
			synchronized (ConsentManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new ConsentManager(context, viewConfig,
							aboutConfig);
				}
			}
		}
	}

	public void openTermsOfService(Context context) {
		// Uses 200, the same value as ConsentViewerConfig's default font scale.
		openTermsOfService(context, 200);
	}

	public void openTermsOfService(Context context, float fontScale) {
		if (context == null || viewerConfig == null)
			return;
		// action 0 shows the terms of service
		viewerConfig.setAction(0);
		// The font-scale extra added here replaces the one createIntent already wrote from the
		// config, since putExtra overwrites an earlier value for the same key.
		context.startActivity(viewerConfig.createIntent(context).putExtra(
				"font-scale", fontScale));
	}

	public void openPrivacyPolicy(Context context) {
		openPrivacyPolicy(context, 200);
	}

	public void openPrivacyPolicy(Context context, float fontScale) {
		if (context == null || viewerConfig == null)
			return;
		// action 1 shows the privacy policy
		viewerConfig.setAction(1);
		context.startActivity(viewerConfig.createIntent(context).putExtra(
				"font-scale", fontScale));
	}

	public void openAbout(Context context) {
		if (context == null || aboutConfig == null)
			return;
		context.startActivity(aboutConfig.createIntent(context));
	}

	public void linkifyConsentText(final Context context, TextView view) {
		if (context == null || view == null)
			return;
		// The text is assembled as first part, space, terms title, space, second part, space,
		// privacy title, with the titles made clickable.
		SpannableStringBuilder builder = new SpannableStringBuilder(context
				.getResources()
				.getString(ResourceUtils.getStringId("consent_policy_first_part")).trim()
				+ " ");
		builder.append(context.getResources()
				.getString(ResourceUtils.getStringId("consent_term_of_services_title")).trim());
		// Each clickable span starts at the builder length minus the title's resource length and
		// ends at the builder length, marking the title that was just appended.
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				openTermsOfService(context);
			}
		},
				builder.length()
						- context.getResources()
								.getString(
										ResourceUtils.getStringId("consent_term_of_services_title"))
								.length(), builder.length(), 0);
		builder.append(" "
				+ context.getResources().getString(
						ResourceUtils.getStringId("consent_policy_second_part"))
				+ " ");
		builder.setSpan(new ForegroundColorSpan(0xFF000000), builder.length(),
				builder.length(), 0);
		builder.append(context.getResources()
				.getString(ResourceUtils.getStringId("consent_privacy_policy_title")).trim());
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				openPrivacyPolicy(context);
			}
		},
				builder.length()
						- context.getResources()
								.getString(ResourceUtils.getStringId("consent_privacy_policy_title"))
								.length(), builder.length(), 0);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps, and the transparent
		// highlight hides the tap background.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setHighlightColor(Color.TRANSPARENT);
		view.setText(builder, TextView.BufferType.SPANNABLE);
	}

	public ConsentAboutBuilder getAboutConfig() {
		return aboutConfig;
	}
}

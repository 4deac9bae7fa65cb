package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.valvinex.common.internal.consent.ConsentAboutActivity;
import net.valvinex.common.internal.consent.ConsentViewerActivity;
import net.valvinex.common.internal.consent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentManagerTest {

    /** An about screen as CustomAboutActivity configures one: no feedback, no update row. */
    public static class TestAboutActivity extends ConsentAboutActivity {
        int rateClicks;

        @Override public void onRateClicked(View v) { rateClicks++; }
        @Override public boolean showFeedbackOption() { return false; }
        @Override public boolean showUpdateOption() { return false; }
        @Override public int getToolbarColorRes() { return R.color.consent_header; }
        @Override public int getStatusBarColorRes() { return R.color.consent_row_text; }
    }

    private final List<String> tracked = new ArrayList<>();
    private final ConsentTracker tracker = new ConsentTracker() {
        @Override public void trackScreen(String screenName, Activity activity) { tracked.add(screenName); }
        @Override public void trackEvent(String eventName, View view) { tracked.add(eventName); }
    };
    private Application app;
    private String termsUrl;

    @Before
    public void setUp() throws Exception {
        Field instance = ConsentManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        File terms = new File(app.getCacheDir(), "terms.html");
        new FileOutputStream(terms).close();
        termsUrl = Uri.fromFile(terms).toString();
    }

    private void init(Class<? extends ConsentAboutActivity> aboutClass) {
        ConsentManager.init(app, new ConsentViewerConfig()
                        .setActionBarColor(R.color.consent_header)
                        .setStatusBarColor(R.color.consent_row_text)
                        .setFontScale(200)
                        .setTermsUrl(termsUrl)
                        .setPrivacyUrl("about:blank"),
                new ConsentAboutBuilder().setActivityClass(aboutClass).setListener(tracker));
    }

    private ConsentViewerActivity openViewer(Intent intent) {
        return Robolectric.buildActivity(ConsentViewerActivity.class, intent).setup().get();
    }

    private static String toolbarTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.consent_tv_toolbar_title)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void policyLinksOpenTheViewerOnTheirDocuments() throws Exception {
        init(TestAboutActivity.class);
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        TextView policy = new TextView(splash);
        ConsentManager.getInstance().linkifyConsentText(splash, policy);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[0].onClick(policy);
        ConsentViewerActivity viewer = openViewer(shadowOf(splash).getNextStartedActivity());
        WebView web = viewer.findViewById(R.id.consent_wv_content);
        assertEquals(termsUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("Terms of Service", toolbarTitle(viewer));

        links[1].onClick(policy);
        viewer = openViewer(shadowOf(splash).getNextStartedActivity());
        assertEquals("about:blank", shadowOf((WebView) viewer.findViewById(R.id.consent_wv_content)).getLastLoadedUrl());
        assertEquals("Privacy Policy", toolbarTitle(viewer));
        save(viewer, "consent_viewer");
    }

    @Test
    public void viewerTakesThePerCallFontScaleAndTheConfigColours() {
        init(TestAboutActivity.class);
        ConsentManager.getInstance().openTermsOfService(app, 150);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ConsentViewerActivity viewer = openViewer(intent);
        WebView web = viewer.findViewById(R.id.consent_wv_content);
        assertEquals(150, web.getSettings().getTextZoom());
        assertFalse(web.getSettings().supportZoom());
        int header = ContextCompat.getColor(app, R.color.consent_header);
        assertEquals(header, ((ColorDrawable) viewer.findViewById(R.id.consent_toolbar).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(app, R.color.consent_row_text), viewer.getWindow().getStatusBarColor());

        // A bare config intent carries its own font scale (default 200) under the same name; -1
        // (unset) colours keep the layout's toolbar colour.
        Intent unset = new ConsentViewerConfig().setTermsUrl(termsUrl).setAction(0).createIntent(app);
        viewer = openViewer(unset);
        assertEquals(ContextCompat.getColor(app, R.color.consent_toolbar),
                ((ColorDrawable) viewer.findViewById(R.id.consent_toolbar).getBackground()).getColor());
        assertEquals(200, ((WebView) viewer.findViewById(R.id.consent_wv_content)).getSettings().getTextZoom());
    }

    @Test
    public void aboutOpensTheConfiguredScreenShowingItsRowsAndTrackingClicks() {
        init(TestAboutActivity.class);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentManager.getInstance().openAbout(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TestAboutActivity.class.getName(), intent.getComponent().getClassName());

        TestAboutActivity about = Robolectric.buildActivity(TestAboutActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.consent_about_row_help).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.consent_about_row_feedback).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.consent_about_row_rate).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.consent_about_row_update).getVisibility());
        assertEquals("Call Recorder", ((TextView) about.findViewById(R.id.consent_about_tv_title)).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.consent_header),
                ((ColorDrawable) about.findViewById(R.id.consent_toolbar).getBackground()).getColor());

        about.findViewById(R.id.consent_about_row_rate).performClick();
        assertEquals(1, about.rateClicks);
        assertEquals(List.of("AboutScreen", "about_rate"), tracked);
    }

    @Test
    public void defaultAboutActionsOpenTheStoreAndTheConsentDocuments() {
        init(ConsentAboutActivity.class);
        ConsentManager.getInstance().openAbout(app);
        ConsentAboutActivity about = Robolectric.buildActivity(ConsentAboutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.consent_about_row_update).getVisibility());

        about.findViewById(R.id.consent_about_row_update).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        about.findViewById(R.id.consent_about_row_help).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.getListView().performItemClick(null, 1, 1);
        Intent doc = shadowOf(about).getNextStartedActivity();
        assertEquals(ConsentViewerActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("about:blank", doc.getStringExtra("CONSENT_DOC_URL"));
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

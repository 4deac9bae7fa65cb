package net.valvinex.support.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.ObSplashConfig;
import unnamed.OnboardingPage;
import unnamed.PolicyHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObSplashActivityTest {

    /** The launcher app.feature.splash.SplashActivity, less its ads (the accept click and the end
     * of the splash go straight on, as SplashActivity does when no ad has loaded). */
    public static class LauncherSplash extends ObSplashActivity {
        static Function<Context, ObSplashConfig> configFactory;
        private boolean finishRequested;

        @Override protected ObSplashConfig provideConfig() {
            return configFactory.apply(this);
        }

        @Override protected void setupPolicyText(TextView policyText) {
            policyText.setText("By continuing you agree to the Terms of Service and the Privacy Policy.");
        }

        @Override public void onAcceptClick() {
            super.onAcceptClick();
            finishRequested = true;
            startNextActivity();
        }

        @Override public void onReadyToContinue() {
            if (isPolicyAccepted() && !finishRequested) {
                startNextActivity();
            }
        }
    }

    public static class NextActivity extends Activity {
    }

    /** SplashActivity.provideConfig, plus two onboarding pages. */
    private static ObSplashConfig launcherConfig(Context context) {
        return new ObSplashConfig()
                .setLogoRes(android.R.drawable.sym_def_app_icon)
                .setButtonConfig(new TextConfig().setBackgroundRes(R.drawable.obs_selector_button_accept))
                .setAppName(context.getString(R.string.app_name).toUpperCase(Locale.US))
                .setItems(new ArrayList<>(Arrays.asList(
                        new OnboardingPage("Record every call", "Calls are recorded <b>automatically</b>.",
                                android.R.drawable.ic_menu_call),
                        new OnboardingPage("Play them back", "Listen, share or delete recordings.",
                                android.R.drawable.ic_media_play))))
                .setActivityClass(NextActivity.class);
    }

    @Before
    public void setUp() {
        LauncherSplash.configFactory = ObSplashActivityTest::launcherConfig;
    }

    private static void waitForSplashAnimation() throws InterruptedException {
        Thread.sleep(3400); // SplashEvents waits 3000 ms on its own thread
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id",
                activity.getPackageName()));
    }

    @Test
    public void firstStartShowsPolicyAndOnboardingThenAcceptGoesToNextActivity() throws Exception {
        LauncherSplash activity = Robolectric.setupActivity(LauncherSplash.class);
        TextView policy = view(activity, "obs_tv_policy");
        TextView accept = view(activity, "obs_view_accept_policy");
        ViewPager pager = view(activity, "obs_vp_onboarding");
        LinearLayout indicators = view(activity, "obs_layout_indicator");

        assertEquals(View.VISIBLE, policy.getVisibility());
        assertTrue(policy.getText().toString().contains("Privacy Policy"));
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals("Accept and continue", accept.getText().toString());
        assertEquals(3, pager.getAdapter().getCount()); // splash page + two onboarding pages
        assertEquals(3, indicators.getChildCount());

        waitForSplashAnimation(); // splash ends: the pages slide on, nothing starts yet
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(indicators.getChildAt(1).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(2, pager.getCurrentItem());

        accept.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(new PolicyHelper(activity).isPolicyAccepted());
    }

    @Test
    public void secondStartWithPolicyAcceptedShowsOnlyTheSplashThenGoesOn() throws Exception {
        new PolicyHelper(RuntimeEnvironment.getApplication()).acceptPolicy();
        // A start the user leaves with Back before the splash ends opens nothing afterwards.
        ActivityController<LauncherSplash> left = Robolectric.buildActivity(LauncherSplash.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        LauncherSplash activity = Robolectric.setupActivity(LauncherSplash.class);

        assertEquals(View.GONE, view(activity, "obs_tv_policy").getVisibility());
        assertEquals(View.GONE, view(activity, "obs_view_accept_policy").getVisibility());
        assertEquals(1, ((ViewPager) view(activity, "obs_vp_onboarding")).getAdapter().getCount());
        assertEquals(View.GONE, view(activity, "obs_layout_indicator").getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        waitForSplashAnimation();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingConfigOrNextActivityIsAnError() {
        LauncherSplash.configFactory = context -> null;
        try {
            Robolectric.buildActivity(LauncherSplash.class).create();
            fail();
        } catch (NullPointerException e) {
            assertEquals("ObSplashConfig is null.", e.getMessage());
        }

        LauncherSplash.configFactory = context -> launcherConfig(context).setActivityClass(null);
        ActivityController<LauncherSplash> controller = Robolectric.buildActivity(LauncherSplash.class).setup();
        try {
            view(controller.get(), "obs_view_accept_policy").performClick();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Please set next activity class/intent", e.getMessage());
        }
        assertFalse(controller.get().isFinishing());
    }
}

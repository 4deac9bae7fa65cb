package app.fenvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.fenvavia.event.FirelyticEvent;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirelyticTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Firelytic.initialize(new Firelytic.Options(app, ""));
    }

    @Test
    public void delayedRegistrationIsRecordedAfterItsDelayWithTheSavedToken() {
        Firelytic.instance().saveToken("sender", "token-1");
        FirelyticEvent.with(app).action(1).delay(5, TimeUnit.SECONDS).record();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(Firelytic.instance().isRegisteredOnServer());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Firelytic.instance().isRegisteredOnServer());
        assertFalse(Firelytic.instance().isInstallReferrerRecorded());
        assertTrue(lastAnalyticsEvent().contains("firelytic_registration"));
        assertTrue(lastAnalyticsEvent().contains("fcm_token=token-1"));
    }

    private static String lastAnalyticsEvent() {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) last = item.msg;
        return last;
    }
}

package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    /** The splash resets its daily ad count when this value changes (SplashActivity.onCreate). */
    @Test
    public void convertDateGivesTheDay() {
        Calendar morning = Calendar.getInstance();
        morning.set(2024, Calendar.JANUARY, 31, 0, 5);
        Calendar night = Calendar.getInstance();
        night.set(2024, Calendar.JANUARY, 31, 23, 55);
        Calendar nextDay = Calendar.getInstance();
        nextDay.set(2024, Calendar.FEBRUARY, 1, 0, 5);

        assertEquals(20240131, AppUtils.convertDate(morning.getTimeInMillis()));
        assertEquals(AppUtils.convertDate(morning.getTimeInMillis()), AppUtils.convertDate(night.getTimeInMillis()));
        assertNotEquals(AppUtils.convertDate(night.getTimeInMillis()), AppUtils.convertDate(nextDay.getTimeInMillis()));
    }
}

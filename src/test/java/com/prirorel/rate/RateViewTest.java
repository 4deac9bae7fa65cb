package com.prirorel.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateViewTest {

    @Test
    public void aHighRatingOpensTheStoreOnceALowOneOnlyThanks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RateView low = new RateView(activity);
        ((RatingBar) low.findViewById(R.id.rate_bar_size)).setRating(3.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, low.getVisibility());
        assertEquals(activity.getString(R.string.xoxo_exit_thanks), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RateView high = new RateView(activity);
        assertEquals(View.VISIBLE, high.getVisibility());
        ((RatingBar) high.findViewById(R.id.rate_bar_size)).setRating(4f);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rate_maker_rated", false));

        // Once rated, the prompt stays hidden.
        assertEquals(View.INVISIBLE, new RateView(activity).getVisibility());
    }
}

package com.dorvavio.callrecorder.smartcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.calrevel.Channel;
import com.calrevel.nativead.MatrixNativeAd;
import com.renlero.welcome.MngntApp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ConsentManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudioAdViewTest {

    @Test
    public void theBannerStaysHiddenWhenNoNetworkFills() throws Exception {
        MngntApp.initialize(RuntimeEnvironment.getApplication());
        assertNotNull(ConsentManager.getInstance());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        StudioAdView adView = new StudioAdView(activity);
        activity.setContentView(adView);
        shadowOf(Looper.getMainLooper()).idle();

        // The default priority "gad,ym,mvt" goes through every stand-in SDK without an ad.
        Field field = StudioAdView.class.getDeclaredField("matrixNativeAd");
        field.setAccessible(true);
        MatrixNativeAd nativeAd = (MatrixNativeAd) field.get(adView);
        assertEquals(Channel.MVT, nativeAd.getAd().getChannel());
        assertFalse(nativeAd.isAdLoaded());
        assertEquals(View.GONE, adView.getVisibility());
        assertNotNull(adView.findViewById(R.id.native_cta));
    }
}

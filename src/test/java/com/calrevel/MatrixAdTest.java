package com.calrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.channel.fan.FANNativeCalreVel;
import com.calrevel.channel.fan.FANNativeOptions;
import com.calrevel.channel.mobvista.MobVistaNativeOptions;
import com.calrevel.channel.yeahmobi.YeahMobiNativeOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdAbsListener;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.TemplateStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatrixAdTest {

    private final List<Channel> failed = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private final List<GenericNativeAd> loaded = new ArrayList<>();

    @Test
    public void withTheStandInSdksEveryChannelFailsInPriorityOrder() {
        MatrixNativeAd nativeAd = new MatrixNativeAd.Builder(RuntimeEnvironment.getApplication())
                .setAdPriority("gad,ym,mvt")
                .setAdMobOptions(new AdMobNativeOptions.Builder().setAdUnitId("gad-unit").build())
                .setYeahMobiOptions(new YeahMobiNativeOptions.Builder().setAdUnitId("ym-unit").build())
                .setMobVistaOptions(new MobVistaNativeOptions.Builder().setAdUnitId("mvt-unit").build())
                .setAdPlacementName("home")
                .setListener(nativeListener())
                .build();

        nativeAd.load();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Channel.GAD, Channel.YM, Channel.MVT), failed);
        assertTrue(loaded.isEmpty());
        assertFalse(nativeAd.isAdLoaded());
        assertEquals(Channel.MVT, nativeAd.getAd().getChannel());
    }

    @Test
    public void absentUnknownAndDisabledChannelsHandOnToTheNext() {
        // FAN has no options and ADX neither options nor adapter: both fail at once; "xyz" names no channel.
        MatrixInterstitialAd interstitial = new MatrixInterstitialAd.Builder(RuntimeEnvironment.getApplication())
                .setAdPriority(" Fan ,xyz,ADX,gad")
                .setAdMobOptions(new AdMobInterstitialOptions.Builder().setAdUnitId("gad-unit").build())
                .setListener(interstitialListener())
                .build();

        interstitial.load();
        assertEquals(Arrays.asList(Channel.FAN, Channel.ADX), failed);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Channel.FAN, Channel.ADX, Channel.GAD), failed);
        assertEquals(Arrays.asList(MatrixAd.ERROR_CODE_NO_CHANNEL, MatrixAd.ERROR_CODE_NO_CHANNEL, 3), codes);
        interstitial.show();
        assertFalse(interstitial.isAdLoaded());
        assertFalse(interstitial.isAdShowed());

        // A disabled channel is not loaded; a priority naming no channel still ends in a failure.
        failed.clear();
        new MatrixInterstitialAd.Builder(RuntimeEnvironment.getApplication())
                .setAdPriority("gad")
                .setAdMobOptions(new AdMobInterstitialOptions.Builder().setEnabled(false).build())
                .setListener(interstitialListener())
                .build().load();
        new MatrixInterstitialAd.Builder(RuntimeEnvironment.getApplication())
                .setAdPriority("xyz")
                .setListener(interstitialListener())
                .build().load();
        assertEquals(Arrays.asList(Channel.GAD, null), failed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aChannelThatFillsIsShownInTheTemplate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixNativeAdView adView = new MatrixNativeAdView(activity);
        activity.setContentView(adView);
        MatrixNativeAd nativeAd = new MatrixNativeAd.Builder(activity)
                .setAdPriority("cp,fan")
                .setFANOptions(new FANNativeOptions.Builder().setAdUnitId("fan-unit").build())
                .setAdView(adView, null)
                .setTemplateStyle(TemplateStyle.INFEED_3)
                .setListener(nativeListener())
                .build();

        nativeAd.load();
        // What the FAN SDK calls when its ad has loaded.
        FANNativeCalreVel fanAd = (FANNativeCalreVel) nativeAd.getAd();
        fanAd.onAdLoaded(fanAd.getNativeAd());

        assertEquals(Arrays.asList(Channel.CP), failed);
        assertEquals(Arrays.asList((GenericNativeAd) fanAd), loaded);
        assertTrue(nativeAd.isAdLoaded());
        Button cta = adView.findViewById(R.id.native_cta);
        assertEquals(activity.getString(R.string.ad_template_cta_default), cta.getText().toString());
        assertTrue(cta.isAllCaps());
        assertNull(adView.findViewById(R.id.native_ad_banner));
        saveScreen(activity, "matrix_native_ad_view_infeed_3");
    }

    private MatrixNativeAdAbsListener nativeListener() {
        return new MatrixNativeAdAbsListener() {
            @Override
            public void onAdLoaded(GenericNativeAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String errorMessage, int errorCode) {
                failed.add(channel);
                codes.add(errorCode);
            }
        };
    }

    private MatrixInterstitialAdAbsListener interstitialListener() {
        return new MatrixInterstitialAdAbsListener() {
            @Override
            public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode) {
                failed.add(channel);
                codes.add(errorCode);
            }
        };
    }

    private static void saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

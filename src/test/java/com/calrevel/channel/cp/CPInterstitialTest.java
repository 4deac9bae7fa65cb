package com.calrevel.channel.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.alvitia.interstitial.CpInterstitialActivity;

import com.calrevel.Channel;
import com.calrevel.R;
import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.AdConfigProvider;
import unnamed.AlviTia;
import unnamed.ApiRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CPInterstitialTest {

    private static final String CAMPAIGNS = "[{\"id\":\"com.example.promoted.notes\",\"campaignId\":\"spring\","
            + "\"icon\":\"icon.png\",\"banner\":\"banner.png\",\"interaction\":\"1M+ downloads\",\"rating\":4.5,"
            + "\"interStyle\":%d,\"interTheme\":1,\"storeListing\":{\"default\":{\"title\":\"Quick Notes\","
            + "\"description\":\"Write things down in a second, find them again in two.\",\"cta\":\"Get it\","
            + "\"screenshots\":[\"s1.png\",\"s2.png\",\"s3.png\",\"s4.png\",\"s5.png\"]}}}]";

    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No host resolves: the house-ad server is not reachable.
        ApiRequest.init(app, new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).dns(host -> {
            throw new UnknownHostException("offline");
        }).build());
        // As MainApplication:372 sets it, with the placeholder standing in for the image.
        AlviTia.getInstance().setImageLoader((url, placeholder, view) -> view.setImageResource(placeholder));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDefaultPriorityShowsTheHouseAdAndReportsItsEvents() throws Exception {
        holdCampaigns("splash", String.format(CAMPAIGNS, 2));
        MatrixInterstitialAd interstitial = splashInterstitial();

        interstitial.load();
        assertEquals(Arrays.asList("loaded CP"), events);
        interstitial.show();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CpInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("splash", intent.getStringExtra("placement"));
        CpInterstitialActivity activity = Robolectric.buildActivity(CpInterstitialActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Quick Notes", text(activity, R.id.tv_title));
        assertEquals("Get it", text(activity, R.id.tv_cta));
        ViewPager pager = activity.findViewById(R.id.vp_screenshots);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("loaded CP", "impression"), events);
        saveScreen(activity, "cp_inter_style_2");

        // The carousel moves on a page every 3.5 s.
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(2, pager.getCurrentItem());

        activity.findViewById(R.id.tv_cta).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=com.example.promoted.notes&referrer="));
        // Close shows once the 6 s countdown is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_close).getVisibility());
        activity.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded CP", "impression", "click", "dismissed"), events);
        assertTrue(activity.isFinishing());
        assertTrue(interstitial.isAdShowed());
    }

    @Test
    public void withoutACampaignTheFailureReachesTheListener() throws Exception {
        // The fetch for the empty placement fails, and nothing is cached.
        MatrixInterstitialAd interstitial = splashInterstitial();
        interstitial.load();
        awaitEvents(1);
        assertEquals(Arrays.asList("failed CP 0 connectionError"), events);
        assertFalse(interstitial.isAdLoaded());

        // A house-ad screen opened on a placement with nothing to show ends at once with an error.
        events.clear();
        holdCampaigns("home", String.format(CAMPAIGNS, 1));
        MatrixInterstitialAd home = new MatrixInterstitialAd.Builder(app).setAdPriority("cp")
                .setAdPlacementName("home").setListener(listener()).build();
        home.load();
        home.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        app.getSharedPreferences("cross_promotion_cache", Context.MODE_PRIVATE).edit().clear().commit();
        Activity activity = Robolectric.buildActivity(CpInterstitialActivity.class, intent).setup().get();
        awaitEvents(2);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("loaded CP", "failed CP 0 connectionError"), events);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void styleOneShowsTheBannerAndBackWaitsForTheCountdown() throws Exception {
        holdCampaigns("home", String.format(CAMPAIGNS, 1));
        Intent intent = new Intent(app, CpInterstitialActivity.class).putExtra("placement", "home").putExtra("broadcast", 7L);
        CpInterstitialActivity activity = Robolectric.buildActivity(CpInterstitialActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.iv_banner));
        assertEquals("1M+ downloads", text(activity, R.id.tv_interaction));
        saveScreen(activity, "cp_inter_style_1");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The fetch answers from a background thread onto the main looper. */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What HouseAdInventory's fetch stores for a placement when the server answers. */
    private void holdCampaigns(String placement, String response) {
        app.getSharedPreferences("cross_promotion_cache", Context.MODE_PRIVATE).edit()
                .putString("key_cache_data" + placement, response)
                .putLong("key_cache_time" + placement, System.currentTimeMillis())
                .commit();
    }

    /** As SplashActivity builds it for splash type "it". */
    private MatrixInterstitialAd splashInterstitial() {
        return new MatrixInterstitialAd.Builder(app)
                .setAdMobOptions(new AdMobInterstitialOptions.Builder().setAdUnitId("gad-unit").build())
                .setAdPriority(new AdConfigProvider(app).getConfig().getNetPriority())
                .setAdPlacementName("splash")
                .setListener(listener())
                .build();
    }

    private MatrixInterstitialAdAbsListener listener() {
        return new MatrixInterstitialAdAbsListener() {
            @Override
            public void onAdLoaded(GenericInterstitialAd ad) {
                events.add("loaded " + ad.getChannel());
            }

            @Override
            public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode) {
                events.add("failed " + channel + " " + errorCode + " " + errorMessage);
            }

            @Override
            public void onAdClicked(GenericInterstitialAd ad) {
                events.add("click");
            }

            @Override
            public void onAdImpression(GenericInterstitialAd ad) {
                events.add("impression");
            }

            @Override
            public void onAdDismissed(GenericInterstitialAd ad) {
                events.add("dismissed");
            }
        };
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

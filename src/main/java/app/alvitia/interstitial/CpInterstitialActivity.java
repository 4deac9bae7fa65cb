/*
 * Full-screen house-ad interstitial: on creation it asks HouseAdInventory for a campaign for the
 * placement named in the launching intent, then inflates one of two layouts, fills it from the
 * campaign and its "default" store listing, and may run a screenshot carousel. Each step (load,
 * impression, click, close, error) goes through sendEvent, which records it on the inventory
 * object and sends a local broadcast tagged with the caller's broadcast id. The close button stays
 * hidden behind a countdown, and closeCountdownActive makes back presses do nothing until it ends.
 * The carousel's handler, task, page count and current page are fields shared by the scroll task,
 * the page listener and onDestroy.
 */
package app.alvitia.interstitial;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import unnamed.AdError;
import unnamed.AdUtils;
import unnamed.CarouselFragment;
import unnamed.CarouselPagerAdapter;
import unnamed.Campaign;
import unnamed.AlviTia;
import unnamed.HouseAdInventory;
import unnamed.StoreListing;
import unnamed.LocalBroadcaster;
import unnamed.PageTransformer;
import unnamed.ResourceLookup;

public class CpInterstitialActivity extends AppCompatActivity {

  private static final String TAG = "CpInterstitialActivity";

  private static final String ACTION_LOAD = "app.alvitia.LOAD";
  private static final String ACTION_IMPRESS = "app.alvitia.IMPRESS";
  private static final String ACTION_CLICK = "app.alvitia.CLICK";
  private static final String ACTION_CLOSE = "app.alvitia.CLOSE";
  private static final String ACTION_ERROR = "app.alvitia.ERROR";

  /**
   * Error codes put in the "error_code" extra of ERROR broadcasts raised by this activity itself;
   * other errors carry the code from AdError.
   */
  private static final int ERROR_NO_FILL = 5;
  private static final int ERROR_NULL_INTENT = 6;

  private int currentPage;
  private Handler handler;
  private PageAutoScrollTask autoScrollTask;
  private int pageCount;
  private HouseAdInventory interstitialAd;
  private ViewPager viewPager;

  /**
   * Id read from the "broadcast" extra, or -1 when it is absent; every local broadcast from
   * sendEvent is sent with it.
   */
  private long broadcastId;

  static {
    // Lets AppCompat views load vector drawables from resources; it runs once, when the class is
    // loaded.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Views are found by resource name through ResourceLookup, not by generated R constants, so
   * every layout must use these exact ID names.
   */
  private int getViewId(String id) {
    return ResourceLookup.getIdRes(this, id);
  }

  private void loadAd() {
    Intent intent = getIntent();
    if (intent == null) {
      // An inventory object is still created, because sendEvent calls trackError on interstitialAd
      // and needs a non-null instance to report this failure.
      interstitialAd = HouseAdInventory.create(this).setPlacement("unknown");
      sendEvent(ACTION_ERROR, ERROR_NULL_INTENT, "Intent is null");
      finish();
      return;
    }

    // String.valueOf turns a missing extra into the text "null" rather than a null placement.
    final String placement = String.valueOf(intent.getStringExtra("placement"));
    broadcastId = intent.getLongExtra("broadcast", -1);

    interstitialAd = HouseAdInventory.create(this).setPlacement(placement).setListener(new HouseAdInventory.AdListener2() {
          @Override public void onAdError(AdError error) {
            sendEvent(ACTION_ERROR, error.getCode(), error.getMessage());
            finish();
          }

          // A null campaign counts as no fill: ERROR is sent with ERROR_NO_FILL and the activity
          // closes without showing anything.
          @Override public void onAdLoaded(final Campaign campaign) {
            if (campaign == null) {
              sendEvent(ACTION_ERROR, ERROR_NO_FILL, "Ad has not been loaded");
              finish();
              return;
            }
            Log.i(TAG, "AD: " + campaign);
            sendAction(ACTION_LOAD);

            // update placement in ad
            campaign.setMedium(String.format("it_%s", placement));
            renderAd(campaign);
          }
        }
    );


    interstitialAd.loadAd();
  }

  private void renderAd(final Campaign campaign) {
    int inter_style = campaign.getInterStyle();
    // Style 2 picks the second layout and later gets the theme colours; any other style value
    // falls back to layout 1.
    String layoutName = (inter_style == 2)
        ? "cp_activity_inter_style_2"
        : "cp_activity_inter_style_1";
    setContentView(ResourceLookup.getLayoutRes(this, layoutName));

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View view) {
        handleAdClick(campaign);
      }
    };

    ImageView ivIcon = (ImageView) findViewById(getViewId("iv_icon"));
    if (ivIcon != null) {
      AlviTia.getInstance()
          .getImageLoader()
          .load(campaign.getIcon(), ResourceLookup.getPlaceholderIcon(this), ivIcon);
      ivIcon.setOnClickListener(onClickListener);
    }

    ImageView ivBanner = (ImageView) findViewById(getViewId("iv_banner"));
    if (ivBanner != null) {
      AlviTia.getInstance()
          .getImageLoader()
          .load(campaign.getBanner(), ResourceLookup.getPlaceholderBanner(this), ivBanner);

      Display display = getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      // The banner is the screen width minus 40dp, with a 16:9 height. For example, on a
      // 1080px-wide screen at density 2.625, 40dp is 105px, so the width is 975 and the height is
      // 975*9/16 = 548 after integer division.
      float margins = 40;
      float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margins,
          getResources().getDisplayMetrics());
      int imgWidth = (int) (size.x - padding);
      int imgHeight = imgWidth * 9 / 16;

      ivBanner.getLayoutParams().height = imgHeight;
      ivBanner.setOnClickListener(onClickListener);
    }

    final View ivClose = findViewById(getViewId("iv_close"));
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        closeAd();
      }
    });

    ProgressBar pbClose = (ProgressBar) findViewById(getViewId("pb_close"));
    final TextView tvCount = (TextView) findViewById(getViewId("tv_count"));

    // The countdown runs only when the layout has both the progress ring and the count text;
    // otherwise the close button is usable at once.
    if (pbClose != null && tvCount != null) {
      ivClose.setVisibility(View.GONE);
      pbClose.setVisibility(View.VISIBLE);
      tvCount.setVisibility(View.VISIBLE);
      closeCountdownActive = true;

      pbClose.setMax(5000);
      pbClose.setSecondaryProgress(5000);
      final ProgressBar finalPbClose = pbClose;

      // Runs for 6 s with 100 ms ticks. The label shows whole seconds left (5999 ms shows "5"),
      // and the bar gains 100 per tick, so it is full at its 5000 maximum after about 50 ticks.
      CountDownTimer timer = new CountDownTimer(6000, 100) {
        private int progress = 0;

        @Override public void onTick(long millisUntilFinished) {
          tvCount.setText(String.valueOf(millisUntilFinished / 1000));
          progress += 100;
          finalPbClose.setProgress(progress);
        }

        // When the countdown ends, the ring and label are swapped for the close button, and the
        // flag is cleared so back presses close the ad.
        @Override public void onFinish() {
          finalPbClose.setVisibility(View.INVISIBLE);
          tvCount.setVisibility(View.GONE);
          ivClose.setVisibility(View.VISIBLE);
          closeCountdownActive = false;
        }
      };
      timer.start();
    }

    TextView tvInteraction = (TextView) findViewById(getViewId("tv_interaction"));
    if (tvInteraction != null) {
      tvInteraction.setText(campaign.getInteraction());
      tvInteraction.setOnClickListener(onClickListener);
    }

    TextView tvTitle = (TextView) findViewById(getViewId("tv_title"));
    TextView tvDesc = (TextView) findViewById(getViewId("tv_desc"));
    TextView tvCta = (TextView) findViewById(getViewId("tv_cta"));
    RatingBar pbRate = (RatingBar) findViewById(getViewId("pb_rate"));

    tvTitle.setOnClickListener(onClickListener);
    tvDesc.setOnClickListener(onClickListener);
    tvCta.setOnClickListener(onClickListener);

    tvCta.setText(ResourceLookup.getStringFromRes(this, "cp_inter_install"));
    if (pbRate != null) {
      pbRate.setRating(campaign.getRating());
    }

    Map<String, StoreListing> listing = campaign.getStoreListing();
    // With no store listing, or no "default" entry, the method returns here, before the texts,
    // screenshots and ACTION_IMPRESS are set.
    if (listing == null) {
      return;
    }
    StoreListing lang = listing.get("default");
    if (lang == null) {
      return;
    }
    tvTitle.setText(lang.getTitle());
    tvDesc.setText(lang.getDescription());
    tvCta.setText(lang.getCta());

    setupScreenshots(campaign, lang.getScreenshots());

    // Only style 2 gets the theme colours below; other styles report the impression here.
    if (inter_style != 2) {
      sendAction(ACTION_IMPRESS);
      return;
    }

    int adTheme = campaign.getInterTheme();
    int textLightColor = ResourceLookup.getColorRes(this, "cp_inter_text_light");
    int textDarkColor = ResourceLookup.getColorRes(this, "cp_inter_text_dark");
    int bgLightColor = ResourceLookup.getColorRes(this, "cp_inter_background_light");
    int bgDarkColor = ResourceLookup.getColorRes(this, "cp_inter_background_dark");
    // Theme 0 selects the light colours; any other theme value selects the dark ones.
    int textColor = ContextCompat.getColor(this, adTheme == 0 ? textLightColor
        : textDarkColor);
    int bgColor = ContextCompat.getColor(this, adTheme == 0 ? bgLightColor
        : bgDarkColor);

    TextView tvInter = (TextView) findViewById(getViewId("tv_sponsored"));
    findViewById(getViewId("layout_inter")).setBackgroundColor(bgColor);
    tvInter.setTextColor(textColor);
    tvTitle.setTextColor(textColor);
    tvDesc.setTextColor(textColor);
    if (tvCount != null) {
      tvCount.setTextColor(textColor);
    }

    PorterDuffColorFilter porterColor =
        new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
    ((ImageView) ivClose).setColorFilter(porterColor);

    int ctaBgLight = ResourceLookup.getDrawableRes(this, "cp_inter_selector_cta_border_light");
    int ctaBgDark = ResourceLookup.getDrawableRes(this, "cp_inter_selector_cta_border_dark");
    tvCta.setBackgroundResource(adTheme == 0 ? ctaBgLight : ctaBgDark);

    int[][] colorState = new int[][] {
        new int[] { android.R.attr.state_pressed },
        new int[] { -android.R.attr.state_pressed }
    };
    // The CTA text uses the opposite theme colour while pressed and the theme colour otherwise;
    // the order of the colours matches the pressed and not-pressed states above.
    int[] colorRes = new int[] {
        ContextCompat.getColor(this, adTheme == 0 ? textDarkColor
            : textLightColor),
        ContextCompat.getColor(this, adTheme == 0 ? textLightColor
            : textDarkColor)
    };
    tvCta.setTextColor(new ColorStateList(colorState, colorRes));

    sendAction(ACTION_IMPRESS);
  }

  private void setupScreenshots(final Campaign campaign, List<String> screenshots) {
    if (screenshots == null || screenshots.isEmpty()) {
      return;
    }

    viewPager = (ViewPager) findViewById(getViewId("vp_screenshots"));
    if (viewPager == null) {
      return;
    }
    LinearLayout layoutIndicator = (LinearLayout) findViewById(getViewId("layout_indicator"));
    // At most the first four screenshots are shown; subList gives a view of the caller's list, not
    // a copy.
    if (screenshots.size() > 4) {
      screenshots = screenshots.subList(0, 4);
    }
    pageCount = screenshots.size();

    CarouselPagerAdapter adapter =
        new CarouselPagerAdapter(getSupportFragmentManager(), screenshots);
    adapter.setListener(new CarouselFragment.ClickListener() {
      @Override public void onClick2() {
        handleAdClick(campaign);
      }
    });

    viewPager.setPageTransformer(true, new PageTransformer());
    viewPager.setPageMargin(getResources().getDimensionPixelOffset(
        ResourceLookup.getDimenRes(this, "dp128")));
    viewPager.setAdapter(adapter);

    // The carousel starts on the second page (index 1), and currentPage follows it so that
    // auto-scroll continues from there.
    viewPager.setCurrentItem(1);
    currentPage = viewPager.getCurrentItem();

    handler = new Handler(Looper.getMainLooper());
    autoScrollTask = new PageAutoScrollTask();

    final int count = adapter.getCount();
    final int currentPos = viewPager.getCurrentItem();

    int indicatorSize = getResources().getDimensionPixelOffset(
        ResourceLookup.getDimenRes(this, "cp_size_indicator"));

    // One indicator dot per adapter page, with 10 px side margins in raw pixels; the dot for the
    // start page is marked selected.
    for (int i = 0; i < count; i++) {
      ImageView image = new ImageView(this);
      image.setImageResource(ResourceLookup.getDrawableRes(this, "cp_inter_selector_indicator"));
      image.setSelected(i == currentPos);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
      params.setMargins(10, 0, 10, 0);
      image.setLayoutParams(params);

      layoutIndicator.addView(image);
    }

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      // Each selection, manual or from the scroll task, cancels the pending auto-scroll and
      // schedules a new one 3.5 s later, then moves the selected state to the matching dot.
      @Override public void onPageSelected(int position) {
        currentPage = position;
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 3500);

        for (int i = 0; i < count; i++) {
          layoutIndicator.getChildAt(i).setSelected(position == i);
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    handler.postDelayed(autoScrollTask, 3500);
  }

  /**
   * Records the event on interstitialAd, then broadcasts an Intent whose action is the event name.
   * Error extras are added only when the message is not blank, so sendAction's empty message sends
   * a plain intent. The message must not be null, because it is trimmed.
   */
  private void sendEvent(String action, int error, String message) {
    Intent broadcast = null;

    switch (action) {
      case ACTION_LOAD:
        interstitialAd.trackSuccess();
        break;
      case ACTION_IMPRESS:
        interstitialAd.trackImpression();
        break;
      case ACTION_CLICK:
        interstitialAd.trackClick();
        break;
      case ACTION_ERROR:
        interstitialAd.trackError();
        broadcast = new Intent(action);
        break;
    }

    if (broadcast == null) {
      broadcast = new Intent(action);
    }

    if (!TextUtils.isEmpty(message.trim())) {
      broadcast.putExtra("error_message", message);
      broadcast.putExtra("error_code", error);
    }
    LocalBroadcaster.sendLocalBroadcast(getApplicationContext(), broadcastId, broadcast);
  }

  /**
   * True only while the close countdown runs; it is set in renderAd and cleared in the timer's
   * onFinish.
   */
  private boolean closeCountdownActive = false;

  private void closeAd() {
    sendAction(ACTION_CLOSE);
    finish();
  }

  private void handleAdClick(Campaign campaign) {
    // The click is reported even when the campaign is null; only the store launch needs a
    // campaign.
    sendAction(ACTION_CLICK);
    if (campaign == null) {
      return;
    }

    AdUtils.openStore(this, campaign);
  }

  private void sendAction(String action) {
    sendEvent(action, 0, "");
  }

  @Override public void onBackPressed() {
    // During the countdown the back press is swallowed, so the user cannot leave before the close
    // button appears.
    if (closeCountdownActive) {
      Log.i(TAG, "onBackPressed: [1]");
      return;
    }
    Log.i(TAG, "onBackPressed: [2]");
    closeAd();
    super.onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loadAd();
  }

  /**
   * Only the carousel's pending scroll is cancelled here; the handler is null when no carousel was
   * set up.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      handler.removeCallbacks(autoScrollTask);
    }
  }

  /**
   * Moves to the next page, wrapping to the first (with 4 pages, page 3 goes to 0), and reposts
   * itself every 3.5 s. pageCount is at least 1 here, since empty screenshot lists return before
   * this task is created.
   */
  final class PageAutoScrollTask implements Runnable {
    @Override public void run() {
      currentPage = (currentPage + 1) % pageCount;
      viewPager.setCurrentItem(currentPage, true);
      handler.postDelayed(this, 3500);
    }
  }
}

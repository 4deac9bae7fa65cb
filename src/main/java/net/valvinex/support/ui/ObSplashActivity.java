/*
 * Abstract onboarding screen. onCreate takes an ObSplashConfig from the subclass, applies the
 * library theme and layout, and finds views by resource name. It then configures the accept
 * button, the policy text and a ViewPager of pages, with an optional splash page in front. Page
 * indicators and a page-change listener keep currentPage in step; AutoSlideRunnable shares that
 * field and advances the pager every 3500 ms once startAutoSlide or a page selection schedules it.
 * Acceptance goes through PolicyHelper, startNextActivity leaves for the configured intent or
 * class, and onDestroy removes pending slides from the main-thread Handler.
 */
package net.valvinex.support.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutUtils;
import unnamed.ObSplashConfig;
import unnamed.OnboardingAdapter;
import unnamed.OnboardingPage;
import unnamed.PolicyHelper;
import unnamed.ResourceUtils3;
import unnamed.SplashEvents;

public abstract class ObSplashActivity extends AppCompatActivity
    implements SplashEvents.Listener {

  static {
    // Lets AppCompat use vector drawables referenced from resources on older API levels.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private ViewPager viewPager;
  private LinearLayout indicatorLayout;
  private ViewStub adStub;
  private View acceptView, layoutSplash;
  private TextView policyText;
  private OnboardingAdapter adapter;
  private ObSplashConfig config;

  private PolicyHelper policyHelper;

  private int currentPage;
  private int pageCount;
  private Handler handler;
  private AutoSlideRunnable autoSlideRunnable;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: initialize sets the content view that findViews searches, and setupOnboarding
    // needs both the config and the found views.
    initialize();
    findViews();
    setupOnboarding();
  }

  private void initialize() {
    config = provideConfig();
    if (config == null) {
      // provideConfig must return a config; null stops the activity in onCreate.
      throw new NullPointerException("ObSplashConfig is null.");
    }
    final int themeId = ResourceUtils3.getStyleRes(this, "ObSplashTheme");
    // The theme is set before setContentView so the inflated layout picks it up.
    setTheme(themeId);
    setContentView(LayoutUtils.getActivityLayout(this));

    policyHelper = new PolicyHelper(this);

    //auto slide
    handler = new Handler(Looper.getMainLooper());
    autoSlideRunnable = new AutoSlideRunnable();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Removes pending auto-slide posts so the runnable does not touch the pager after
      // destruction.
      handler.removeCallbacks(autoSlideRunnable);
    }
  }

  class AutoSlideRunnable implements Runnable {

    private AutoSlideRunnable() {
    }

    @Override public void run() {
      // Wraps around: with 3 pages, page 2 advances to 0.
      currentPage = (currentPage + 1) % pageCount;
      viewPager.setCurrentItem(currentPage, true);
      // Reposts itself, so once started it keeps running until its callbacks are removed.
      handler.postDelayed(this, 3500);//ms
    }
  }

  private void findViews() {
    // Ids are resolved by name at runtime; any view whose id is absent from the layout comes back
    // null.
    layoutSplash = findViewById(ResourceUtils3.getIdRes(this, "obs_layout_splash"));
    viewPager = findViewById(ResourceUtils3.getIdRes(this, "obs_vp_onboarding"));
    acceptView = findViewById(ResourceUtils3.getIdRes(this, "obs_view_accept_policy"));
    policyText = findViewById(ResourceUtils3.getIdRes(this, "obs_tv_policy"));
    indicatorLayout = findViewById(ResourceUtils3.getIdRes(this, "obs_layout_indicator"));
    adStub = findViewById(ResourceUtils3.getIdRes(this, "obs_layout_ad"));
  }

  private void setupOnboarding() {
    boolean isDirectSkip = config.isSkipSplash();
    // With the policy already accepted, the accept view becomes a skip button, shown only when the
    // config skips the splash, and the policy text is hidden; otherwise the subclass fills in the
    // policy text.
    if (isPolicyAccepted()) {//không hiện policy
      if (acceptView == null) {
        throw new NullPointerException("Please use id obs_view_accept_policy for Accept Policy/Skip Onboarding View");
      }
      if (policyText == null) {
        throw new NullPointerException("Please use id obs_tv_policy for Policy TextView");
      }
      acceptView.setVisibility(isDirectSkip ? View.VISIBLE : View.GONE);
      setupAcceptButton(isDirectSkip);
      policyText.setVisibility(View.GONE);
    } else {
      setupAcceptButton(isDirectSkip);
      setupPolicyText(policyText);
    }
    setupPager();
  }

  private void setupAcceptButton(boolean isFinishOnboarding) {
    acceptView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onAcceptClick();
      }
    });
    if (acceptView instanceof TextView) {
      // The label reads obs_close_onboarding only when onboarding should finish and the policy is
      // accepted; otherwise it reads obs_accept.
      @StringRes final int stringId = ResourceUtils3.getStringId(this,
          isFinishOnboarding & isPolicyAccepted() ? "obs_close_onboarding" : "obs_accept");
      ((TextView) acceptView).setText(stringId);

      final TextConfig buttonConfig = config.getButtonConfig();
      // Without a button config the view keeps its layout styling.
      if (buttonConfig == null) return;

      ((TextView) acceptView).setAllCaps(buttonConfig.isAllCaps());

      int textColor = buttonConfig.getTextColor();
      // Config values are resource ids, and zero or less means the library default; for example,
      // textSize 0 takes the obs_textsize_button_accept dimension, applied in pixels.
      if (textColor <= 0) {
        textColor = ResourceUtils3.getColorRes(this, "obs_button_accept_text");
      }
      ((TextView) acceptView).setTextColor(ContextCompat.getColor(this, textColor));

      int textSize = buttonConfig.getTextSize();
      if (textSize <= 0) {
        textSize = ResourceUtils3.getDimenRes(this, "obs_textsize_button_accept");
      }
      ((TextView) acceptView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getResources().getDimension(textSize));

      int backgroundRes = buttonConfig.getBackgroundRes();
      if (backgroundRes <= 0) {
        backgroundRes = ResourceUtils3.getDrawableRes(this, "obs_selector_button_accept");
      }
      acceptView.setBackground(ContextCompat.getDrawable(this, backgroundRes));
    }
  }

  private void setupPager() {
    if (viewPager == null) {
      // With no ViewPager, pageCount stays 0 and no indicators are built; the subclass hook
      // handles any other kind of onboarding.
      onNoOnboarding();//custom nếu muốn hiển thị onboarding kiểu khác (ViewPager2)
      return;
    }

    final List<OnboardingPage> pages = buildPages();
    pageCount = pages.size();
    adapter = new OnboardingAdapter(getSupportFragmentManager(),
        pages,
        config.getAdapterMode());
    viewPager.setAdapter(adapter);
    //so that random page swipes not to dispose fragment view
    viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
    setupIndicators();
  }

  private List<OnboardingPage> buildPages() {
    List<OnboardingPage> pages = config.getItems();
    boolean showSplash = !config.isSkipSplash();
    // Items [A, B] give [Splash, A, B] before acceptance, only [Splash] after acceptance, and [A,
    // B] when the splash is skipped.
    if (pages == null || (isPolicyAccepted() && showSplash)) {
      pages = new ArrayList<>();
    }
    if (showSplash) {
      pages.add(0, createSplashPage());
    }
    // The list, including any splash page, is written back into the config.
    config.setItems(pages);

    return pages;
  }

  private OnboardingPage createSplashPage() {
    final int splashImageRes = config.getSplashImageRes();

    final int titleRes = config.getTitleRes();
    // A positive resource id wins over the config string; with neither, the title falls back to
    // the app label and the text to an empty string.
    String title = titleRes <= 0 ? config.getTitle() : getString(titleRes);
    if (title == null) {
      title = getAppName(this);
    }

    final int textRes = config.getTextRes();
    String text = textRes <= 0 ? config.getText() : getString(textRes);
    if (text == null) {
      text = "";
    }
    OnboardingPage page = new OnboardingPage(title, text, splashImageRes, true);

    TextConfig appNameConf = config.getAppNameConfig();
    TextConfig appSloganConf = config.getSloganConfig();

    // A missing text config defaults to library color and size resources, centered and not all
    // caps.
    if (appNameConf == null) {
      final int appNameTextColorRes = ResourceUtils3.getColorRes(this, "obs_app_name");
      final int appNameTextSizeRes = ResourceUtils3.getDimenRes(this, "obs_splash_textsize_app_name");
      appNameConf = new TextConfig(appNameTextColorRes, appNameTextSizeRes, false, Gravity.CENTER);
    }

    if (appSloganConf == null) {
      final int appSloganTextColorRes = ResourceUtils3.getColorRes(this, "obs_app_slogan");
      final int appSloganTextSizeRes = ResourceUtils3.getDimenRes(this, "obs_splash_textsize_app_slogan");
      appSloganConf = new TextConfig(appSloganTextColorRes, appSloganTextSizeRes, false,
          Gravity.CENTER);
    }

    page.setTitleConfig(appNameConf).setDescConfig(appSloganConf);

    return page;
  }

  private String getAppName(final Context context) {
    // Stays empty if the package lookup throws.
    String appName = "";
    try {
      final PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      appName = packageManager.getApplicationLabel(applicationInfo).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return appName;
  }

  private void setupIndicators() {
    //indicators
    if (indicatorLayout == null) return;
    final int count = adapter.getCount();
    final int currentItem = viewPager.getCurrentItem();
    if (count < 2) {// fewer than two pages
      indicatorLayout.setVisibility(View.GONE);
      return;
    }
    final int dimensionHeight = getResources().getDimensionPixelOffset(
        ResourceUtils3.getDimenRes(this, "obs_height_indicator"));
    final int dimensionWidth = getResources().getDimensionPixelOffset(
        ResourceUtils3.getDimenRes(this, "obs_width_indicator"));
    // One indicator per page, selected for the pager's current item; the side margins are 10 raw
    // pixels.
    for (int i = 0; i < count; i++) {
      ImageView ivIndicator = new ImageView(this);
      ivIndicator.setImageResource(ResourceUtils3.getDrawableRes(this, "obs_selector_indicator"));
      ivIndicator.setSelected(i == currentItem);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          dimensionWidth,
          dimensionHeight);
      params.setMargins(10, 0, 10, 0);
      ivIndicator.setLayoutParams(params);

      indicatorLayout.addView(ivIndicator);
    }

    // Registered only when indicators exist, so with fewer than two pages or no indicator layout,
    // manual swipes do not update currentPage.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        currentPage = position;
        //auto slide
        handler.removeCallbacks(autoSlideRunnable);
        // Removing first restarts the 3500 ms countdown from this selection instead of queuing a
        // second run.
        handler.postDelayed(autoSlideRunnable, 3500);
        //indicators
        for (int i = 0; i < count; i++) {
          indicatorLayout.getChildAt(i).setSelected(position == i);
        }
      }
    });
  }

  protected void acceptPolicy() {
    policyHelper.acceptPolicy();
  }

  protected boolean isPolicyAccepted() {
    return policyHelper.isPolicyAccepted();
  }

  public void startNextActivity() {
    if (config == null) return;

    Intent intent = config.getIntent();
    if (intent == null) {//ko có intent thì start theo clazz
      Class nextActivity = config.getActivityClass();
      // With neither an intent nor a class, a skip-splash config simply finishes; otherwise the
      // missing target is an error.
      if (nextActivity == null && config.isSkipSplash()) {
        finish();
        return;
      }

      if (nextActivity == null) {
        throw new RuntimeException("Please set next activity class/intent");
      }
      intent = new Intent(ObSplashActivity.this, nextActivity);
    }
    startActivity(intent);
    // Finishing removes the splash screen from the back stack.
    finish();
  }

  @Override public void startAutoSlide() {
    if (handler != null) {
      // Schedules the first slide; later ones are scheduled by the runnable itself.
      handler.postDelayed(autoSlideRunnable, 3500);
    }
  }

  public void onAcceptClick() {
    // Only records acceptance; it does not start the next activity.
    acceptPolicy();
  }

  /**
   * Cấu hình ứng dụng cần thiết để show page and more config
   */
  protected abstract ObSplashConfig provideConfig();

  /**
   * Setup policy TextView
   */
  protected abstract void setupPolicyText(TextView policyText);

  /**
   * Call back khi onboarding ko hiển thị ViewPager
   */
  protected void onNoOnboarding() {
  }
}

/*
 * Holds the settings for a splash and onboarding flow: the page list, a target activity class,
 * texts as strings or string resource ids, drawable ids, and TextConfig styles for several views.
 * Setters return this so calls chain, and values are stored as given with no checks. Unset ints
 * read 0, objects null and booleans false.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import java.util.List;

import net.valvinex.support.ui.TextConfig;

public class ObSplashConfig {

    private List<OnboardingPage> items;
    private Class<? extends Activity> activityClass;
    private Intent intent;

    private boolean finishOnExit;
    private boolean skipSplash;
    /**
     * Splash animation duration in ms handed to OnboardingAdapter; 0 lets SplashEvents use 3000.
     */
    private int animDuration;

    private @LayoutRes int layoutRes;
    private @DrawableRes int backgroundRes;

    private @StringRes int buttonRes;
    private @StringRes int skipTextRes;
    private @DrawableRes int splashImageRes;
    private @StringRes int titleRes;
    private @StringRes int textRes;

    private String skipText;
    private String buttonText;
    private String title;
    private String text;

    private TextConfig titleConfig;
    private TextConfig descriptionConfig;
    private TextConfig buttonConfig;
    private TextConfig appNameConfig;
    private TextConfig sloganConfig;

    public ObSplashConfig() {
        super();
    }

    public List<OnboardingPage> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getItems.
     */
    public ObSplashConfig setItems(List<OnboardingPage> items) {
        this.items = items;
        return this;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * Any Activity subclass is accepted; only the class is stored, and no instance is made here.
     */
    public ObSplashConfig setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public ObSplashConfig setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public int getButtonRes() {
        return buttonRes;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getSkipTextRes() {
        return skipTextRes;
    }

    public String getSkipText() {
        return skipText;
    }

    /**
     * Sets only the literal skip label; skipTextRes is a separate field and is left unchanged.
     */
    public ObSplashConfig setSkipText(String skipText) {
        this.skipText = skipText;
        return this;
    }

    public TextConfig getTitleConfig() {
        return titleConfig;
    }

    public TextConfig getDescriptionConfig() {
        return descriptionConfig;
    }

    public TextConfig getButtonConfig() {
        return buttonConfig;
    }

    /**
     * Stores the given TextConfig reference for the button.
     */
    public ObSplashConfig setButtonConfig(TextConfig buttonConfig) {
        this.buttonConfig = buttonConfig;
        return this;
    }

    public boolean isFinishOnExit() {
        return finishOnExit;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isSkipSplash() {
        return skipSplash;
    }

    /**
     * Gives the animDuration value described on that field.
     */
    public int getAdapterMode() {
        return animDuration;
    }

    public int getSplashImageRes() {
        return splashImageRes;
    }

    /**
     * Stores the logo as splashImageRes, which is read back through getSplashImageRes.
     */
    public ObSplashConfig setLogoRes(@DrawableRes int logoRes) {
        this.splashImageRes = logoRes;
        return this;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the app name in title, which is read back through getTitle; titleRes is a separate
     * field and stays as it was.
     */
    public ObSplashConfig setAppName(String appName) {
        this.title = appName;
        return this;
    }

    public int getTextRes() {
        return textRes;
    }

    public String getText() {
        return text;
    }

    public TextConfig getAppNameConfig() {
        return appNameConfig;
    }

    public TextConfig getSloganConfig() {
        return sloganConfig;
    }
}

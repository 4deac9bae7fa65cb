/*
 * Describes one page of the flow: title and description as literal text or string resource ids, an
 * icon drawable id, optional TextConfig styles, and whether it is the splash page. toBundle and
 * fromBundle carry every field through fragment arguments under the same keys, so a page rebuilt
 * from a bundle matches the one written.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import net.valvinex.support.ui.TextConfig;

public class OnboardingPage {

    /**
     * Passing directly a title
     */
    private String title;
    @StringRes
    private int titleRes;
    /**
     * Passing directly a description
     */
    private String description;
    @StringRes
    private int descriptionRes;
    @DrawableRes
    private int icon;
    private TextConfig titleConfig;
    private TextConfig descConfig;
    private boolean splash;

    /**
     * Serves as the blank page that fromBundle then fills; resource ids stay 0 and configs null.
     */
    public OnboardingPage() {
        title = "";
        description = "";
        splash = false;
    }

    /**
     * Leaves titleRes and descriptionRes at 0, so SplashEvents shows the literal texts, and leaves
     * splash false.
     */
    public OnboardingPage(@NonNull String title, @NonNull String description, int icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    /**
     * Works like the three-argument form but can also mark the page as the splash page.
     */
    public OnboardingPage(@NonNull String title, @NonNull String description, int icon, boolean isSplash) {
        this(title, description, icon);
        this.splash = isSplash;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    int getTitleRes() {
        return titleRes;
    }

    int getDescriptionRes() {
        return descriptionRes;
    }

    int getIcon() {
        return icon;
    }

    TextConfig getTitleConfig() {
        return titleConfig;
    }

    /**
     * Design title view (size, color, alignment, ...)
     *
     * @param titleConfig TextConfig
     * @return OnboardingPage
     */
    public OnboardingPage setTitleConfig(TextConfig titleConfig) {
        this.titleConfig = titleConfig;
        return this;
    }

    TextConfig getDescConfig() {
        return descConfig;
    }

    /**
     * Design description view (size, color, alignment, ...)
     *
     * @param descConfig TextConfig
     * @return OnboardingPage
     */
    public OnboardingPage setDescConfig(TextConfig descConfig) {
        this.descConfig = descConfig;
        return this;
    }

    boolean isSplash() {
        return splash;
    }

    void fromBundle(Bundle bundle) {
        // Missing keys fall back to false, empty strings, 0 and null, matching the no-argument
        // constructor. A null string stored under title or description also reads back as empty.
        splash = bundle.getBoolean("is_first", false);
        title = bundle.getString("title", "");
        description = bundle.getString("description", "");
        titleRes = bundle.getInt("title_res");
        descriptionRes = bundle.getInt("description_res");
        icon = bundle.getInt("icon");
        titleConfig = bundle.getParcelable("title_config");
        descConfig = bundle.getParcelable("desc_config");
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Stores the splash flag under is_first; both methods must keep the same keys.
        bundle.putBoolean("is_first", splash);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putInt("title_res", titleRes);
        bundle.putInt("description_res", descriptionRes);
        bundle.putInt("icon", icon);
        // putParcelable needs TextConfig to be Parcelable, and a null config is stored as null.
        bundle.putParcelable("title_config", titleConfig);
        bundle.putParcelable("desc_config", descConfig);
        return bundle;
    }

    @NonNull
    @Override
    public String toString() {
        return "OnboardingItem{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", titleRes=" + titleRes +
                ", descriptionRes=" + descriptionRes +
                ", icon=" + icon +
                ", isSplash=" + splash +
                ", titleConfig=" + titleConfig +
                ", descConfig=" + descConfig +
                '}';
    }
}

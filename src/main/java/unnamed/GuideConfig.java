/*
 * Holds the display settings for the guide overlay shown by GuideToast, which reads them through
 * these getters while binding its views. Instances come only from the nested Builder, whose
 * build() copies the builder's current values into a new object; the config itself has no setters.
 * A null colour, resource or icon, or an empty string, tells GuideToast to keep the layout's own
 * default or to derive a value from the installed app.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class GuideConfig {

    private String title;
    private Integer titleColor;
    private String description;
    private Integer descriptionColor;
    private Integer iconRes;
    private Integer backgroundRes;
    private Drawable icon;
    private String appName;
    private boolean scrollable;

    /**
     * Copies each field, so later setter calls on the same builder leave an already built config
     * unchanged, and one builder can produce several independent configs.
     */
    private GuideConfig(Builder builder) {
        title = builder.title;
        titleColor = builder.titleColor;
        description = builder.description;
        descriptionColor = builder.descriptionColor;
        iconRes = builder.iconRes;
        backgroundRes = builder.backgroundRes;
        icon = builder.icon;
        appName = builder.appName;
        scrollable = builder.scrollable;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTitleColor() {
        return titleColor;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDescriptionColor() {
        return descriptionColor;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public Integer getBackgroundRes() {
        return backgroundRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public static class Builder {
        private String title = "";
        private Integer titleColor = null;
        private String description = "";
        private Integer descriptionColor = null;
        private Integer iconRes = null;
        private Integer backgroundRes = null;
        private Drawable icon = null;
        private String appName = "";
        /**
         * Scrolling defaults to on, which makes GuideToast animate the list upward and pick the
         * scroll variant of the default message.
         */
        private boolean scrollable = true;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public GuideConfig build() {
            return new GuideConfig(this);
        }
    }

}

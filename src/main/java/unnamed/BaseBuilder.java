/*
 * Holds optional view settings for a fluent builder. Each setter stores a value and raises a
 * matching has-flag, so whoever applies the builder can tell an explicit value from a default by
 * checking hasX() before getX(). The self-referencing type T lets subclass builders chain these
 * setters and get their own type back. The getters only read the stored state, and nothing here
 * touches a view.
 */
package unnamed;

import android.view.View;

public class BaseBuilder<T extends BaseBuilder<T>> {
    protected boolean visible;
    protected boolean hasVisible;
    protected boolean active;
    protected boolean enabled;
    protected boolean hasEnabled;
    protected boolean pressed;
    protected boolean dirty;
    protected boolean expanded;
    protected float alpha;
    protected int width;
    protected boolean hasWidth;
    protected int height;
    protected boolean hasHeight;
    protected int gravity = 0;
    protected boolean hasGravity = false;
    protected int spacing;
    protected boolean hasSpacing;
    protected int textSize;
    protected boolean hasTextSize;
    protected int textColor;
    protected boolean hasTextColor;
    protected View.OnClickListener clickListener;
    protected int tag;

    /**
     * Starts visible and fully opaque (alpha 1), with every has-flag false and the text size and
     * colour at 0; resetSize zeroes both dimensions and clears their flags.
     */
    protected BaseBuilder() {
        resetSize();
        alpha = 1;
        pressed = false;
        visible = true;
        hasVisible = false;
        active = false;
        dirty = false;
        clickListener = null;
        tag = 0;
        expanded = false;
        enabled = false;
        hasEnabled = false;
        textSize = 0;
        hasTextSize = false;
        textColor = 0;
        hasTextColor = false;
    }

    /**
     * Returns a builder typed with a wildcard, so chained setters yield BaseBuilder<?> rather than
     * a concrete subtype.
     */
    public static BaseBuilder<?> create() {
        return new BaseBuilder<>();
    }

    public boolean hasSpacing() {
        return hasSpacing;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean hasTextSize() {
        return hasTextSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasTextColor() {
        return hasTextColor;
    }

    public T setEnabled(boolean enabled) {
        this.enabled = enabled;
        hasEnabled = true;
        // The unchecked cast is what hands back the subclass type; it holds while each subclass
        // passes itself as T.
        return (T) this;
    }

    public T setVisible(boolean visible) {
        this.visible = visible;
        hasVisible = true;
        return (T) this;
    }

    public T setWidth(int width) {
        // resetSize clears both width and height first, so a width replaces any height set
        // earlier; after setWidth(100) then setHeight(50), only hasHeight() is true and getWidth()
        // returns 0.
        resetSize();
        hasWidth = true;
        this.width = width;
        return (T) this;
    }

    public T setHeight(int height) {
        resetSize();
        hasHeight = true;
        this.height = height;
        return (T) this;
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        hasGravity = true;
        return (T) this;
    }

    public T setSpacing(int spacing) {
        this.hasSpacing = true;
        this.spacing = spacing;
        return (T) this;
    }

    public T setTextSize(int textSize) {
        this.hasTextSize = true;
        this.textSize = textSize;
        return (T) this;
    }

    public T setTextColor(int textColor) {
        this.hasTextColor = true;
        this.textColor = textColor;
        return (T) this;
    }

    /**
     * Shared by the constructor and both size setters; returns width and height to 0 and marks
     * both unset.
     */
    protected void resetSize() {
        hasWidth = false;
        width = 0;
        hasHeight = false;
        height = 0;
    }

    public boolean hasWidth() {
        return hasWidth;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasHeight() {
        return hasHeight;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean hasGravity() {
        return hasGravity;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasEnabled() {
        return hasEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getSpacing() {
        return spacing;
    }
}

/*
 * Extends the builder with colour, vertical margins, padding, elevation and clickability, using
 * the same value-plus-has-flag pattern so unset options can be told apart from zeros. Some setters
 * share a reset: the two margins are cleared together, and so are padding and elevation. Within
 * each pair, only the one set last stays marked.
 */
package unnamed;

public class LayoutBuilder<T extends LayoutBuilder<T>> extends BaseBuilder<T> {
    protected int color = 0;
    protected boolean hasColor;
    protected int marginTop;
    protected boolean hasMarginTop;
    protected int marginBottom;
    protected boolean hasMarginBottom;
    protected int padding;
    protected boolean hasPadding;
    protected float elevation;
    protected boolean hasElevation;
    protected boolean clickable;
    protected boolean hasClickable;

    /**
     * Starts with margins, padding and elevation at 0 and unset, and clickability unset; colour
     * defaults to 0 and unset.
     */
    protected LayoutBuilder() {
        resetMargins();
        hasClickable = false;
        clickable = false;
        resetPaddingElevation();
    }

    public static LayoutBuilder<?> newLayoutBuilder() {
        return new LayoutBuilder<>();
    }

    public T setElevation(float elevation) {
        resetPaddingElevation();
        hasElevation = true;
        this.elevation = elevation;
        return (T) this;
    }

    public T setColor(int color) {
        this.color = color;
        hasColor = true;
        return (T) this;
    }

    public T setClickable(boolean clickable) {
        hasClickable = true;
        this.clickable = clickable;
        return (T) this;
    }

    /**
     * resetMargins clears both margins first, so setMarginTop(8) after setMarginBottom(4) leaves
     * only the top margin set.
     */
    public T setMarginTop(int marginTop) {
        resetMargins();
        hasMarginTop = true;
        this.marginTop = marginTop;
        return (T) this;
    }

    protected void resetMargins() {
        marginTop = 0;
        hasMarginTop = false;
        marginBottom = 0;
        hasMarginBottom = false;
    }

    /**
     * Returns the builder's own value only after setClickable was called; otherwise the caller's
     * default passes through, so resolveClickable(true) gives true on a fresh builder.
     */
    public boolean resolveClickable(boolean data) {
        return hasClickable ? clickable : data;
    }

    public T setMarginBottom(int marginBottom) {
        resetMargins();
        hasMarginBottom = true;
        this.marginBottom = marginBottom;
        return (T) this;
    }

    protected void resetPaddingElevation() {
        padding = 0;
        hasPadding = false;
        elevation = 0;
        hasElevation = false;
    }

    public int getColor() {
        return color;
    }

    /**
     * Clears elevation as well as padding, in the same way setElevation clears padding.
     */
    public T setPadding(int padding) {
        resetPaddingElevation();
        hasPadding = true;
        this.padding = padding;
        return (T) this;
    }

    public boolean hasColor() {
        return hasColor;
    }

    public boolean hasMarginTopSet() {
        return hasMarginTop;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public boolean hasMarginBottomSet() {
        return hasMarginBottom;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean hasPadding() {
        return hasPadding;
    }

    public int getPadding() {
        return padding;
    }

    public boolean hasElevation() {
        return hasElevation;
    }

    public float getElevation() {
        return elevation;
    }
}

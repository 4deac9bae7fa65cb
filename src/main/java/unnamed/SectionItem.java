/*
 * Immutable list row holding a section title, top and bottom margins and a row type, all fixed in
 * the constructor.
 */
package unnamed;

public class SectionItem implements ListItem {

    private final String title;
    private final ItemType type;
    private final int marginTop;
    private final int marginBottom;

    public SectionItem(String title, int marginTop, int marginBottom, ItemType type) {
        this.title = title;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

}

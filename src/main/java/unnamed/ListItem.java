/*
 * Marker type for list rows; its enum names the three row kinds.
 */
package unnamed;

public interface ListItem {
    enum ItemType {
        SECTION,
        SECTION_MARGIN,
        OBJECT
    }
}

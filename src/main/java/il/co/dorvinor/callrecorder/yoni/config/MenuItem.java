package il.co.dorvinor.callrecorder.yoni.config;

/**
 * A row of the drawer or settings menus: a title and an icon.
 */
public class MenuItem {
    private final String title;
    private final int imageRes;

    public MenuItem(String title, int imageRes) {
        this.title = title;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}

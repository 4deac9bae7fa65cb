/*
 * Pluggable image drawing for campaign images; AlviTia supplies a no-op default.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageLoader {
    void load(String url, int placeholder, ImageView imageView);
}

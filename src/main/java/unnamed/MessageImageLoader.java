package unnamed;

import android.widget.ImageView;

/**
 * Loads a message's icon and banner images into image views.
 */
public interface MessageImageLoader {
    /**
     * Both methods receive the raw URL from the message, which may be null.
     */
    void loadIcon(ImageView imageView, String iconUrl);
    void loadBanner(ImageView imageView, String bannerUrl);
}

package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads remote images into views through Glide: {@code get().load(url).placeholder(res).error(res).into(view)}.
 */
public final class ImageRequestManager {

    private static final ImageRequestManager INSTANCE = new ImageRequestManager();

    private ImageRequestManager() {
    }

    public static ImageRequestManager get() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;
        private int placeholderRes;
        private int errorRes;

        Request(String url) {
            this.url = url;
        }

        public Request placeholder(int res) {
            this.placeholderRes = res;
            return this;
        }

        public Request error(int res) {
            this.errorRes = res;
            return this;
        }

        /** Starts the load; the view shows the placeholder meanwhile and the error image if it fails. */
        public void into(ImageView view) {
            RequestBuilder<Drawable> request = Glide.with(view).load(url);
            if (placeholderRes != 0) request = request.placeholder(placeholderRes);
            if (errorRes != 0) request = request.error(errorRes);
            request.into(view);
        }
    }
}

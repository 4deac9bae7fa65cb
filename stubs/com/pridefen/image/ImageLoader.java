/* Stand-in for the image loader of the CT SDK (com.pridefen.image), which is not served here: loads a URL into an ImageView with Glide. */
package com.pridefen.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Usage: {@code ImageLoader.with(context).load(url).into(imageView)}. */
public final class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(context, url);
    }

    public static final class Request {
        private final Context context;
        private final String url;

        Request(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /** Starts loading the image; a null or unreachable URL leaves the view without an image. */
        public void into(ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}

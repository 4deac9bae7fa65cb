/*
 * Process-wide singleton that holds the ImageLoader used to draw campaign images. getInstance
 * creates it lazily with double-checked locking on a volatile field.
 */
package unnamed;

import android.widget.ImageView;

public class AlviTia {

    private ImageLoader loader;
    private static volatile AlviTia instance;

    private AlviTia() {
        // Refuses a second construction once the instance exists, such as one made by reflection.
        if (AlviTia.instance != null) {
            throw new RuntimeException("Use get() method to get the single instance of AlviTia class.");
        }
    }

    public static AlviTia getInstance() {
        if (instance == null) {
            synchronized (AlviTia.class) {
                if (instance == null) {
                    instance = new AlviTia();
                }
            }
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        // Until setImageLoader is called, it creates and keeps a loader that draws nothing.
        // Setting null later brings that no-op fallback back on the next call.
        if (loader == null) {
            loader = new ImageLoader() {
                @Override
                public void load(String url, int placeholder, ImageView imageView) {
                    //No implementation
                }
            };
        }
        return loader;
    }

    public AlviTia setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }
}

package com.calrevel.nativead;

import android.widget.ImageView;

/**
 * Loads the images of networks that hand over only URLs.
 */
public interface MatrixNativeAdViewListener {

    void loadIcon(String imageUrl, ImageView imageView);

    void loadAdChoice(String imageUrl, ImageView imageView);

    void loadBanner(String imageUrl, ImageView imageView);
}

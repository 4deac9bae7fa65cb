/*
 * Loads native ad images by URL: the icon, ad-choice badge and banner each go through the shared
 * ImageRequestManager instance into the ImageView the ad view passes in, so all three are fetched
 * and shown the same way.
 */
package app.utils.ads;

import android.widget.ImageView;

import com.calrevel.nativead.MatrixNativeAdViewListener;

import unnamed.ImageRequestManager;

public class NativeAdViewImpl implements MatrixNativeAdViewListener {
    @Override
    public void loadIcon(String imageUrl, ImageView imageView) {
        ImageRequestManager.get().load(imageUrl).into(imageView);
    }

    @Override
    public void loadAdChoice(String imageUrl, ImageView imageView) {
        ImageRequestManager.get().load(imageUrl).into(imageView);
    }

    @Override
    public void loadBanner(String imageUrl, ImageView imageView) {
        ImageRequestManager.get().load(imageUrl).into(imageView);
    }
}

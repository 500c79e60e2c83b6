// Stand-in for Banner 1.x (com.youth.banner), written from this project's calls:
// an ImageLoaderInterface whose pages are ImageViews cropped to fill the banner; subclasses load
// the image in displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

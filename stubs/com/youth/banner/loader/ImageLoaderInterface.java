// Stand-in for Banner 1.x (com.youth.banner), written from this project's calls:
// makes a Banner page's view and shows one image (as given to Banner.setImages) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}

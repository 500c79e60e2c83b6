// Stand-in for ImageSelector (com.yancy.imageselector), written from this project's calls:
// how the app shows an image file in an ImageView. It is kept in the ImageConfig; the system
// picker this stand-in opens draws its own thumbnails, so it is not called here.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}

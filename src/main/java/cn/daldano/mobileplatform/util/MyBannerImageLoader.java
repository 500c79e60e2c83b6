/*
 * A banner image loader that passes each path object unchanged to Glide, which loads it into the
 * given ImageView.
 */
package cn.daldano.mobileplatform.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class MyBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //glide加载图片
        Glide.with(context).load(path).into(imageView);
    }
}

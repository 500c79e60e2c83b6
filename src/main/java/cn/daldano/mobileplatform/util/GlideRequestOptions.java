package cn.daldano.mobileplatform.util;

import cn.daldano.mobileplatform.R;

import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options of product pictures: the no-picture placeholder while loading or on error.
 */
public class GlideRequestOptions {
    private static final GlideRequestOptions INSTANCE = new GlideRequestOptions();

    public static GlideRequestOptions getInstance() {
        return INSTANCE;
    }

    public RequestOptions normalRequestOption() {
        // A new RequestOptions on each call, so a caller that changes it does not change anyone
        // else's.
        return new RequestOptions().placeholder(R.drawable.b2b_no_item).error(R.drawable.b2b_no_item);
    }
}

/*
 * Implements the image selector's ImageLoader by having Glide load each path into the given
 * ImageView.
 */
package com.evlerex.mobile.xd.fragment

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.yancy.imageselector.ImageLoader

/**
 * Shows the image selector's images with Glide.
 */
class GlideLoader : ImageLoader {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}

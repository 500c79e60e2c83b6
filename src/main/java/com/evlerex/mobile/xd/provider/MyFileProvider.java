package com.evlerex.mobile.xd.provider;

import android.support.v4.content.FileProvider;

/**
 * The app's file provider (authority cn.daldano.mobileplatform.fileprovider): hands the camera a
 * content URI for the file it writes the photo into.
 */
public class MyFileProvider extends FileProvider {
}

/*
 * Keeps the Context given at construction and defines no other behavior.
 */
package cn.daldano.mobileplatform.util;

import android.content.Context;

public class HttpUtils {
    private Context mContext;

    public HttpUtils(Context context) {
        this.mContext = context;
    }
}

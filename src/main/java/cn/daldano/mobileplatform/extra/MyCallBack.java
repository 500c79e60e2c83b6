/*
 * Single-method callback that hands an Android View along with an untyped Object payload to the
 * implementer.
 */
package cn.daldano.mobileplatform.extra;

import android.view.View;

public interface MyCallBack {
    void callBack(View v, Object o);
}

package cn.daldano.mobileplatform.util;

import android.view.View;

/**
 * Adapter回调接口类
 */

public interface AdapterCallBack {
    /**
     * 带参数点击回调
     *
     * @param view  被点击的控件
     * @param model 参数
     */
    void startCallBack(View view, Object model);
}

package com.evlerex.mobile.xd;

import android.support.v4.content.FileProvider;

import cn.daldano.mobileplatform.RouteCacheApp;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as the inspection tests run it: ARouter and FileProvider keep what the first test's
 * application gave them (ARouter starts its activities through it, FileProvider keeps its storage
 * folders), so each test's application lets them start again.
 */
public class XdApp extends RouteCacheApp {

    @Override
    public void onCreate() {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

package com.evlerex.mobile.xd;

import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;

import cn.daldano.mobileplatform.App;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Interim, until RouteCacheApp does the same: RouteCacheApp hands ARouter only the route classes of
 * the first class folder that has them, which leaves out arouter-api's own (its interceptor
 * service, which every navigation needs). This one hands it those of arouter-api's jar too, and
 * lets ARouter and FileProvider start again with each test's application.
 */
public class XdApp extends App {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        Set<String> routes = new HashSet<>();
        try {
            URL classes = getClass().getClassLoader().getResource(ROUTES);
            if (classes != null) {
                for (String name : new File(classes.getPath()).list()) add(routes, ROUTES + "/" + name);
            }
            URL api = getClass().getClassLoader().getResource("com/alibaba/android/arouter/launcher/ARouter.class");
            try (JarFile jar = ((JarURLConnection) api.openConnection()).getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) add(routes, entries.nextElement().getName());
            }
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
            // ARouter keeps the first test's application for good: let it start again with this one
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
            // and FileProvider the first test's storage folders
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void add(Set<String> routes, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            routes.add(path.replace('/', '.').replace(".class", ""));
        }
    }
}

package cn.daldano.mobileplatform;

import android.content.pm.PackageInfo;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The app as the tests and the start harness run it: before the real Application starts, ARouter's
 * route cache is filled with the route classes the build generated, as an installed APK's dex
 * would give them (Robolectric has no dex for ARouter to scan).
 */
public class RouteCacheApp extends App {
    @Override
    public void onCreate() {
        Set<String> routes = new HashSet<>();
        URL dir = getClass().getClassLoader().getResource("com/alibaba/android/arouter/routes");
        if (dir != null) {
            for (String name : new File(dir.getPath()).list()) {
                routes.add("com.alibaba.android.arouter.routes." + name.replace(".class", ""));
            }
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

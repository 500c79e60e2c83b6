package cn.daldano.mobileplatform;

import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The app as the tests and the start harness run it: before the real Application starts, ARouter's
 * route cache is filled with the route classes the build generated, as an installed APK's dex
 * would give them (Robolectric has no dex for ARouter to scan).
 */
public class RouteCacheApp extends App {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    private static String name(String path) {
        return path.replace(".class", "").replace('/', '.');
    }

    @Override
    public void onCreate() {
        Set<String> routes = new HashSet<>();
        try {
            // the route classes beside the app's own classes (target/classes) and in ARouter's jar
            for (Class<?> anchor : new Class<?>[] {App.class, ARouter.class}) {
                String self = anchor.getName().replace('.', '/') + ".class";
                URL place = anchor.getClassLoader().getResource(self);
                if (place.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) place.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith(ROUTES + "/")) routes.add(name(entry.getName()));
                    }
                } else {
                    String root = new File(place.toURI()).getPath().replace(self, "");
                    String[] files = new File(root, ROUTES).list();
                    for (String file : files == null ? new String[0] : files) routes.add(name(ROUTES + "/" + file));
                }
            }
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

package cn.daldano.mobileplatform;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evlerex.mobile.common.service.GlobalDefines;
import com.evlerex.mobile.common.service.PosBinder;
import com.evlerex.mobile.common.service.TzService;
import com.lzy.okgo.OkGo;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The app's Application: hands OkGo the app's one OkHttpClient and starts ARouter.
 */
public class App extends Application {
    /**
     * The server setting: a JVM system property such as "http://127.0.0.1:8080". When it is set,
     * every HTTP request the app makes goes to that address instead of the host the code names (the
     * original host travels in the header X-Original-Host); unset, the code's own addresses stand.
     */
    public static final String SERVER_PROPERTY = "mobileplatform.server";

    @Override
    public void onCreate() {
        super.onCreate();
        // OkGo gets this client before ARouter starts or any screen sends a request, so every OkGo
        // call goes through it and through the redirect below.
        OkGo.getInstance().init(this).setOkHttpClient(httpClient());
        ARouter.init(this);
        bindService(new Intent(this, TzService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Only a PosBinder carries the service; any other binder leaves GlobalDefines as
                // it was.
                if (binder instanceof PosBinder) GlobalDefines.INSTANCE.setTzService(((PosBinder) binder).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared on disconnect so no caller keeps using a service that has gone away.
                GlobalDefines.INSTANCE.setTzService(null);
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Called once from onCreate. With the property unset or empty, this is a plain client with no
     * interceptor.
     */
    static OkHttpClient httpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // Parsed once, outside the interceptor. HttpUrl.get throws IllegalArgumentException on
            // a value it can't parse, so a bad setting fails at start-up rather than on each
            // request.
            final HttpUrl to = HttpUrl.get(server);
            builder.addInterceptor(chain -> {
                HttpUrl from = chain.request().url();
                return chain.proceed(chain.request().newBuilder()
                        .url(from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                        .header("X-Original-Host", from.host())
                        .build());
            });
        }
        return builder.build();
    }
}

package com.evlerex.mobile.md;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.daldano.mobileplatform.App;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.MdStoreActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * What the md tests share: the stand-in server with the server setting, and the way into the md
 * home. Until the app centre compiles, openMd signs in as LoginActivity and the app centre do (the
 * login preferences and the app tree) and opens /md/main as the receiving tile does.
 */
public abstract class MdTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(App.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(App.SERVER_PROPERTY);
    }

    /**
     * ARouter as each test's application needs it. RouteCacheApp hands ARouter the build's routes
     * but not ARouter's own, so ARouter finds no interceptor service and navigation() fails; and
     * ARouter starts once per test JVM, keeping the first test's application to start activities
     * from. Until the start harness sees to both, the tests give ARouter the interceptor service its
     * own route names (there are no interceptors to run) and the current application.
     */
    private static void arouter() throws Exception {
        Class<?> arouter = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        Field service = arouter.getDeclaredField("interceptorService");
        service.setAccessible(true);
        if (service.get(null) == null) service.set(null, new InterceptorServiceImpl());
        Field context = arouter.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Signs in as 13800000002 and taps the receiving tile: the md home, or its store picker. */
    protected static void openMd() throws Exception {
        arouter();
        OkHttpClient http = new OkHttpClient();
        String user = "13800000002";
        JsonObject login = json(http.newCall(new Request.Builder().url(server.url() + "/v3dm/cas/jwtloginformal/")
                .post(new FormBody.Builder().add("username", user).add("password", "123456").build()).build()));
        String token = login.getAsJsonObject("returnObject").get("token").getAsString();
        JsonObject bgs = json(http.newCall(new Request.Builder().url(server.url() + "/desktop/token/api/person/getbgs")
                .header("Authorization", token).build()));
        JsonObject tree = json(http.newCall(new Request.Builder().url(server.url() + "/desktop/token/api/permission/getapptree")
                .header("Authorization", token).build()));
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("user", user)
                .putString("token", token)
                .putString("personId", login.getAsJsonObject("returnObject").get("personId").getAsString())
                .putString("personName", login.getAsJsonObject("returnObject").get("personName").getAsString())
                .putString(user + "enterpriseId", bgs.getAsJsonArray("returnObject").get(0).getAsJsonObject().get("bgId").getAsString())
                .putString("appTree", tree.get("returnObject").toString())
                .commit();
        // a device has an id; the md screens send it as terminalId
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "8f3c2a1b9d4e6f70");
        ARouter.getInstance().build("/md/main").navigation();
    }

    /** The md home of store 示例一店, picked in the store picker. */
    protected static MdMainActivity home() throws Exception {
        openMd();
        next(MdMainActivity.class);
        MdStoreActivity stores = next(MdStoreActivity.class);
        ListView list = stores.findViewById(R.id.md_store_list);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MdMainActivity home = next(MdMainActivity.class);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.md_main_model_list)).getChildCount() > 0);
        return home;
    }

    private static JsonObject json(okhttp3.Call call) throws Exception {
        try (okhttp3.Response response = call.execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the last one started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!expected.isAssignableFrom(type)) throw new AssertionError("started " + type.getName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into an EditText. */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The view of the dialog shown under that tag, once it is there. */
    public static View dialog(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the list row showing that text. */
    public static void tapRow(RecyclerView list, String text) throws Exception {
        waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screen(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** What a screen shows: the texts and hints of its visible views, one a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }
}

/*
 * Helpers that every md test builds on. home runs the full way in: arouter and openMd prepare
 * ARouter, the device id and the API client, sign in and tap the tile, and the store picker's
 * first row then leads to the md home. The view helpers wait for a dialog fragment's view or a
 * list row before acting on it, and row matches a row by the text that screen reads from it.
 */
package com.evlerex.mobile.md;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.daldano.mobileplatform.AppTest;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;

import com.evlerex.mobile.common.api.base.BaseApiClient;
import com.evlerex.mobile.common.service.PosServiceHostKt;
import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.MdStoreActivity;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** What the md tests share: the way in (sign in, the receiving tile, the store) and the md screens' dialogs. */
public abstract class MdTest extends AppTest {

    /**
     * ARouter starts once per test JVM and keeps the first test's application to start activities
     * from; until the start harness renews it, the md tests hand ARouter the current one.
     */
    private static void arouter() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // mContext is static, so null is passed as the instance.
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Signs in as 13800000002 and taps the app centre's receiving tile: the md home starts. */
    protected static void openMd() throws Exception {
        arouter();
        // a device has an id; the md screens send it as terminalId
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "8f3c2a1b9d4e6f70");
        MainActivity main = signIn("13800000002", "123456");
        PosServiceHostKt.bindAppToTzService(); // the system's part: the app's bound POS service
        BaseApiClient.instance = new BaseApiClient(); // it keeps the HTTP client of the app it was first used in
        // The wait ends only once login preferences hold a non-empty appTree, which the test takes
        // as sign-in having finished.
        waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("appTree", "").isEmpty());
        // the app centre hands the tile its action once the menus have arrived
        View tile = main.findViewById(cn.daldano.mobileplatform.R.id.shouhuo);
        waitFor(tile::hasOnClickListeners);
        tile.performClick();
    }

    /** The md home of store 示例一店, picked in the store picker the first time in. */
    protected static MdMainActivity home() throws Exception {
        openMd();
        // The md home starts first and opens the store picker at once; the second MdMainActivity
        // is the home started after the pick.
        next(MdMainActivity.class);
        MdStoreActivity stores = next(MdStoreActivity.class);
        ListView list = stores.findViewById(R.id.md_store_list);
        waitFor(() -> list.getAdapter() != null);
        // Position 0 clicks the first store; the wait above only makes sure an adapter is set.
        list.performItemClick(null, 0, 0);
        MdMainActivity home = next(MdMainActivity.class);
        // The home counts as ready once its tile list has rows, which tile then taps by text.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.md_main_model_list)).getChildCount() > 0);
        return home;
    }

    /** Types into an EditText of a dialog or list row. */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The view of the dialog shown under that tag, once it is there. */
    public static View dialog(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Both the fragment and its view must exist, since a fragment that has been added but
            // not yet created has no view.
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the list row showing that text. */
    public static void tapRow(RecyclerView list, String text) throws Exception {
        waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
        // Idling the main looper runs what the click posted, such as the start of the next
        // activity, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached row whose text contains the given text, or null; because the
     * match is by substring, a shorter text can also pick a row with longer text.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screen(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}

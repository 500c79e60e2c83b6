/*
 * Signs in through the welcome and login screens and checks what the app keeps and shows
 * afterwards. That covers the enterprise choice and the preferences it writes, refusals of empty
 * or wrong input, the app centre's tiles and their web pages, and the colleague list and its
 * search. It also covers the me tab's funds page, enterprise switch and logout. Each test starts
 * from the launcher, against the server AppTest starts. It reads the results from the app's
 * SharedPreferences, its views, the started intents and the toasts.
 */
package cn.daldano.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import cn.daldano.mobileplatform.activity.entrance.LoginActivity;
import cn.daldano.mobileplatform.activity.entrance.WelcomeActivity;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import cn.daldano.mobileplatform.adapter.GroupedListAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.evlerex.mobile.common.util.FinalDatas;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: sign-in, the home's tabs and the web screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * The preferences file where the sign-in keeps the token, each user's chosen enterprise and
     * the menus.
     */
    private static SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    @Test
    public void signInWithSeveralEnterprisesAsksWhichAndStoresWhatTheAppReads() throws Exception {
        // 13800000001 belongs to several enterprises, so once the login is answered a dialog asks
        // which one to use.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity activity = next(LoginActivity.class);
        type(activity, R.id.login_user, "13800000001");
        type(activity, R.id.login_password, "123456");
        activity.findViewById(R.id.login_submit).performClick();
        // The choice dialog appears only after the server's answer, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("样板超市有限公司", choose.getItems().get(1).toString());
        // The dialog's list is not laid out in the test and has no view holders. Measuring and
        // laying it out creates them, so row 1 can be tapped.
        choose.getRecyclerView().measure(0, 0);
        choose.getRecyclerView().layout(0, 0, 1000, 1000);
        choose.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();

        next(MainActivity.class);
        // The token is stored with its Bearer prefix, and FinalDatas holds the same value.
        assertTrue(login().getString("token", "").startsWith("Bearer "));
        assertEquals(login().getString("token", ""), FinalDatas.INSTANCE.getTOKEN());
        // The enterprise id and name are stored under keys that begin with the user's name, so
        // each user keeps their own choice.
        assertEquals("BG02", login().getString("13800000001enterpriseId", ""));
        assertEquals("样板超市有限公司", login().getString("13800000001enterpriseName", ""));
        assertEquals("张三", login().getString("personName", ""));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefusedAndStays() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity activity = next(LoginActivity.class);
        // An empty form is refused before any request is sent, so the toast can be read without
        // waiting.
        activity.findViewById(R.id.login_submit).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_user, "13800000002");
        type(activity, R.id.login_password, "wrong");
        activity.findViewById(R.id.login_submit).performClick();
        // A wrong password is refused only by the server's answer, so this check has to wait.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // next has already taken the login screen's intent, so any intent still queued would have
        // been started by the failed sign-in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The token stays empty after the refusal.
        assertEquals("", login().getString("token", ""));
    }

    @Test
    public void theAppCentreLoadsItsTilesFromTheMenus() throws Exception {
        MainActivity main = signIn("13800000002", "123456");
        // A tile counts as switched on when its alpha reaches 1; the menus that decide this end up
        // in the login preferences.
        waitFor(() -> main.findViewById(R.id.index_xd).getAlpha() == 1f);
        assertEquals(1f, main.findViewById(R.id.index_chart).getAlpha(), 0f);
        assertTrue(login().getString("menus", "").contains("数据报表"));
        // The user's full name reaches the main preferences through a separate answer after
        // sign-in.
        waitFor(() -> "李四".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("main", Context.MODE_PRIVATE).getString("fullname", "")));

        main.findViewById(R.id.index_order).performClick();
        ChartActivityForOuter web = next(ChartActivityForOuter.class);
        // The page's address carries the token without its Bearer prefix, plus this user's single
        // enterprise, BG01.
        assertEquals("https://www.supplyhub.example/vscm/vscm/poList/?token=" + login().getString("token", "").replace("Bearer ", "") + "&coId=BG01",
                shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
    }

    @Test
    public void colleaguesAreGroupedByInitialAndFiltered() throws Exception {
        MainActivity main = signIn("13800000002", "123456");
        ((AHBottomNavigation) main.findViewById(R.id.main_bottom_navigation)).setCurrentItem(2);
        // Tab 2 is the colleague list. Its view and its adapter appear only after the tab's
        // content and the colleagues have loaded.
        waitFor(() -> main.findViewById(R.id.contact_recycler_view) != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.contact_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        GroupedListAdapter all = (GroupedListAdapter) list.getAdapter();
        assertEquals(3, all.getGroupCount()); // L 李四, W 王五, Z 张三

        // Each search sets a new adapter, so the wait is for the adapter to be replaced. The text
        // wangw leaves one group with one colleague.
        type(main, R.id.main_contact_search, "wangw");
        waitFor(() -> list.getAdapter() != all);
        GroupedListAdapter filtered = (GroupedListAdapter) list.getAdapter();
        assertEquals(1, filtered.getGroupCount());
        assertEquals(1, filtered.getChildrenCount(0));
    }

    @Test
    public void theMeTabOpensTheFundsPageAndItsLogoutAndSwitchingEnterpriseGoBackToTheStart() throws Exception {
        MainActivity main = signIn("13800000002", "123456");
        AHBottomNavigation tabs = (AHBottomNavigation) main.findViewById(R.id.main_bottom_navigation);
        // Tab 3 is the me tab.
        tabs.setCurrentItem(3);
        waitFor(() -> main.findViewById(R.id.enterprise_switch) != null);
        // 账户资金: the store's funds page, once the sign-in has it from the B2B server
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE).contains("tfbFunds"));
        main.findViewById(R.id.account_funds).performClick();
        ChartActivityForOuter funds = next(ChartActivityForOuter.class);
        assertEquals("https://funds.example/stores/cy/?token=" + login().getString("token", "").replace("Bearer ", "") + "&coId=BG01",
                shadowOf((WebView) funds.findViewById(R.id.web_content)).getLastLoadedUrl());
        // Switching enterprise, once confirmed, returns to the welcome screen. It also clears the
        // token and this user's stored enterprise.
        main.findViewById(R.id.enterprise_switch).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", login().getString("token", ""));
        assertEquals("", login().getString("13800000002enterpriseId", ""));

        // The second sign-in stores BG01 again, because this user has only one enterprise.
        MainActivity again = signIn("13800000002", "123456");
        ((AHBottomNavigation) again.findViewById(R.id.main_bottom_navigation)).setCurrentItem(3);
        waitFor(() -> again.findViewById(R.id.logout_wrapper) != null);
        // Logout, once confirmed, also returns to the welcome screen and clears the token, but it
        // keeps the stored enterprise, unlike the switch above.
        again.findViewById(R.id.logout_wrapper).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", login().getString("token", ""));
        assertEquals("BG01", login().getString("13800000002enterpriseId", ""));
    }
}

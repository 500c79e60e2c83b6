/*
 * Clocks in at the first store on the punch screen and confirms the success dialog into the patrol
 * list. It then reopens the punch screen and tries the same store again. The second try shows a
 * failure in the same clock dialog, and the store is marked as clocked in with one history row.
 * The server still holds a single sign record.
 */
package com.evlerex.mobile.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlerex.mobile.xd.activity.MainActivity;
import com.evlerex.mobile.xd.activity.PunchActivity;
import com.evlerex.mobile.xd.activity.ShopPatrolActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 打卡: clock in at a store from the list; the confirmed success opens the patrol. */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest extends XdTestBase {

    @Test
    public void clockingInOpensThePatrolAndASecondClockInAtTheSameStoreIsRefused() throws Exception {
        MainActivity main = enter();
        PunchActivity punch = openPunch(main);
        // The clock dialog appears after the server answers, so its tag is polled for.
        touch(((RecyclerView) punch.findViewById(R.id.xd_punch_shops)).getChildAt(0));
        waitFor(() -> punch.getSupportFragmentManager().findFragmentByTag("clock") != null);
        View dialog = punch.getSupportFragmentManager().findFragmentByTag("clock").getView();
        assertTrue(screen(dialog).contains("打卡成功，开始巡店"));
        dialog.findViewById(R.id.xd_dialog_confirm).performClick();
        ShopPatrolActivity patrol = next(ShopPatrolActivity.class);
        // The patrol list fills after loading and holds only the store just clocked in.
        waitFor(() -> ((RecyclerView) patrol.findViewById(R.id.xd_patrol_stores)).getChildCount() == 1);
        assertTrue(screen(patrol.findViewById(R.id.xd_patrol_stores)).contains("人民路店"));
        // The saved sign names the store by storId S001.
        JsonObject sign = server.data.getAsJsonArray("xdSigns").get(0).getAsJsonObject();
        assertEquals("S001", sign.get("storId").getAsString());

        PunchActivity again = openPunch(main);
        RecyclerView history = again.findViewById(R.id.xd_punch_history);
        waitFor(() -> history.getChildCount() == 1);
        assertTrue(screen(again.findViewById(R.id.xd_punch_shops)).contains("已打卡"));
        touch(((RecyclerView) again.findViewById(R.id.xd_punch_shops)).getChildAt(0));
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("clock") != null);
        String shown = screen(((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("clock")).getView());
        assertTrue(shown, shown.contains("打卡失败") && shown.contains("已在人民路店打卡，尚未离店"));
        // The refused second clock-in adds no record.
        assertEquals(1, server.data.getAsJsonArray("xdSigns").size());
    }

    /**
     * Opens the punch screen from the home tile and waits until both stores are listed, so
     * getChildAt(0) has a row to touch.
     */
    private static PunchActivity openPunch(MainActivity main) throws Exception {
        touch(main.findViewById(R.id.xd_daka));
        PunchActivity punch = next(PunchActivity.class);
        waitFor(() -> ((RecyclerView) punch.findViewById(R.id.xd_punch_shops)).getChildCount() == 2);
        return punch;
    }
}

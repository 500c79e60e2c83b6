/*
 * Enters the inspection home and waits for it to learn the user's nickname, then checks that the
 * punch screen greets the user by it. Back is then pressed twice: cancel keeps the home open, and
 * OK finishes it.
 */
package com.evlerex.mobile.xd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.evlerex.mobile.xd.activity.MainActivity;
import com.evlerex.mobile.xd.activity.PunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inspection home: it learns the user's name (the clock-in screen greets him) and asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends XdTestBase {

    @Test
    public void theHomeKnowsTheUserAndBackAsksBeforeLeaving() throws Exception {
        XdGlobalDefines.INSTANCE.setNickName(null); // an earlier test class's sign-in leaves it set
        MainActivity main = enter();
        // The nickname arrives after enter() returns, so it is polled for.
        waitFor(() -> "李四".equals(XdGlobalDefines.INSTANCE.getNickName()));
        touch(main.findViewById(R.id.xd_daka));
        assertTrue(screen(next(PunchActivity.class).getWindow().getDecorView()).contains("李四 请选择打卡门店"));

        // Cancel comes first because OK finishes the activity.
        leave(main, R.id.btnDialogCancel);
        assertFalse(main.isFinishing());
        leave(main, R.id.btnDialogOk);
        assertTrue(main.isFinishing());
    }

    /**
     * Sends back straight to onKeyDown, waits for the exit dialog tagged Main, checks its text and
     * clicks the given button. It then waits for the dialog to close, so the next call starts with
     * no dialog showing.
     */
    private static void leave(MainActivity main, int button) throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Main") != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("Main").getView();
        assertTrue(screen(dialog).contains("确定退出督导巡店？"));
        dialog.findViewById(button).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Main") == null);
    }
}

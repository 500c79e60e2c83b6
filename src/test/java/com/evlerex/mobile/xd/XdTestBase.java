package com.evlerex.mobile.xd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import cn.daldano.mobileplatform.AppTest;

import com.evlerex.mobile.xd.activity.MainActivity;
import com.evlerex.mobile.xd.activity.PunchActivity;
import com.evlerex.mobile.xd.activity.ShopPatrolActivity;
import com.evlerex.mobile.xd.activity.TemplateActivity;
import com.evlerex.mobile.xd.fragment.NodeFragment;
import com.afollestad.materialdialogs.MaterialDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The moves of the inspection tests, from the sign-in and the app centre's tile on. */
public abstract class XdTestBase extends AppTest {
    /** Signs in as 李四 and taps the app centre's inspection tile (督导巡店). */
    public static MainActivity enter() throws Exception {
        cn.daldano.mobileplatform.activity.foundation.MainActivity home = signIn("13800000002", "123456");
        View tile = home.findViewById(cn.daldano.mobileplatform.R.id.index_xd);
        // The tile is tapped only once its alpha reaches exactly 1f.
        waitFor(() -> tile.getAlpha() == 1f);
        tile.performClick();
        return started(MainActivity.class);
    }

    /** Waits for the activity to be started (after an HTTP answer), then starts it. */
    public static <T extends Activity> T started(Class<T> expected) throws Exception {
        // Only the head of the application's started-activity queue is looked at. If any other
        // activity is started first, this wait never succeeds.
        waitFor(() -> {
            // Peeking leaves the intent queued, so next() below can still take it.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName());
        });
        return next(expected);
    }

    /** A finger down and up on the view (the xd tiles and store rows answer touches, not clicks). */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and touch at (1, 1) inside the view, which makes a plain
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** 打卡 at the first store of the list and confirm: the patrol screen opens. */
    public static ShopPatrolActivity clockIn(MainActivity main) throws Exception {
        touch(main.findViewById(R.id.xd_daka));
        PunchActivity punch = next(PunchActivity.class);
        RecyclerView shops = punch.findViewById(R.id.xd_punch_shops);
        // The store list is filled from an HTTP answer, so it starts empty.
        waitFor(() -> shops.getChildCount() > 0);
        touch(shops.getChildAt(0));
        waitFor(() -> punch.getSupportFragmentManager().findFragmentByTag("clock") != null);
        punch.getSupportFragmentManager().findFragmentByTag("clock").getView().findViewById(R.id.xd_dialog_confirm).performClick();
        return next(ShopPatrolActivity.class);
    }

    /** In the patrol screen, tap the first signed store and pick its template. */
    public static TemplateActivity startInspection(ShopPatrolActivity patrol) throws Exception {
        RecyclerView stores = patrol.findViewById(R.id.xd_patrol_stores);
        waitFor(() -> stores.getChildCount() > 0);
        stores.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        RecyclerView templates = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        waitFor(() -> templates.getChildCount() > 0);
        templates.getChildAt(0).performClick();
        TemplateActivity template = started(TemplateActivity.class);
        // A view on the 检查意见 node is the sign the node tree has been built and inflated.
        waitFor(() -> node(template, "检查意见") != null && node(template, "检查意见").getView() != null);
        return template;
    }

    /** The node of that name in the inspection screen's tree, or null. */
    public static NodeFragment node(TemplateActivity template, String name) {
        for (Fragment f : template.getSupportFragmentManager().getFragments()) {
            // Every fragment of the activity's manager must be a NodeFragment, or this cast
            // throws.
            NodeFragment found = find((NodeFragment) f, name);
            if (found != null) return found;
        }
        return null;
    }

    private static NodeFragment find(NodeFragment node, String name) {
        // The root has a null detail and is never matched. The search is depth first, so with
        // duplicate names the first one found wins.
        if (node.getDetail() != null && name.equals(node.getDetail().getNodeName())) return node;
        for (NodeFragment son : node.getNodeSons()) {
            NodeFragment found = find(son, name);
            if (found != null) return found;
        }
        return null;
    }

    public static View cameraTile(NodeFragment node) {
        ViewGroup photos = node.getPhotoHolder();
        // Assumes the holder has at least one row. The camera tile is the last child of the last
        // row.
        ViewGroup lastRow = (ViewGroup) photos.getChildAt(photos.getChildCount() - 1);
        return lastRow.getChildAt(lastRow.getChildCount() - 1);
    }

    /** In the 拍照/相册 dialog the camera tile opened, tap a button. */
    public static void choose(NodeFragment node, int button) throws Exception {
        waitFor(() -> node.getFragmentManager().findFragmentByTag("InfoCollect") != null);
        node.getFragmentManager().findFragmentByTag("InfoCollect").getView().findViewById(button).performClick();
        // The wait for the dialog to go lets the next step start from a screen without it.
        waitFor(() -> node.getFragmentManager().findFragmentByTag("InfoCollect") == null);
    }

    /** A photo for the node from the camera (through the file provider). */
    public static void takePhoto(TemplateActivity template, NodeFragment node) throws Exception {
        cameraTile(node).performClick();
        // btnDialogOk is the choice that starts the camera, as the action check below insists.
        choose(node, R.id.btnDialogOk);
        ShadowActivity.IntentForResult camera = shadowOf(template).getNextStartedActivityForResult();
        if (!"android.media.action.IMAGE_CAPTURE".equals(camera.intent.getAction())) throw new AssertionError(camera.intent);
        // Written before the result is delivered so the node finds a file when it handles
        // RESULT_OK.
        picture(new File(Environment.getExternalStorageDirectory(), "pic"));
        shadowOf(template).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** A picture file as a camera or the album leaves it. */
    public static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A blank 800×600 PNG: only a readable image file is needed, not its content.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** The text of the latest toast (Toasty's, or the xd custom toast's). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast yet, the empty string keeps waitFor(toast().equals(...)) polling instead
        // of throwing.
        if (toast == null) return "";
        String text = ShadowToast.getTextOfLatestToast();
        // Toasts with a custom view have no shadow text, so their view's text is read instead.
        return text != null && !text.isEmpty() ? text : screen(toast.getView()).trim();
    }
}

/*
 * Drives one inspection through the preview screen twice: once with required nodes still unfilled
 * and once with them filled. The first pass opens the preview after only one radio choice. It
 * checks the header text, then confirms the offer to jump to the unfilled items. The pending
 * result is fed back to the inspection screen, which then marks 商品陈列. The second pass adds a photo
 * and a count, confirms the report and checks that the patrol ends. It also checks that the
 * server's header and sign records were written. The two helpers below hold the click-and-wait
 * steps both previews share.
 */
package com.evlerex.mobile.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evlerex.mobile.xd.activity.PreviewActivity2;
import com.evlerex.mobile.xd.activity.ShopPatrolActivity;
import com.evlerex.mobile.xd.activity.TemplateActivity;
import com.evlerex.mobile.xd.fragment.NodeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 预览: preview the record; with required nodes unfilled it sends back to them, else it finishes the patrol. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends XdTestBase {

    @Test
    public void anUnfilledRecordGoesBackToTheUnfilledNodeAFilledOneFinishesThePatrol() throws Exception {
        // Each step returns the activity the next one needs: the app's main screen, then the
        // patrol screen, then the inspection screen.
        TemplateActivity template = startInspection(clockIn(enter()));
        NodeFragment shelf = node(template, "货架整洁");
        shelf.getRadioButtons().get(3).performClick();

        PreviewActivity2 preview = preview(template);
        // This is the request the inspection screen started the preview with. It is captured now
        // because receiveResult below needs this same intent to route the answer back to the
        // inspection screen.
        ShadowActivity.IntentForResult asked = shadowOf(template).getNextStartedActivityForResult();
        String shown = screen(preview.getWindow().getDecorView());
        // The screen text must hold the store, the user, and the figures "4" and "/5" on adjacent
        // lines.
        assertTrue(shown, shown.contains("人民路店") && shown.contains("李四") && shown.contains("4\n/5"));
        confirm(preview, "当前存在未填的内容，是否跳转到未填项？");
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Finishing the preview alone does not mark the node; only the delivered result does, as
        // the next two lines show.
        assertFalse(node(template, "商品陈列").getDrop());
        shadowOf(template).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertTrue(node(template, "商品陈列").getDrop());

        takePhoto(template, shelf);
        node(template, "收银台人数").getTitleTexts1().get(0).setText("2");
        // A second preview is needed, since the first one finished after the jump back.
        PreviewActivity2 ready = preview(template);
        confirm(ready, "确认生成巡店报告？生成后将无法更正。");
        waitFor(() -> toast().equals("巡店结束"));
        started(ShopPatrolActivity.class);
        // Reads the test server's stored JSON to check that the finished patrol reached it, beyond
        // the toast.
        JsonObject header = server.data.getAsJsonArray("xdHeaders").get(0).getAsJsonObject();
        assertEquals("1", header.get("status").getAsString());
        assertFalse(server.data.getAsJsonArray("xdSigns").get(0).getAsJsonObject().get("exitTime").getAsString().isEmpty());
    }

    /**
     * Returns only once the arrive-time text is non-empty, so callers read a screen whose record
     * has loaded, not an empty layout.
     */
    private static PreviewActivity2 preview(TemplateActivity template) throws Exception {
        template.findViewById(R.id.xd_template_preview).performClick();
        PreviewActivity2 preview = started(PreviewActivity2.class);
        // The view can still be absent right after start, so it is null-checked before being cast
        // and measured.
        waitFor(() -> preview.findViewById(R.id.xd_arrive_time) != null
                && ((android.widget.TextView) preview.findViewById(R.id.xd_arrive_time)).length() > 0);
        return preview;
    }

    /** Taps 完成 and confirms the dialog, which must ask this. */
    private static void confirm(PreviewActivity2 preview, String question) throws Exception {
        preview.findViewById(R.id.previewFinish).performClick();
        // The dialog fragment is added asynchronously after the tap, so reading it at once could
        // give null.
        waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("Preview") != null);
        View dialog = preview.getSupportFragmentManager().findFragmentByTag("Preview").getView();
        assertTrue(screen(dialog).contains(question));
        dialog.findViewById(R.id.btnDialogOk).performClick();
    }
}

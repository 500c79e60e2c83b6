/*
 * Drives the share flow from start to finish against the test server. It adds a third check to the
 * first template group, clocks in, photographs one check, saves, and opens the share screen for
 * the one patrol record. It first checks that sharing with nothing selected is refused. It then
 * checks that clicking rows keeps exactly one picture on view. Finally it selects the group,
 * shares it, and compares the copied link with the short URL the server issued.
 */
package com.evlerex.mobile.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evlerex.mobile.xd.activity.MainActivity;
import com.evlerex.mobile.xd.activity.ShareActivity;
import com.evlerex.mobile.xd.activity.ShopPatrolActivity;
import com.evlerex.mobile.xd.activity.TemplateActivity;
import com.evlerex.mobile.xd.classes.PhotoWallLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 分享: select nodes of a record, get its short link and copy it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends XdTestBase {

    @Test
    public void theSelectedNodesAreSharedByAShortLinkAndNothingSelectedIsRefused() throws Exception {
        // a third check in the first group, beside the photographed one
        server.data.getAsJsonArray("xdTemplates").get(0).getAsJsonObject().getAsJsonArray("lines").add(JsonParser.parseString(
                "{'templateLineId': 'L113', 'parentTemplateLineId': 'L11', 'nodeName': '通道通畅', 'nodeType': '005', 'nodeLevel': '3', 'isLeaf': '1',"
                + " 'isNull': '0', 'nodeSeq': '3', 'contextValue': [{'seq': '1', 'vtype': '001', 'vtitle': '结果', 'vlist': '合格,不合格', 'vflag': 'Y'}]}"));
        // The added line is a third leaf under L11, so the group is later shared as three nodes.
        MainActivity main = enter();
        TemplateActivity template = startInspection(clockIn(main));
        takePhoto(template, node(template, "货架整洁"));
        template.findViewById(R.id.xd_template_save).performClick();
        // Waiting for the single picture upload makes sure the saved record carries the photo
        // before the patrol list is opened.
        waitFor(() -> server.data.getAsJsonArray("xdPictures").size() == 1);
        touch(main.findViewById(R.id.xd_xundian));
        ShopPatrolActivity patrol = started(ShopPatrolActivity.class);
        RecyclerView records = patrol.findViewById(R.id.xd_patrol_records);
        // Exactly one record is expected: the inspection just saved.
        waitFor(() -> records.getChildCount() == 1);
        records.getChildAt(0).findViewById(R.id.xd_record_share).performClick();
        ShareActivity share = next(ShareActivity.class);
        RecyclerView tree = share.findViewById(R.id.xd_share_recycler);
        waitFor(() -> tree.getChildCount() == 3);

        // With nothing selected, the share button only shows a toast, and no share request reaches
        // the server.
        share.findViewById(R.id.xd_share_button).performClick();
        assertEquals("请选择要分享的内容", toast());
        assertEquals(0, server.data.getAsJsonArray("xdShares").size());

        RecyclerView display = tree.getChildAt(0).findViewById(R.id.xd_template_branch1_share2_recycler);
        display.getChildAt(0).performClick();
        // Only the photographed check has a picture, so expanding the first display row shows one
        // preview.
        waitFor(() -> previews(tree) == 1);
        // the photographed row, then the next one, are selected and bind again: no row shows another's picture, or its own twice
        for (int row = 0; row < 2; row++) {
            // The checks list is looked up again on each pass because a click can rebind the rows
            // and replace these views.
            RecyclerView checks = ((RecyclerView) tree.getChildAt(0).findViewById(R.id.xd_template_branch1_share2_recycler))
                    .getChildAt(0).findViewById(R.id.xd_template_branch2_preview2_recycler);
            checks.getChildAt(row).performClick();
            // Idling, settling and idling again lets posted work finish before the next click or
            // the count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Still one: after both rows were selected and rebound, the picture stays on a single row.
        assertEquals(1, previews(tree));
        // Selecting the group row makes the share carry all three checks of the group, as the
        // nodes assertion below shows.
        tree.getChildAt(0).findViewById(R.id.selectView).performClick();
        share.findViewById(R.id.xd_share_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_copy) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        // The copy button puts the link on the clipboard, and it must equal the short URL the
        // server returned for the share's long URL.
        String link = ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        JsonObject shared = server.data.getAsJsonArray("xdShares").get(0).getAsJsonObject();
        assertEquals("1*1*1,1*1*2,1*1*3", shared.get("nodes").getAsString());
        JsonObject shortUrl = server.data.getAsJsonArray("xdShortUrls").get(0).getAsJsonObject();
        assertEquals(shared.get("url").getAsString(), shortUrl.get("url_long").getAsString());
        assertEquals(shortUrl.get("url_short").getAsString(), link);
        assertTrue(link.startsWith("http://t.cn/"));
    }

    /** The pictures shown on the photo walls under the view. */
    private static int previews(View view) {
        int shown = 0;
        if (view instanceof PhotoWallLayout) {
            // A wall holds rows, and each row holds pictures, so the count adds up each row's
            // children: rows of 2 and 1 give 3.
            for (int row = 0; row < ((ViewGroup) view).getChildCount(); row++) shown += ((ViewGroup) ((ViewGroup) view).getChildAt(row)).getChildCount();
        } else if (view instanceof ViewGroup) {
            // Any other view group is searched recursively, while views that are not groups add
            // nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown += previews(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }
}

package com.evlerex.mobile.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evlerex.mobile.xd.activity.MainActivity;
import com.evlerex.mobile.xd.activity.ShareActivity;
import com.evlerex.mobile.xd.activity.ShopPatrolActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 分享: select nodes of a record, get its short link and copy it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends XdTestBase {

    @Test
    public void theSelectedNodesAreSharedByAShortLinkAndNothingSelectedIsRefused() throws Exception {
        MainActivity main = enter();
        startInspection(clockIn(main));
        touch(main.findViewById(R.id.xd_xundian));
        ShopPatrolActivity patrol = started(ShopPatrolActivity.class);
        RecyclerView records = patrol.findViewById(R.id.xd_patrol_records);
        // The only record is the one the inspection above created.
        waitFor(() -> records.getChildCount() == 1);
        records.getChildAt(0).findViewById(R.id.xd_record_share).performClick();
        ShareActivity share = next(ShareActivity.class);
        RecyclerView tree = share.findViewById(R.id.xd_share_recycler);
        // The record's tree shows three rows once loaded.
        waitFor(() -> tree.getChildCount() == 3);

        // With nothing selected, the tap must be refused locally: a toast and no share sent to the
        // server.
        share.findViewById(R.id.xd_share_button).performClick();
        assertEquals("请选择要分享的内容", toast());
        assertEquals(0, server.data.getAsJsonArray("xdShares").size());

        // Only the first row is tapped, yet the shared nodes list two entries, comma separated.
        tree.getChildAt(0).findViewById(R.id.selectView).performClick();
        share.findViewById(R.id.xd_share_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_copy) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        String link = ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        JsonObject shared = server.data.getAsJsonArray("xdShares").get(0).getAsJsonObject();
        assertEquals("1*1*1,1*1*2", shared.get("nodes").getAsString());
        JsonObject shortUrl = server.data.getAsJsonArray("xdShortUrls").get(0).getAsJsonObject();
        // The long URL given to the shortener is the share's own URL. The clipboard gets only the
        // short one.
        assertEquals(shared.get("url").getAsString(), shortUrl.get("url_long").getAsString());
        assertEquals(shortUrl.get("url_short").getAsString(), link);
        assertTrue(link.startsWith("http://t.cn/"));
    }
}

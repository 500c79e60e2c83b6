/*
 * Runs the shelf-label flow from the md home through the print list into a new batch. An item is
 * scanned into the batch screen and its quantity confirmed in the item dialog; finishing the batch
 * posts a label application to the server. A long press on the item name instead files a quick
 * card. The server's saved records are checked after each flow.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.print.MdPrintActivity;
import com.evlerex.mobile.md.activity.print.MdPrintDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shelf labels: a batch of labels to the print application, and an item into the quick-card queue. */
@RunWith(RobolectricTestRunner.class)
public class MdLabelTest extends MdTest {

    /**
     * The tag the batch screen's item dialog is found under; when nothing resolves under it, the
     * dialog has closed.
     */
    private static final String ITEM = "MdPrintDetailActivityDIALOG_PRINT_DIALOG";

    /**
     * Opens a fresh batch by tapping the 打标 row on the home, then the print list's foot button.
     */
    private static MdPrintDetailActivity newBatch() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "打标");
        MdPrintActivity list = next(MdPrintActivity.class);
        list.findViewById(R.id.md_body_foot_btn).performClick();
        return next(MdPrintDetailActivity.class);
    }

    @Test
    public void labelsGoToThePrintApplicationAtMostTenAtATime() throws Exception {
        MdPrintDetailActivity detail = newBatch();
        MdReceiveTest.scan(detail, "6901234567891");
        View item = dialog(detail, ITEM);
        // 11 is one over the limit. The refusal comes as a pop dialog and the item dialog stays
        // open, so the quantity is retyped in the same view.
        type(item, R.id.md_print_num, "11");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        View refused = dialog(detail, "DIALOG_POP_");
        assertTrue(screen(refused).contains("打印数量不能超过10张"));
        refused.findViewById(R.id.md_dialog_confirm).performClick();
        type(item, R.id.md_print_num, "2");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // Waits until the line is saved as a batch and the item dialog is gone before finishing.
        waitFor(() -> server.data.getAsJsonArray("mdOperBatches").size() == 1
                && detail.getSupportFragmentManager().findFragmentByTag(ITEM) == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> server.data.getAsJsonArray("mdLabBills").size() == 1);

        JsonObject application = server.data.getAsJsonArray("mdLabBills").get(0).getAsJsonObject();
        assertEquals("2", application.get("printNum").getAsString());
        assertEquals("小标签", application.get("labCapacity").getAsString());
        assertEquals("纯牛奶250ml", application.get("itemName").getAsString());
        JsonObject line = server.data.getAsJsonArray("mdOperBatches").get(0).getAsJsonObject()
                .getAsJsonArray("lines").get(0).getAsJsonObject();
        // The line carries reason 01 although no reason was picked in these steps.
        assertEquals("01", line.get("reason").getAsString());
    }

    @Test
    public void longPressOnTheItemNameAddsItToTheQuickCards() throws Exception {
        MdPrintDetailActivity detail = newBatch();
        MdReceiveTest.scan(detail, "6901234567890");
        View item = dialog(detail, ITEM);
        // The long press asks first; the card is filed only after the pop dialog's confirm.
        item.findViewById(R.id.md_part_pop_title_itemName).performLongClick();
        dialog(detail, "DIALOG_POP_").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> server.data.getAsJsonArray("mdQuickBills").size() == 1);

        JsonObject card = server.data.getAsJsonArray("mdQuickBills").get(0).getAsJsonObject();
        assertEquals("6901234567890", card.get("barCode").getAsString());
        assertEquals("S01", card.get("storeId").getAsString());
        // The toast comes after the server answers, so it is waited for rather than read at once.
        waitFor(() -> "添加快速牌卡成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}

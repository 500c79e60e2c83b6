/*
 * Follows one return bill through packing. Its list row is picked, the detail screen scans an
 * item, refuses a quantity above the return and packs 12. Delete then unpacks those 12, they are
 * packed again, and the box is sealed. Back on the list, the bill's own button finishes it after a
 * confirmation that counts the items still unpacked. Each step is checked both on screen and in
 * the server's mdPackBatches and mdPackBills data.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.rtnpack.MdRtnPackActivity;
import com.evlerex.mobile.md.activity.rtnpack.MdRtnPackDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Packing a return bill into a box, from the md home to the sealed box and the bill all packed. */
@RunWith(RobolectricTestRunner.class)
public class MdRtnPackTest extends MdTest {

    /**
     * Every scan's item dialog is found by this tag, and its fragment's absence shows that a
     * confirm went through.
     */
    private static final String ITEM = "MdRtnPackDetailActivityDIALOG_RECEIVE_DIALOG";

    @Test
    public void packsABoxRefusingMoreThanTheReturnThenFinishesTheBill() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "退货装箱");
        MdRtnPackActivity list = next(MdRtnPackActivity.class);
        RecyclerView bills = list.findViewById(R.id.md_body_order_list);
        tapRow(bills, "TH20240101");
        list.findViewById(R.id.md_body_foot_btn).performClick();
        MdRtnPackDetailActivity detail = next(MdRtnPackDetailActivity.class);
        // The footer reads /2 once the bill's two items have loaded; after one item is packed the
        // count beside it reads 1.
        waitFor(() -> ((TextView) detail.findViewById(R.id.md_body_foot_total_qty)).getText().toString().equals("/2"));
        assertTrue(screen(detail.findViewById(R.id.md_body_detail_list)).contains("示例食品供应商"));

        EditText input = detail.findViewById(R.id.md_body_head_input_ed);
        input.setText("6901234567890");
        // The scan goes through the input's done action here, not through MdReceiveTest.scan, and
        // opens the item dialog.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View item = dialog(detail, ITEM);
        type(item, R.id.md_part_edit_rtn_pack_qty, "20");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // 20 is more than the 12 to return, so the confirm is refused with a toast naming 12 and
        // the dialog stays open.
        waitFor(() -> "装箱数量超过退货数量12".equals(ShadowToast.getTextOfLatestToast()));
        type(item, R.id.md_part_edit_rtn_pack_qty, "12");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(ITEM) == null);
        assertEquals("1", ((TextView) detail.findViewById(R.id.md_body_foot_qty)).getText().toString());

        // delete with no record picked takes the item out of the box; then it is packed again
        JsonObject packing = server.data.getAsJsonArray("mdPackBatches").get(0).getAsJsonObject();
        input.setText("6901234567890");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog(detail, ITEM).findViewById(R.id.md_part_pop_delete_btn).performClick();
        dialog(detail, "DIALOG_POP_").findViewById(R.id.md_dialog_confirm).performClick();
        // packing was read before the delete, so these waits end only if the server changes that
        // same object's lines, down to 0 and back to 1.
        waitFor(() -> packing.getAsJsonArray("lines").size() == 0);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(ITEM) == null);
        input.setText("6901234567890");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        type(dialog(detail, ITEM), R.id.md_part_edit_rtn_pack_qty, "12");
        dialog(detail, ITEM).findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> packing.getAsJsonArray("lines").size() == 1);

        // The second total button seals the box and closes the detail screen; the box's status and
        // its one line of 12 are checked after.
        detail.findViewById(R.id.md_body_foot_total_btn_2).performClick();
        waitFor(detail::isFinishing);
        JsonObject box = server.data.getAsJsonArray("mdPackBatches").get(0).getAsJsonObject();
        assertEquals("20", box.get("status").getAsString());
        JsonObject line = box.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("I001", line.get("itemId").getAsString());
        assertEquals("12", line.get("qty").getAsString());

        // the milk is not packed yet: the list asks before it closes the bill
        row(bills, "TH20240101").findViewById(R.id.md_part_order_btn).performClick();
        // bills still belongs to the list activity, which stays open under the detail screen; the
        // bill's row button asks first because one of its two items is unpacked.
        View ask = dialog(list, "DIALOG_BASE");
        assertEquals("1种商品未装箱，是否继续", ((TextView) ask.findViewById(R.id.md_dialog_message)).getText().toString());
        ask.findViewById(R.id.md_dialog_confirm).performClick();
        JsonObject bill = server.find("mdPackBills", "billId", "RP3001");
        // The bill is found in the server data by its billId, RP3001, not by the TH20240101 its
        // row shows.
        waitFor(() -> bill.get("status").getAsString().equals("20"));
        // Once finished, the bill's row leaves the list, and no row reads as packed any more.
        waitFor(() -> !screen(bills).contains("TH20240101"));
        assertFalse(screen(bills).contains("已装箱"));
    }
}

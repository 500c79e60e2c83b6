/*
 * Runs a return to the vendor from the md home. A return order is picked, its detail screen opened
 * and an item scanned; quantity and price are confirmed in the item dialog before the bill is
 * finished. An empty quantity and a price outside the allowed band are each refused with a toast.
 * The saved batch, its line and the order's status are then checked on the server.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.out.MdOutActivity;
import com.evlerex.mobile.md.activity.out.MdOutDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Returning goods out to the vendor against a return order, from the md home to the bill. */
@RunWith(RobolectricTestRunner.class)
public class MdOutTest extends MdTest {

    private static final String ITEM = "MdOutDetailActivityDIALOG_OUT_DIALOG";

    @Test
    public void returnsAnOrdersGoodsAndRefusesAnEmptyQuantity() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "退货出库");
        MdOutActivity list = next(MdOutActivity.class);
        // Rows are matched by the order number shown; the foot button opens the detail for the
        // selected order.
        tapRow(list.findViewById(R.id.md_body_order_list), "TH20240001");
        list.findViewById(R.id.md_body_foot_btn).performClick();
        MdOutDetailActivity detail = next(MdOutDetailActivity.class);
        // the scanned item's dialog takes the order's bill from the details' answer
        waitFor(() -> "TH20240001".contentEquals(((TextView) detail.findViewById(R.id.md_part_detail_tickNo)).getText()));

        MdReceiveTest.scan(detail, "6901234567892");
        View item = dialog(detail, ITEM);
        type(item, R.id.md_part_edit_qty, "");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        assertEquals("数量异常", ShadowToast.getTextOfLatestToast());
        type(item, R.id.md_part_edit_qty, "10");
        type(item, R.id.md_out_price, "6.50"); // 5.80 ± 10 %
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // Worked numbers: 5.80 × 0.9 = 5.22 and 5.80 × 1.1 = 6.38, printed to three places. So
        // 6.50 is refused, while 5.80 itself passes.
        assertEquals("价格区间 5.220 - 6.380", ShadowToast.getTextOfLatestToast());
        type(item, R.id.md_out_price, "5.80");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> server.data.getAsJsonArray("mdOperBatches").size() == 1
                && detail.getSupportFragmentManager().findFragmentByTag(ITEM) == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        // The batch object is taken once and the wait below re-reads its status, so the server has
        // to update this same object when the bill is finished.
        JsonObject bill = server.data.getAsJsonArray("mdOperBatches").get(0).getAsJsonObject();
        waitFor(() -> bill.get("status").getAsString().equals("20"));

        assertEquals("12", bill.get("billType").getAsString());
        assertEquals("OB-B1", bill.get("crossType").getAsString());
        JsonObject line = bill.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("I003", line.get("itemId").getAsString());
        assertEquals("10", line.get("qty").getAsString());
        assertEquals("5.80", line.get("price").getAsString());
        // The screen shows order TH20240001, while the line carries that order's bill id RT2001;
        // that order's status moves to 20.
        assertEquals("RT2001", line.get("billId").getAsString());
        assertEquals("20", server.find("mdOrders", "billId", "RT2001").get("status").getAsString());
    }
}

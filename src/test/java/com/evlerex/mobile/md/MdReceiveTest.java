/*
 * Runs receiving from the md home twice: once against purchase order CG20240001, and once with no
 * order after choosing a vendor. Each run enters a delivery number first, scans an item into the
 * detail screen and confirms its quantity (and its expiry date where asked) in the item dialog. It
 * then finishes and confirms the receipt, which is found on the server by vendor and checked line
 * by line. The scan helper is also used by the label and return tests.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evlerex.mobile.md.activity.MdCameraActivity;
import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.receive.MdReceiveActivity;
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Receiving, against a purchase order and without one, from the md home to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class MdReceiveTest extends MdTest {

    /**
     * The tag of the item dialog; once nothing resolves under it, the dialog has closed.
     */
    private static final String ITEM = "MdReceiveDetailActivityDIALOG_RECEIVE_DIALOG";

    @Test
    public void receivesAnOrderRefusingAnEmptyQuantityAndGoodsNearExpiry() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "收货");
        MdReceiveActivity list = next(MdReceiveActivity.class);
        tapRow(list.findViewById(R.id.md_body_order_list), "CG20240001");
        list.findViewById(R.id.md_body_foot_btn).performClick();
        MdReceiveDetailActivity detail = next(MdReceiveDetailActivity.class);

        // The delivery-number dialog is open on the detail screen before any scan.
        View deliverNo = dialog(detail, "MdReceiveDetailActivity_DELIVER_NO");
        type(deliverNo, R.id.md_deliver_no, "DN-0506");
        deliverNo.findViewById(R.id.md_screen_confirm).performClick();
        scan(detail, "6901234567890");
        View item = dialog(detail, ITEM);
        // Clearing the quantity and confirming keeps the dialog open and shows a toast.
        type(item, R.id.md_part_edit_qty, "");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        assertEquals("数量异常", ShadowToast.getTextOfLatestToast());

        type(item, R.id.md_part_edit_qty, "24");
        // the store refuses goods with 30 days or less to go (Ctrl_InDate)
        type(item, R.id.md_receive_edit_endDate, LocalDate.now().plusDays(20).toString());
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        assertEquals("临保商品，不可进货", ShadowToast.getTextOfLatestToast());
        // 20 days out falls inside the 30-day window and is refused; 60 days is past it and
        // accepted. LocalDate.toString gives yyyy-MM-dd.
        type(item, R.id.md_receive_edit_endDate, LocalDate.now().plusDays(60).toString());
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // Both must hold: the line is saved for vendor V01 and the item dialog has closed.
        waitFor(() -> receipt("V01") != null && detail.getSupportFragmentManager().findFragmentByTag(ITEM) == null);
        // the line is saved with the delivery number given at the start
        assertEquals("DN-0506", receipt("V01").get("deliverNo").getAsString());
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        // Taken once; the status is re-read on the same object until finishing sets it to 20.
        JsonObject receipt = receipt("V01");
        waitFor(() -> receipt.get("status").getAsString().equals("20"));

        JsonObject line = receipt.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("I001", line.get("itemId").getAsString());
        assertEquals("24", line.get("qty").getAsString());
        // The line keeps the purchase order's bill id PO1001, and that order also moves to status
        // 20.
        assertEquals("PO1001", line.get("billId").getAsString());
        assertEquals("卖场", line.get("storageGroupName").getAsString());
        assertEquals("20", server.find("mdOrders", "billId", "PO1001").get("status").getAsString());
    }

    @Test
    public void receivesWithoutAnOrderOnceTheDeliveryNumberIsGiven() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "收货");
        MdReceiveActivity list = next(MdReceiveActivity.class);
        // The second foot button skips orders and asks for a vendor instead.
        list.findViewById(R.id.md_body_foot_btn_2).performClick();
        View vends = dialog(list, "MdReceiveActivity_VEND");
        tapRow(vends.findViewById(R.id.md_dialog_vend_recycle_view), "样板日化供应商");
        vends.findViewById(R.id.md_dialog_confirm).performClick();
        MdReceiveDetailActivity detail = next(MdReceiveDetailActivity.class);

        View deliverNo = dialog(detail, "MdReceiveDetailActivity_DELIVER_NO");
        // Confirming with no delivery number shows a toast and leaves the dialog open, so the
        // number is typed into the same view.
        deliverNo.findViewById(R.id.md_screen_confirm).performClick();
        assertEquals("请输入送货单号", ShadowToast.getTextOfLatestToast());
        type(deliverNo, R.id.md_deliver_no, "DN-0507");
        deliverNo.findViewById(R.id.md_screen_confirm).performClick();
        scan(detail, "6901234567893");
        View item = dialog(detail, ITEM);
        type(item, R.id.md_part_edit_qty, "3");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> receipt("V02") != null && detail.getSupportFragmentManager().findFragmentByTag(ITEM) == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        JsonObject receipt = receipt("V02");
        waitFor(() -> receipt.get("status").getAsString().equals("20"));

        // Without an order, the receipt carries crossType IB-0 and an empty billIds list.
        assertEquals("IB-0", receipt.get("crossType").getAsString());
        assertEquals("DN-0507", receipt.get("deliverNo").getAsString());
        assertEquals(0, receipt.getAsJsonArray("billIds").size());
        JsonObject line = receipt.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("I004", line.get("itemId").getAsString());
        assertEquals("3", line.get("qty").getAsString());
    }

    /**
     * Returns the first batch whose vendId matches, or null while none is saved yet, which is why
     * it sits inside waitFor. It expects each batch to carry a vendId.
     */
    private static JsonObject receipt(String vendId) {
        for (JsonElement e : server.data.getAsJsonArray("mdOperBatches")) {
            if (e.getAsJsonObject().get("vendId").getAsString().equals(vendId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Types a code into the screen's code field and presses done, as a scanner's enter does. */
    static void scan(MdCameraActivity detail, String code) {
        EditText input = detail.findViewById(R.id.md_part_input_barcode);
        // The code goes in first and IME_ACTION_DONE follows, so the done action sees the full
        // code.
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}

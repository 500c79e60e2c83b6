/*
 * Walks the new item master screen under Robolectric: the weight kind set on the empty form, a
 * barcode that already exists refused, a new one confirmed, a category picked in MdCateActivity
 * and the master saved. Barcodes are entered with a local scan helper that types into the barcode
 * field and fires the done action. The category result is passed back to the form by hand and the
 * main looper idled so the form can show it. The created master is then read back from the test
 * server's mdItems.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.item.MdCateActivity;
import com.evlerex.mobile.md.activity.item.MdNewItemActivity;
import com.evlerex.mobile.md.adapter.item.NewItemFormGroupAdapter;
import com.evlerex.mobile.md.module.item.ItemFormBo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new item master: a known barcode refused, a new one confirmed, the category picked, the master created. */
@RunWith(RobolectricTestRunner.class)
public class MdNewItemTest extends MdTest {

    @Test
    public void createsTheMasterOfANewBarcodeOnceItsCategoryIsPicked() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "新建主档");
        MdNewItemActivity newItem = next(MdNewItemActivity.class);
        RecyclerView form = newItem.findViewById(R.id.md_new_item_form);
        waitFor(() -> screen(form).contains("条码类型"));
        // 称重 tapped on the empty form is the weight kind kept, not 非称重 as well
        form.scrollToPosition(form.getAdapter().getItemCount() - 1);
        waitFor(() -> row(form, "重量性质") != null);
        row(form, "重量性质").findViewById(R.id.md_new_item_flag_button_2).performClick();
        // Reads the adapter's data directly: group 3's first entry holds the weight kind, and its
        // submit value must be the single "1".
        ItemFormBo weight = ((NewItemFormGroupAdapter) form.getAdapter()).getData().get(3).getItemFormBos().get(0);
        assertEquals("1", weight.getSubmitInfo());
        form.scrollToPosition(0);

        scan(newItem, "6901234567890");
        // A known barcode is refused by a toast only; the second barcode then opens the new-item
        // dialog.
        waitFor(() -> "商品[6901234567890]已存在".equals(ShadowToast.getTextOfLatestToast()));
        scan(newItem, "6901234567900");
        View ask = dialog(newItem, "DIALOG_NEW_ITEM");
        assertEquals("是否新建主档？", ((TextView) ask.findViewById(R.id.md_dialog_message)).getText().toString());
        ask.findViewById(R.id.md_dialog_confirm).performClick();
        // After confirming, the form fills with the product's name before saving is tried.
        waitFor(() -> screen(form).contains("橙汁饮料1L"));

        newItem.findViewById(R.id.md_new_item_save).performClick();
        // Saving without a category is refused at once by a toast, so no wait is needed.
        assertEquals("请填写品类", ShadowToast.getTextOfLatestToast());

        // Scrolls near the category row, position 8, so it is bound before the tap.
        form.scrollToPosition(8);
        tapRow(form, "请选择品类");
        MdCateActivity cates = next(MdCateActivity.class);
        tapRow(cates.findViewById(R.id.md_cate_head_list), "食品");
        RecyclerView detail = cates.findViewById(R.id.md_cate_detail_list);
        for (String name : new String[]{"饮料", "果蔬汁", "橙汁", "常温橙汁"}) tapRow(detail, name);
        // Worked example: after tapping 食品 and the four detail names, the path reads only up to
        // 橙汁, so the last tap, 常温橙汁, is not part of the path.
        assertEquals("食品 > 饮料 > 果蔬汁 > 橙汁", ((TextView) cates.findViewById(R.id.md_cate_path)).getText().toString());
        // Each bound row is checked and only a visible confirm button is clicked.
        for (int i = 0; i < detail.getChildCount(); i++) {
            View confirm = detail.getChildAt(i).findViewById(R.id.md_adapter_cate_detail_confirm);
            if (confirm.getVisibility() == View.VISIBLE) confirm.performClick();
        }
        assertTrue(cates.isFinishing());
        // The picker's result intent is delivered to the form by hand, then the main looper is run
        // so the form redraws with the chosen category.
        shadowOf(newItem).receiveResult(cates.getIntent(), Activity.RESULT_OK, shadowOf(cates).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> screen(form).contains("常温橙汁"));

        newItem.findViewById(R.id.md_new_item_save).performClick();
        // Saving must be confirmed again through the same DIALOG_NEW_ITEM tag.
        dialog(newItem, "DIALOG_NEW_ITEM").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> server.find("mdItems", "barCode", "6901234567900") != null);
        JsonObject item = server.find("mdItems", "barCode", "6901234567900");
        // Beyond barcode and category, the stored master is checked for item code, vendor,
        // department, VAT, sale price and barcode type.
        assertEquals("100005", item.get("itemCode").getAsString());
        assertEquals("C11111", item.get("cateId").getAsString());
        assertEquals("V01", item.get("vendId").getAsString());
        assertEquals("D01", item.get("deptId").getAsString());
        assertEquals("13", item.get("vat").getAsString());
        assertEquals("5.00", item.get("salePrice").getAsString());
        assertEquals("BARCODE", item.get("barType").getAsString());
        waitFor(newItem::isFinishing);
    }

    /**
     * Types the code into this screen's own barcode field and fires the done action that starts
     * the lookup; MdReceiveTest.scan is used on the other screens instead.
     */
    private static void scan(MdNewItemActivity activity, String code) {
        EditText input = activity.findViewById(R.id.md_new_item_barcode);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}

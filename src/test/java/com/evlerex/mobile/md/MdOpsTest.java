package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.stock.MdStockActivity;
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Store operations part 2: the shelf check, losses, return applications and replenishment. */
@RunWith(RobolectricTestRunner.class)
public class MdOpsTest extends MdTest {

    /** The md home's tile of that name opens its list screen. */
    private static <T extends android.app.Activity> T tile(String name, Class<T> list) throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), name);
        return next(list);
    }

    private static JsonObject batch() {
        return server.data.getAsJsonArray("mdOperBatches").get(0).getAsJsonObject();
    }

    private static JsonObject line() {
        return batch().getAsJsonArray("lines").get(0).getAsJsonObject();
    }

    @Test
    public void shelfCheckSavesTheDisplayQuantityOfAStorageAndIsFinished() throws Exception {
        MdStockActivity list = tile("排面检查", MdStockActivity.class);
        list.findViewById(R.id.md_body_foot_btn).performClick();
        MdStockDetailActivity detail = next(MdStockDetailActivity.class);
        MdReceiveTest.scan(detail, "6901234567890");
        View item = dialog(detail, "MdStockDetailActivityDIALOG_STOCK_DIALOG");
        // the first storage comes chosen; without one the check is refused
        View storage = ((ViewGroup) item.findViewById(R.id.md_stock_tag_stock)).getChildAt(0);
        storage.performClick();
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> "请选择库存地点".equals(ShadowToast.getTextOfLatestToast()));
        storage.performClick();
        type(item, R.id.md_stock_num, "6");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> server.data.getAsJsonArray("mdOperBatches").size() == 1
                && detail.getSupportFragmentManager().findFragmentByTag("MdStockDetailActivityDIALOG_STOCK_DIALOG") == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> "20".equals(batch().get("status").getAsString()));

        assertEquals("4", batch().get("businessType").getAsString());
        assertEquals("6", line().get("qty").getAsString());
        assertEquals("1000", line().get("storageGroup").getAsString());
        assertEquals("I001", line().get("itemId").getAsString());
    }
}

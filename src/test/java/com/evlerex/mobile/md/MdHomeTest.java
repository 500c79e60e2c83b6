/*
 * Drives the md home against the test server's data. After the store is picked the module list
 * shows, and a module missing from the user's app tree is refused with a toast. A permitted module
 * opens its screen and loads its orders.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.rtnpack.MdRtnPackActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The md home: the store picked first, its modules, one the user may not use and one it opens. */
@RunWith(RobolectricTestRunner.class)
public class MdHomeTest extends MdTest {

    @Test
    public void picksTheStoreThenShowsItsModulesRefusingOneWithoutPermission() throws Exception {
        // 打标 is not in the user's app tree
        JsonArray modules = server.data.getAsJsonArray("appTree").get(0).getAsJsonObject().getAsJsonArray("children");
        // Removes index 2 of the first node's children. This has to happen before home() so the
        // home reads the trimmed tree.
        modules.remove(2);
        MdMainActivity home = home();
        String shown = screen(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("示例一店") && shown.contains("收货") && shown.contains("退货出库"));
        assertEquals(MdGlobalDefines.INSTANCE.getStoreId(), "S01");
        assertEquals(2, MdGlobalDefines.INSTANCE.getStorages().size());

        // The row is still listed; only tapping it is refused.
        tapRow(home.findViewById(R.id.md_main_model_list), "打标");
        assertEquals("没有打标的权限", ShadowToast.getTextOfLatestToast());

        tapRow(home.findViewById(R.id.md_main_model_list), "退货装箱");
        MdRtnPackActivity packing = next(MdRtnPackActivity.class);
        // The vendor name arrives after the order list loads, so it is polled for.
        waitFor(() -> screen(packing.findViewById(R.id.md_body_order_list)).contains("示例食品供应商"));
    }
}

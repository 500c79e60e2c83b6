/*
 * Drives the two stocktake flows end to end under Robolectric, from the home menu through the
 * batch list and detail screen to the counting batch the test server keeps. The first flow checks
 * each scanned item as it is entered, while the V2 flows need the POS service configuration loaded
 * first, which homeWithPosService waits for. Every step waits on a visible result before the next
 * tap, because lists, dialogs and server answers arrive asynchronously. Results are read from the
 * server's shared data through lastBatch, so each test asserts only on the batch appended last.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.common.service.GlobalDefines;
import com.evlerex.mobile.common.service.model.ResConfig;
import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.check.MdCheckActivity;
import com.evlerex.mobile.md.activity.check.MdCheckDetailActivity;
import com.evlerex.mobile.md.activity.checkV2.MdCheckV2Activity;
import com.evlerex.mobile.md.activity.checkV2.MdCheckV2DetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Stocktakes from the md home to the counted batch. */
@RunWith(RobolectricTestRunner.class)
public class MdCheckTest extends MdTest {

    @Test
    public void countsLineByLineRefusingAnItemOutsideTheStocktake() throws Exception {
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), "盘点");
        MdCheckActivity list = next(MdCheckActivity.class);
        startRow(list.findViewById(R.id.md_part_order_recycler_view), "三月饮料乳品盘点");
        MdCheckDetailActivity detail = next(MdCheckDetailActivity.class);
        // The ticket number on screen is the sign that the batch has loaded before any scan is
        // made.
        waitFor(() -> "PD20240301".contentEquals(((TextView) detail.findViewById(R.id.md_part_detail_tickNo)).getText()));

        // apples are counted in the fresh food stocktake, not in this one
        MdReceiveTest.scan(detail, "2012345000000");
        // The refusal arrives as a toast, so the test waits on the latest toast text rather than
        // on a dialog.
        waitFor(() -> "商品[2012345000000]不在盘点范围内".equals(ShadowToast.getTextOfLatestToast()));
        MdReceiveTest.scan(detail, "6901234567809");
        // Dialog tags differ per flow; this one is prefixed with the activity's class name, as is
        // the V2 one below.
        View item = dialog(detail, "MdCheckDetailActivityDIALOG_CHECK_DIALOG");
        type(item, R.id.md_part_edit_qty, "12");
        type(item, R.id.md_check_edit_cangwei, "B02");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // The done count moving to 1 confirms the line was accepted before finishing starts.
        waitFor(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.md_doneQty)).getText()));

        // Finishing takes two dialogs in this order, a plain confirm and then the query dialog,
        // and the detail closes only after both.
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        dialog(detail, "DIALOG_CHECK_QUERY").findViewById(R.id.md_dialog_query).performClick();
        waitFor(detail::isFinishing);

        JsonObject batch = lastBatch();
        assertEquals("60", batch.get("status").getAsString());
        JsonObject line = batch.getAsJsonArray("lines").get(0).getAsJsonObject();
        // Worked example: item I2 counted 12 at shelf B02, as typed above, joins to "I2 12 B02",
        // and the batch status must read "60".
        assertEquals("I2 12 B02", line.get("itemId").getAsString() + " " + line.get("qty").getAsString() + " "
                + line.get("locCode").getAsString());
    }

    @Test
    public void countsOnTheDeviceAndUploadsRefusingAnItemWithoutAShelf() throws Exception {
        MdMainActivity home = homeWithPosService();
        tapRow(home.findViewById(R.id.md_main_model_list), "盘点V2");
        MdCheckV2Activity list = next(MdCheckV2Activity.class);
        startRow(list.findViewById(R.id.md_part_order_recycler_view), "三月饮料乳品盘点");
        MdCheckV2DetailActivity detail = next(MdCheckV2DetailActivity.class);
        // the range file is downloaded into the device's cache and the batch opened on it
        waitFor(() -> "PD20240301".contentEquals(((TextView) detail.findViewById(R.id.md_part_detail_tickNo)).getText()));

        MdReceiveTest.scan(detail, "6901234567892");
        View item = dialog(detail, "MdCheckV2DetailActivityDIALOG_RECEIVE_DIALOG");
        type(item, R.id.md_part_edit_qty, "5");
        // Clears the shelf field so that the first confirm meets the empty-shelf check.
        type(item, R.id.md_check_edit_cangwei, "");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // The check is made on the device, so the toast is read at once without waiting.
        assertEquals("货架号/仓位 不能为空", ShadowToast.getTextOfLatestToast());
        type(item, R.id.md_check_edit_cangwei, "A01");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.md_doneQty)).getText()));

        detail.findViewById(R.id.md_part_finish_btn).performClick();
        // V2 finishes through its own pair of dialogs, the finish confirm and then
        // DIALOG_CHECK_DETAIL_4.
        dialog(detail, "DIALOG_CHECK_FINISH").findViewById(R.id.md_dialog_confirm).performClick();
        dialog(detail, "DIALOG_CHECK_DETAIL_4").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(detail::isFinishing);

        JsonObject batch = lastBatch();
        assertEquals("60", batch.get("status").getAsString());
        JsonObject line = batch.getAsJsonArray("lines").get(0).getAsJsonObject();
        // Adds storageGroupName to the join: I1, quantity 5, shelf A01 and group 卖场 give "I1 5 A01
        // 卖场".
        assertEquals("I1 5 A01 卖场", line.get("itemId").getAsString() + " " + line.get("qty").getAsString() + " "
                + line.get("locCode").getAsString() + " " + line.get("storageGroupName").getAsString());
    }

    @Test
    public void aBatchNotUploadedIsTakenUpAgainFromItsCard() throws Exception {
        MdMainActivity home = homeWithPosService();
        tapRow(home.findViewById(R.id.md_main_model_list), "盘点V2");
        startRow(next(MdCheckV2Activity.class).findViewById(R.id.md_part_order_recycler_view), "三月生鲜盘点");
        MdCheckV2DetailActivity detail = next(MdCheckV2DetailActivity.class);
        waitFor(() -> "PD20240302".contentEquals(((TextView) detail.findViewById(R.id.md_part_detail_tickNo)).getText()));
        MdReceiveTest.scan(detail, "6901234567823");
        View item = dialog(detail, "MdCheckV2DetailActivityDIALOG_RECEIVE_DIALOG");
        type(item, R.id.md_part_edit_qty, "8");
        type(item, R.id.md_check_edit_cangwei, "F01");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.md_doneQty)).getText()));
        // the batch is opened on the server, but the count is not uploaded yet
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        // Cancelling the finish dialog and going back leaves the batch open with one counted line.
        dialog(detail, "DIALOG_CHECK_FINISH").findViewById(R.id.md_dialog_cancel).performClick();
        detail.onBackPressed();

        tapRow(home.findViewById(R.id.md_main_model_list), "盘点V2");
        MdCheckV2Activity list = next(MdCheckV2Activity.class);
        // Pending batches show as cards in the pager, filled asynchronously, so the test waits for
        // at least one child before tapping.
        ViewGroup cards = list.findViewById(R.id.md_part_viewPager);
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.md_part_work_btn).performClick();
        MdCheckV2DetailActivity again = next(MdCheckV2DetailActivity.class);
        // the card's batch is the one counted on this device
        waitFor(() -> "1".contentEquals(((TextView) again.findViewById(R.id.md_doneQty)).getText()));
        // The server batch stays at "10", not the "60" that a finished upload reaches in the other
        // tests.
        assertEquals("10", lastBatch().get("status").getAsString());
    }

    /** The md home once the app's POS service has the store's configuration (where the item master is downloaded from). */
    static MdMainActivity homeWithPosService() throws Exception {
        MdMainActivity home = home();
        // Polls the S01 configuration until filePath is present; the null check covers the time
        // before the configuration has arrived.
        waitFor(() -> {
            ResConfig filePath = GlobalDefines.INSTANCE.getTzService().getConfigService().getConfig("S01", "filePath");
            return filePath != null && filePath.getRegValue().startsWith(server.url()); // this server's answer
        });
        return home;
    }

    /** The counting batch the server took last (the server lives as long as the test class). */
    static JsonObject lastBatch() {
        JsonArray batches = server.data.getAsJsonArray("mdTackBatches");
        // Takes the final element, for example index 2 of three stored batches; with none stored
        // get(-1) throws, so call it only after a batch has been posted.
        return batches.get(batches.size() - 1).getAsJsonObject();
    }

    /** Taps the start button of the list row showing that text; the next screen is started. */
    static void startRow(RecyclerView list, String text) throws Exception {
        // The row is looked up again after the wait because the lambda's result is not kept, and
        // the tap goes to the row's own start button rather than the row itself.
        waitFor(() -> row(list, text) != null);
        row(list, text).findViewById(R.id.md_part_order_btn).performClick();
    }
}

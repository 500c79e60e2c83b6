/*
 * Drives four store screens end to end through their own activities and dialogs, then checks what
 * the server recorded. Each test enters through tile, which runs the whole sign-in via home, taps
 * the named tile and takes the list screen. The list's foot button starts a new batch, either
 * directly or through a choice dialog read with choices, list and choose. A barcode scanned with
 * MdReceiveTest.scan opens the item dialog that item waits for, and the confirm button saves a
 * line. The finish button and its confirmation close the batch, and the assertions then read the
 * server's mdOperBatches array through batch and line.
 */
package com.evlerex.mobile.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evlerex.mobile.md.activity.MdMainActivity;
import com.evlerex.mobile.md.activity.loss.MdLossActivity;
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity;
import com.evlerex.mobile.md.activity.replenish.MdReplenishActivity;
import com.evlerex.mobile.md.activity.replenish.MdReplenishDetailActivity;
import com.evlerex.mobile.md.activity.rtn.MdRtnActivity;
import com.evlerex.mobile.md.activity.rtn.MdRtnDetailActivity;
import com.evlerex.mobile.md.activity.stock.MdStockActivity;
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Store operations part 2: the shelf check, losses, return applications and replenishment. */
@RunWith(RobolectricTestRunner.class)
public class MdOpsTest extends MdTest {

    /** The md home's tile of that name opens its list screen. */
    private static <T extends android.app.Activity> T tile(String name, Class<T> list) throws Exception {
        // home() signs in and picks the store on every call, so each test starts over from the app
        // centre; next then hands back the list activity the tile opened.
        MdMainActivity home = home();
        tapRow(home.findViewById(R.id.md_main_model_list), name);
        return next(list);
    }

    /** The batch of that bill type (the server lives as long as the test class). */
    private static JsonObject batch(String billType) {
        // Returns the first batch whose billType matches, or null while none has it, which is why
        // the tests' waits call it until it is non-null; a batch lacking billType makes get return
        // null and throws here.
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("mdOperBatches")) {
            if (e.getAsJsonObject().get("billType").getAsString().equals(billType)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject line(JsonObject batch) {
        // Always the first line; a batch with no lines throws IndexOutOfBoundsException, so it is
        // read only after a confirm has saved a line.
        return batch.getAsJsonArray("lines").get(0).getAsJsonObject();
    }

    /** The item dialog of a detail screen, once it shows the item (resumed). */
    private static View item(android.support.v4.app.FragmentActivity detail, String tag) throws Exception {
        // dialog already waits for the fragment's view, but a view can exist before the fragment
        // is resumed; the tests type into the dialog only after this second wait.
        View view = dialog(detail, tag);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return view;
    }

    /** The choice dialog of a new batch, once its choices have come (its list has that id, or is the view). */
    private static MaterialDialog choices(int listId) throws Exception {
        // All three conditions are read again on each check, since the latest dialog may be
        // another one or not show its list yet; the cast in the third runs only after the
        // instanceof test has passed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() && list((MaterialDialog) ShadowDialog.getLatestDialog(), listId) != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView list(MaterialDialog dialog, int listId) {
        // With listId 0 the result has to come from the first branch, the custom view being the
        // RecyclerView itself, because views without an id carry View.NO_ID, not 0; a dialog with
        // no custom view gives null, which keeps choices waiting.
        View view = dialog.getCustomView();
        return view instanceof RecyclerView ? (RecyclerView) view : view == null ? null : view.findViewById(listId);
    }

    /** Taps the button (of id) in the row of a choice list showing that text. */
    private static void choose(RecyclerView list, String text, int id) throws Exception {
        // The wait and the search look only at the rows the RecyclerView has attached, so a row
        // scrolled out of view is never found; the first row whose text contains the given text
        // wins.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (screen(list.getChildAt(i)).contains(text)) return true;
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screen(list.getChildAt(i)).contains(text)) {
                // The click goes to the row's button of that id, not to the row, so a row without
                // such a button throws a NullPointerException here.
                list.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
    }

    @Test
    public void shelfCheckSavesTheDisplayQuantityOfAStorageAndIsFinished() throws Exception {
        MdStockActivity list = tile("排面检查", MdStockActivity.class);
        // The shelf check's foot button opens the detail screen directly, with no choice dialog,
        // unlike the loss, return and replenishment screens below.
        list.findViewById(R.id.md_body_foot_btn).performClick();
        MdStockDetailActivity detail = next(MdStockDetailActivity.class);
        MdReceiveTest.scan(detail, "6901234567890");
        View item = item(detail, "MdStockDetailActivityDIALOG_STOCK_DIALOG");
        // the first storage comes chosen; without one the check is refused
        View storage = ((ViewGroup) item.findViewById(R.id.md_stock_tag_stock)).getChildAt(0);
        storage.performClick();
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // The refusal shows only as this toast and the item dialog stays open, so the same item
        // view is used for the retry.
        waitFor(() -> "请选择库存地点".equals(ShadowToast.getTextOfLatestToast()));
        storage.performClick();
        // Six units for the storage picked again above; the saved line must carry them as qty 6
        // with storage group 1000.
        type(item, R.id.md_stock_num, "6");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // Waiting for both means the line is saved and its dialog closed before the finish button
        // is tapped.
        waitFor(() -> batch("") != null
                && detail.getSupportFragmentManager().findFragmentByTag("MdStockDetailActivityDIALOG_STOCK_DIALOG") == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        // Finishing asks first in the DIALOG_BASE dialog; the batch's status changes only after
        // that dialog's confirm.
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> "20".equals(batch("").get("status").getAsString()));

        assertEquals("4", batch("").get("businessType").getAsString());
        assertEquals("6", line(batch("")).get("qty").getAsString());
        assertEquals("1000", line(batch("")).get("storageGroup").getAsString());
        assertEquals("I001", line(batch("")).get("itemId").getAsString());
    }

    @Test
    public void lossOfAChosenReasonIsSavedIntoALossBatch() throws Exception {
        MdLossActivity list = tile("报损报溢", MdLossActivity.class);
        list.findViewById(R.id.md_body_foot_btn).performClick();
        // The new-loss dialog holds two lists, types and reasons, in one custom view, so choices
        // waits for the types list by its id.
        MaterialDialog choice = choices(R.id.md_loss_new_types);
        choose(list(choice, R.id.md_loss_new_types), "报损", R.id.md_loss_type);
        // Confirming with a type but no reason is refused by toast and leaves the dialog open, so
        // the same dialog is used again to choose the reason.
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "请选择损溢原因".equals(ShadowToast.getTextOfLatestToast()));
        choose(list(choice, R.id.md_loss_new_reasons), "破损", R.id.md_loss_type);
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        // The confirm made with both a type and a reason opens the detail screen.
        MdLossDetailActivity detail = next(MdLossDetailActivity.class);
        MdReceiveTest.scan(detail, "6901234567891");
        View item = item(detail, "MdLossDetailActivityDIALOG_LOSS_DIALOG");
        type(item, R.id.md_loss_num, "3");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> batch("Out") != null
                && detail.getSupportFragmentManager().findFragmentByTag("MdLossDetailActivityDIALOG_LOSS_DIALOG") == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> "20".equals(batch("Out").get("status").getAsString()));

        assertEquals("5", batch("Out").get("businessType").getAsString());
        // The loss keeps its reason as the shown text, while the return below keeps its reason as
        // a code.
        assertEquals("破损", line(batch("Out")).get("reason").getAsString());
        assertEquals("3", line(batch("Out")).get("qty").getAsString());
        assertEquals("I002", line(batch("Out")).get("itemId").getAsString());
    }

    @Test
    public void returnApplicationOfAChosenTypeReasonAndVendorIsSaved() throws Exception {
        MdRtnActivity list = tile("退货申请", MdRtnActivity.class);
        list.findViewById(R.id.md_body_foot_btn).performClick();
        // The return's new dialog has the list as its custom view, hence 0; the same list first
        // offers return types and, once one is picked, reasons.
        MaterialDialog steps = choices(0);
        choose(list(steps, 0), "质量退货", R.id.md_new_rtn_btn);
        // This second choose finds the reason's row because it waits for the row to appear after
        // the list has changed.
        choose(list(steps, 0), "包装破损", R.id.md_new_rtn_btn);
        // After the reason, a vendor dialog opens under its own tag; confirming it with no vendor
        // picked is refused by toast.
        View vends = dialog(list, "MdRtnActivityDIALOG_RTN_VEND");
        vends.findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> "未选择供应商".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(vends.findViewById(R.id.md_dialog_vend_recycle_view), "示例食品供应商");
        vends.findViewById(R.id.md_dialog_confirm).performClick();
        MdRtnDetailActivity detail = next(MdRtnDetailActivity.class);
        // the scanned item's dialog takes the chosen reason from the return reasons' answer, which shows nothing
        waitFor(() -> !ReflectionHelpers.<List<?>>getField(detail, "rtnReasons").isEmpty());
        MdReceiveTest.scan(detail, "6901234567892");
        View item = item(detail, "MdRtnDetailActivityDIALOG_RTN_DIALOG");
        type(item, R.id.md_rtn_num, "1.000");
        item.findViewById(R.id.md_rtn_btn_minus).performClick(); // one stays one, whatever its decimals
        assertEquals("1", ((TextView) item.findViewById(R.id.md_rtn_num)).getText().toString());
        type(item, R.id.md_rtn_num, "2");
        type(item, R.id.md_rtn_price, ""); // an empty price is out of the range too
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        // The range is 5.80 less and more 10 %: 5.80 × 0.9 = 5.22 and 5.80 × 1.1 = 6.38, shown
        // with three decimals; the empty price is refused this same way.
        assertEquals("价格区间 5.220 - 6.380", ShadowToast.getTextOfLatestToast());
        // Without this reset, the text left by the first refusal would pass the next assert even
        // if the second confirm showed no toast.
        ShadowToast.reset();
        type(item, R.id.md_rtn_price, "6.50"); // 5.80 ± 10 %
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        assertEquals("价格区间 5.220 - 6.380", ShadowToast.getTextOfLatestToast());
        // 5.80 lies inside the range, so this confirm saves the line and closes the dialog.
        type(item, R.id.md_rtn_price, "5.80");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> batch("71") != null
                && detail.getSupportFragmentManager().findFragmentByTag("MdRtnDetailActivityDIALOG_RTN_DIALOG") == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> "20".equals(batch("71").get("status").getAsString()));

        // The saved batch keeps the chosen vendor and return type as codes, V01 and RT-Q; the line
        // keeps reason 11 for the chosen 包装破损 and the price as typed, 5.80 with its trailing zero.
        JsonObject rtn = batch("71");
        assertEquals("71", rtn.get("billType").getAsString());
        assertEquals("V01", rtn.get("vendId").getAsString());
        assertEquals("RT-Q", rtn.get("crossType").getAsString());
        assertEquals("11", line(rtn).get("reason").getAsString());
        assertEquals("2", line(rtn).get("qty").getAsString());
        assertEquals("5.80", line(rtn).get("price").getAsString());
    }

    @Test
    public void replenishmentOfAChosenReasonIsSavedInBoxesAndUnits() throws Exception {
        MdReplenishActivity list = tile("补货申请", MdReplenishActivity.class);
        list.findViewById(R.id.md_body_foot_btn).performClick();
        // A single pick in this list opens the detail screen; there is no confirm button to tap.
        choose(list(choices(0), 0), "排面缺货", R.id.md_loss_type);
        MdReplenishDetailActivity detail = next(MdReplenishDetailActivity.class);
        MdReceiveTest.scan(detail, "6901234567890");
        View item = item(detail, "MdReplenishDetailActivityDIALOG_REPLENISH_DIALOG");
        // md_part_edit_pcs takes boxes; 50 of them are refused by a pop-up dialog rather than a
        // toast, and the item dialog stays open for new numbers.
        type(item, R.id.md_part_edit_pcs, "50");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        View refused = dialog(detail, "DIALOG_POP_");
        assertTrue(screen(refused).contains("要货数量不能超过50箱"));
        // The confirm closes only the pop-up; the boxes field is then overwritten, not cleared.
        refused.findViewById(R.id.md_dialog_confirm).performClick();
        type(item, R.id.md_part_edit_pcs, "2");
        // 2 boxes and 3 units go into one line; the saved qty of 51 is checked beside pcs 2 and
        // odd 3 as typed.
        type(item, R.id.md_part_edit_odd, "3");
        item.findViewById(R.id.md_part_confirm_btn).performClick();
        waitFor(() -> batch("72") != null
                && detail.getSupportFragmentManager().findFragmentByTag("MdReplenishDetailActivityDIALOG_REPLENISH_DIALOG") == null);
        detail.findViewById(R.id.md_part_finish_btn).performClick();
        dialog(detail, "DIALOG_BASE").findViewById(R.id.md_dialog_confirm).performClick();
        waitFor(() -> "20".equals(batch("72").get("status").getAsString()));

        JsonObject request = batch("72");
        // The request keeps the chosen reason as code 21, not as its text.
        assertEquals("21", request.get("reason").getAsString());
        assertEquals("51", line(request).get("qty").getAsString());
        assertEquals("2", line(request).get("pcs").getAsString());
        assertEquals("3", line(request).get("odd").getAsString());
    }
}

/*
 * Exercises the market survey (市调) screen end to end. An unknown barcode must be refused with a
 * toast. A known one fills the item line, then a market price and one camera photo are added and
 * saved. The saved survey is checked in the test server's JSON: the address, the price as typed
 * and the picture count. Last, the records list must show one row that joins the store, the item
 * line and the market price.
 */
package com.evlerex.mobile.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.xd.activity.MainActivity;
import com.evlerex.mobile.xd.activity.ShidiaoActivity;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 市调: look an item up, note the market price with a photo, save, see the records. */
@RunWith(RobolectricTestRunner.class)
public class ShidiaoTest extends XdTestBase {

    @Test
    public void anItemsMarketPriceAndPhotoAreSavedAndAnUnknownBarcodeIsRefused() throws Exception {
        MainActivity main = enter();
        // The xd tiles answer touch events rather than clicks, hence touch instead of
        // performClick.
        touch(main.findViewById(R.id.xd_shidiao));
        ShidiaoActivity survey = next(ShidiaoActivity.class);
        type(survey, R.id.xd_shidiao_store_name, "对面超市");
        type(survey, R.id.xd_shidiao_store_address, "人民路2号");
        type(survey, R.id.xd_shidiao_barcode, "123");
        survey.findViewById(R.id.xd_shidiao_query).performClick();
        // The refused lookup comes first so that the later success shows the same field can be
        // queried again after a miss.
        waitFor(() -> toast().equals("没有该商品"));

        type(survey, R.id.xd_shidiao_barcode, "6900000000011");
        survey.findViewById(R.id.xd_shidiao_query).performClick();
        TextView item = survey.findViewById(R.id.xd_shidiao_item);
        // Waits for the lookup's answer, which arrives asynchronously, rather than reading the
        // field at once.
        waitFor(() -> item.getText().toString().equals("矿泉水 550ml 售价 2.00"));
        type(survey, R.id.xd_shidiao_price, "1.80");
        ViewGroup photos = survey.findViewById(R.id.xd_shidiao_photos);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        // Captures the camera request so that receiveResult can return its answer to this
        // activity.
        ShadowActivity.IntentForResult camera = shadowOf(survey).getNextStartedActivityForResult();
        // The picture file is written before the result is delivered, in the same order takePhoto
        // uses.
        picture(new File(Environment.getExternalStorageDirectory(), "pic"));
        // The camera result carries no data Intent.
        shadowOf(survey).receiveResult(camera.intent, Activity.RESULT_OK, null);
        survey.findViewById(R.id.xd_shidiao_save).performClick();
        waitFor(() -> toast().equals("保存成功"));

        JsonObject saved = server.data.getAsJsonArray("xdSurveys").get(0).getAsJsonObject();
        assertEquals("人民路2号", saved.get("storAddress").getAsString());
        JsonObject water = saved.getAsJsonArray("items").get(0).getAsJsonObject();
        // The price is stored as the string typed, "1.80", not as a reformatted number.
        assertEquals("1.80", water.get("marketPrice").getAsString());
        assertEquals(1, water.getAsJsonArray("pictures").size());

        survey.findViewById(R.id.xd_shidiao_records).performClick();
        RecyclerView records = survey.findViewById(R.id.xd_shidiao_record_list);
        // Exactly one row is expected, since this test saved a single survey.
        waitFor(() -> records.getChildCount() == 1);
        String shown = screen(records);
        assertTrue(shown, shown.contains("对面超市") && shown.contains("矿泉水 550ml 售价 2.00 市场价 1.80"));
    }
}

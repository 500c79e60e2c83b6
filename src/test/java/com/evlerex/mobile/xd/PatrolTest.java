/*
 * Clocks in, starts an inspection and fills two template nodes: the shelf node gets a choice, a
 * label and a remark, and the cashier node gets a count. Photos are added to the shelf node, first
 * from the camera and then from the album, until five are held, and a sixth is refused. Saving
 * posts a header whose detail lines are found by template line id and checked.
 */
package com.evlerex.mobile.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.xd.activity.TemplateActivity;
import com.evlerex.mobile.xd.fragment.NodeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 巡店: start an inspection at a signed store, fill the nodes, take photos, save. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest extends XdTestBase {

    @Test
    public void theNodesDetailsAndPhotosAreSavedAndASixthPhotoIsRefused() throws Exception {
        TemplateActivity template = startInspection(clockIn(enter()));
        NodeFragment shelf = node(template, "货架整洁");
        assertTrue(screen(shelf.getView()).contains("货架整洁(必填项)"));
        // The fourth button (index 3) is saved as vvalue 4.
        shelf.getRadioButtons().get(3).performClick();
        clickText(shelf.getView(), "缺货");
        shelf.getRemark().setText("第三排缺货");
        node(template, "收银台人数").getTitleTexts1().get(0).setText("2");

        // a photo from the camera, through the file provider
        takePhoto(template, shelf);
        assertEquals(1, shelf.getPictures().size());

        // four from the album, through the image selector
        cameraTile(shelf).performClick();
        // In this dialog the cancel button leads to the album, whose launch is then taken as an
        // intent started for a result.
        choose(shelf, R.id.btnDialogCancel);
        ShadowActivity.IntentForResult album = shadowOf(template).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each file is written before the result is delivered, so the returned paths point at
            // existing files.
            File file = new File(template.getCacheDir(), "ImageSelector/Pictures/IMG_" + i + ".png");
            picture(file);
            paths.add(file.getPath());
        }
        // The album's answer is the path list under select_result; 1 camera photo plus 4 chosen
        // make 5.
        shadowOf(template).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(5, shelf.getPictures().size());

        cameraTile(shelf).performClick();
        // With five held, asking for another is refused with a toast.
        choose(shelf, R.id.btnDialogOk);
        assertEquals("上传照片数需小于5张", toast());

        template.findViewById(R.id.xd_template_save).performClick();
        waitFor(() -> toast().equals("保存成功"));
        JsonArray detail = server.data.getAsJsonArray("xdHeaders").get(0).getAsJsonObject().getAsJsonArray("detail");
        // L111 is the shelf node's line and L211 the cashier count's.
        JsonObject line = line(detail, "L111");
        JsonObject value = line.getAsJsonArray("contextValue").get(0).getAsJsonObject();
        assertEquals("4", value.get("vvalue").getAsString());
        assertEquals("缺货", value.get("vlabels").getAsString());
        assertEquals("第三排缺货", value.get("vremark").getAsString());
        assertEquals(5, line.getAsJsonArray("picture").size());
        assertEquals("2", line(detail, "L211").getAsJsonArray("contextValue").get(0).getAsJsonObject().get("vvalue").getAsString());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given one
     * exactly, not only the first.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * Returns the first detail line with the given templateLineId, or null when none matches.
     */
    private static JsonObject line(JsonArray detail, String templateLineId) {
        for (int i = 0; i < detail.size(); i++) {
            if (detail.get(i).getAsJsonObject().get("templateLineId").getAsString().equals(templateLineId)) return detail.get(i).getAsJsonObject();
        }
        return null;
    }
}

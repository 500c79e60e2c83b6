/*
 * Animates the sheet view while a bottom sheet moves. It shrinks the view toward 95 percent and
 * shifts it vertically, and it turns a grey background and a hardware layer on during motion and
 * off at rest.
 */
package cn.daldano.mobileplatform.util;

import android.graphics.Color;
import android.view.View;

import cn.daldano.mobileplatform.R;

import com.flipboard.bottomsheet.BaseViewTransformer;
import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * inset包橱窗（沉浸包橱窗）
 */
public class InsetViewTransformer extends BaseViewTransformer {

    private static final float SCALE_FACTOR = 0.95F;

    @Override
    public void transformView(float translateY, float showingSheetPercent, float dimAmount, BottomSheetLayout bottomSheet, View sheet) {
        //计算当前动画进度
        float progress = Math.min(translateY / dimAmount, 1);

        //计算当前缩放比例
        float scale = 1 - progress + SCALE_FACTOR * progress;

        //设置背景View缩放
        sheet.setScaleX(scale);
        sheet.setScaleY(scale);

        if ((translateY != 0) && (translateY != bottomSheet.getHeight())) {

            bottomSheet.setBackgroundColor(sheet.getResources().getColor(R.color.grey_300));
            ensureLayer(sheet, View.LAYER_TYPE_HARDWARE);

        } else {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            ensureLayer(sheet, View.LAYER_TYPE_NONE);
        }
        // Example: translateY 50 and dimAmount 100 give progress 0.5 and scale 0.975. A 1000px
        // sheet at density 2 then gives an inset of 12.5 minus 16, so the sheet moves down 3.5px.
        float inset = ((sheet.getHeight() * (1 - scale)) / 2) - (progress * 16 * sheet.getContext().getResources().getDisplayMetrics().density);

        sheet.setTranslationY(-inset);

    }

    /**
     * Checks the current type first, so calls made on every frame do not reset an unchanged layer
     * type.
     */
    private void ensureLayer(View view, final int type) {
        if (view.getLayerType() != type) {
            view.setLayerType(type, null);
        }
    }
}

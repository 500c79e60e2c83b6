// Stand-in for Flipboard BottomSheet (com.flipboard.bottomsheet), written from this project's
// calls: a FrameLayout over the screen's content. showWithSheetView puts a dimming layer over
// the content and slides the sheet view up from the bottom edge; a tap on the dimmed part, or
// dismissSheet, takes both away.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View sheetView;
    private View dimView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View sheetView) {
        if (this.sheetView != null) dismissSheet();
        this.sheetView = sheetView;
        dimView = new View(getContext());
        dimView.setBackgroundColor(0x80000000);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        LayoutParams lp = given != null ? new LayoutParams(given) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(sheetView, lp);
        // The sheet always slides fully up and cannot be dragged, unlike the library's sheet,
        // which can first peek and follows drags.
        sheetView.setTranslationY(getHeight());
        sheetView.animate().translationY(0).setDuration(200).start();
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /**
     * Takes the sheet away at once, where the library slides it down first.
     */
    public void dismissSheet() {
        if (sheetView == null) return;
        sheetView.animate().cancel();
        sheetView.setTranslationY(0);
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
        dimView = null;
    }
}

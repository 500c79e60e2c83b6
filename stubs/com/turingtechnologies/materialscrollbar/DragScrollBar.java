// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), written from this
// project's calls: a narrow View placed beside a RecyclerView (the first RecyclerView among its
// siblings) drawing a track and a handle that follows the list's scrolling. Touching or dragging
// it scrolls the list to the same fraction of its items and shows the indicator (drawn in the
// parent's overlay, left of the bar; with addSpace a bar's width further left) with the text for
// the item reached; lifting the finger hides the indicator.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragScrollBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private Indicator indicator;
    private boolean addSpace;
    private ViewGroup overlayParent;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };

    public DragScrollBar(Context context) {
        this(context, null);
    }

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x22000000);
        handlePaint.setColor(0xFF9E9E9E);
    }

    public DragScrollBar setIndicator(Indicator indicator, boolean addSpace) {
        this.indicator = indicator;
        this.addSpace = addSpace;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount() && recyclerView == null; i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) recyclerView = (RecyclerView) parent.getChildAt(i);
        }
        if (recyclerView != null) recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
        hideIndicator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float barLeft = w * 0.3f;
        float barRight = w * 0.7f;
        canvas.drawRect(barLeft, 0, barRight, h, trackPaint);
        if (recyclerView == null) return;
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        if (range <= extent) return;
        float handle = Math.max(h * extent / range, w * 2);
        float top = (h - handle) * recyclerView.computeVerticalScrollOffset() / (range - extent);
        canvas.drawRect(barLeft, top, barRight, top + handle, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            hideIndicator();
            return true;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) return true;
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        int position = Math.round(fraction * (count - 1));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        invalidate();
        if (indicator != null) showIndicator(indicator.getTextElement(position, adapter), event.getY());
        return true;
    }

    private void showIndicator(String text, float y) {
        ViewGroup parent = (ViewGroup) getParent();
        if (overlayParent == null) {
            overlayParent = parent;
            parent.getOverlay().add(indicator);
        }
        indicator.setText(text);
        int size = Math.round(64 * getResources().getDisplayMetrics().density);
        indicator.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        int right = getLeft() - (addSpace ? getWidth() : 0);
        int top = Math.round(getTop() + y - size / 2f);
        top = Math.max(0, Math.min(parent.getHeight() - size, top));
        indicator.layout(right - size, top, right, top + size);
    }

    private void hideIndicator() {
        if (overlayParent != null) {
            overlayParent.getOverlay().remove(indicator);
            overlayParent = null;
        }
    }
}

// Stand-in for FlowLayout (com.zhy.view.flowlayout), written from this project's calls:
// a FlowLayout showing a TagAdapter's views as tags. A tap toggles a tag: with max select count 1
// it replaces the selected tag, with a larger count it adds until the count is reached, with a
// negative count there is no limit, and 0 selects nothing. A selected tag's view is setSelected
// (state_selected in its drawables) and the adapter's onSelected/unSelected are called.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private final TreeSet<Integer> selected = new TreeSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) this.adapter.layout = null;
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /** The positions of the selected tags, in ascending order. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(view);
            if (adapter.preset.contains(i) && (maxSelectCount < 0 || selected.size() < maxSelectCount)) {
                select(i, true);
            }
        }
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            select(position, false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            select(selected.first(), false);
            select(position, true);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            select(position, true);
        }
    }

    private void select(int position, boolean on) {
        View view = getChildAt(position);
        view.setSelected(on);
        if (on) {
            selected.add(position);
            adapter.onSelected(position, view);
        } else {
            selected.remove(position);
            adapter.unSelected(position, view);
        }
    }
}

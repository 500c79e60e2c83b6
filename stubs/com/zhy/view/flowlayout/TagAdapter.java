// Stand-in for FlowLayout (com.zhy.view.flowlayout), written from this project's calls:
// the items of a TagFlowLayout. Subclasses make each tag's view in getView; onSelected and
// unSelected are told when a tag's selection changes. setSelectedList chooses which tags are
// selected when the layout (re)builds its tags; notifyDataChanged rebuilds them, which drops the
// user's taps and selects those again (within the layout's max select count).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> data;
    final Set<Integer> preset = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    public void setSelectedList(int... positions) {
        preset.clear();
        for (int p : positions) preset.add(p);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (layout != null) layout.rebuild();
    }
}

// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), written from this
// project's calls: subclasses describe groups (header, children, footer) and their layouts; this
// class lays the groups out as one list, inflates the layouts and reports header and child clicks.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Headers and footers get no full-width span in a StaggeredGridLayoutManager here, unlike the
 * library, whose adapter marks them full-span when they are attached to the window.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    // View types of headers and footers; children use getChildViewType, which must not return these.
    private static final int TYPE_HEADER = 0x47520001;
    private static final int TYPE_FOOTER = 0x47520002;
    private static final int TYPE_CHILD = 0x47520003;

    protected Context mContext;
    private OnChildClickListener mOnChildClickListener;
    private OnHeaderClickListener mOnHeaderClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (groupPosition >= getGroupCount() || childPosition >= getChildrenCount(groupPosition)) {
            return;
        }
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += itemsOfGroup(g);
        }
        if (hasHeader(groupPosition)) {
            position++;
        }
        notifyItemChanged(position + childPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += itemsOfGroup(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_CHILD) {
            return getChildViewType(at[0], at[2]);
        }
        return at[1];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_HEADER) {
            if (mOnHeaderClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int now = holder.getAdapterPosition();
                        if (now != RecyclerView.NO_POSITION && mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, locate(now)[0]);
                        }
                    }
                });
            }
            onBindHeaderViewHolder(holder, at[0]);
        } else if (at[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int now = holder.getAdapterPosition();
                        if (now != RecyclerView.NO_POSITION && mOnChildClickListener != null) {
                            int[] where = locate(now);
                            mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, where[0], where[2]);
                        }
                    }
                });
            }
            onBindChildViewHolder(holder, at[0], at[2]);
        }
    }

    private int itemsOfGroup(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    // {group, TYPE_HEADER / TYPE_CHILD / TYPE_FOOTER, child index} of a list position.
    private int[] locate(int position) {
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            int items = itemsOfGroup(g);
            if (position < items) {
                if (hasHeader(g)) {
                    if (position == 0) {
                        return new int[]{g, TYPE_HEADER, -1};
                    }
                    position--;
                }
                if (position < getChildrenCount(g)) {
                    return new int[]{g, TYPE_CHILD, position};
                }
                return new int[]{g, TYPE_FOOTER, -1};
            }
            position -= items;
        }
        throw new IndexOutOfBoundsException("No group item at position " + position);
    }
}

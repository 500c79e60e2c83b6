/*
 * Shows a list of VendBo objects as a single-group RecyclerView list, using the grouped adapter
 * library, with no header and no footer. Each row inflates md_receive_vend_pop_child and shows one
 * vendor name. The row count and row text both read the vends list, so the list set through
 * setVends is the one the adapter draws from.
 */
package com.evlerex.mobile.md.adapter.receive;

import android.content.Context;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.module.VendBo;

import java.util.ArrayList;
import java.util.List;

public class ReceiveVendAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Starts empty, so an adapter built before setVends is called shows zero rows instead of
     * failing.
     */
    private List<VendBo> vends = new ArrayList<>();

    public ReceiveVendAdapter(Context context) {
        super(context);
    }

    public List<VendBo> getVends() {
        return vends;
    }

    /**
     * Keeps the caller's list reference and does not copy it, so later changes to that list show
     * up on the next bind. The list must not be null, because getChildrenCount calls size on it.
     */
    public void setVends(List<VendBo> list) {
        this.vends = list;
    }


    @Override
    public int getFooterLayout(int groupPosition) {
        // Returns 0 because hasFooter is false for every group.
        return 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public int getGroupCount() {
        // There is always exactly one group, so childPosition alone indexes vends.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return vends.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.md_receive_vend_pop_child;
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        TextView textView = holder.itemView.findViewById(R.id.md_receive_vend_pop_child_vend_name);
        // The child position maps straight to the list index: childPosition 2 shows the vendor
        // name of vends.get(2), the third entry.
        textView.setText(vends.get(childPosition).getVendName());
    }


}

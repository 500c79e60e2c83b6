/*
 * Drives a two-level category picker in a grouped RecyclerView. Each top-level Category is a
 * header row, and only a selected one expands to show its children as child rows. setSelected
 * clears the selection flags, marks the chosen entries and refreshes, so which group is expanded
 * follows the flags alone. Selected rows get darker text and a visible tag; other rows get grey
 * text with the tag hidden.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Category;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

public class Categroy12Adapter extends GroupedRecyclerViewAdapter {

    /**
     * Starts empty so the counts are 0 before setData; setData keeps the passed list itself rather
     * than a copy.
     */
    private ArrayList<Category> data = new ArrayList<>();

    public Categroy12Adapter(Context context) {
        super(context);
    }

    public ArrayList<Category> getData() {
        return data;
    }

    public void setData(ArrayList<Category> data) {
        this.data = data;
    }

    /**
     * The index must be within data. Example: setSelected(2) leaves only data[2] selected, so only
     * its children are listed.
     */
    public void setSelected(int selectClass1) {
        for (Category category : data) {
            category.setSelected(false);
        }

        data.get(selectClass1).setSelected(true);

        notifyDataChanged();
    }

    /**
     * Only the chosen group's children are cleared; children of other groups keep their flags but
     * stay hidden while their group is unselected.
     */
    public void setSelected(int selectClass1, int selectClass2) {
        for (Category category : data) {
            category.setSelected(false);
        }

        data.get(selectClass1).setSelected(true);

        ArrayList<Category> class2s = data.get(selectClass1).getChildren();

        for (Category category : class2s) {
            category.setSelected(false);
        }

        class2s.get(selectClass2).setSelected(true);

        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Collapsed groups report zero children, which is what hides the second level.
        return data.size() > 0 ? (data.get(groupPosition).getSelected() ? data.get(groupPosition).getChildren().size() : 0) : 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_b2b_categroy_1;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // 0 is returned because no group has a footer.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_b2b_categroy_2;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        Category category1 = data.get(groupPosition);

        TextView categroy_name_1 = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_1);
        View adapter_b2b_categroy_name_tag = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_tag);

        categroy_name_1.setText(category1.getName());

        if (category1.getSelected()) {
            categroy_name_1.setTextColor(Color.parseColor("#333333"));
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            adapter_b2b_categroy_name_tag.setVisibility(View.VISIBLE);
        } else {
            categroy_name_1.setTextColor(Color.parseColor("#666666"));
            holder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            // INVISIBLE rather than GONE keeps the tag's space, so the name doesn't shift when the
            // selection changes.
            adapter_b2b_categroy_name_tag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        Category category2 = data.get(groupPosition).getChildren().get(childPosition);

        TextView categroy_name_2 = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_2);
        View adapter_b2b_categroy_name_tag_2 = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_tag_2);

        categroy_name_2.setText(data.get(groupPosition).getChildren().get(childPosition).getName());

        if (category2.getSelected()) {
            categroy_name_2.setTextColor(Color.parseColor("#333333"));
            adapter_b2b_categroy_name_tag_2.setVisibility(View.VISIBLE);
        } else {
            categroy_name_2.setTextColor(Color.parseColor("#666666"));
            adapter_b2b_categroy_name_tag_2.setVisibility(View.INVISIBLE);
        }
    }
}

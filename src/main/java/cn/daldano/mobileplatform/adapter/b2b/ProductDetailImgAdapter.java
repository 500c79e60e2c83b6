/*
 * Shows a product's image gallery as one group of image rows built from a list of URLs, with no
 * header or footer. It uses the same cell layout and view id as the description adapter, so both
 * render images the same way. The URL list is set after construction and null means no rows; each
 * bind hands the URL to Glide for an asynchronous load.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.widget.ResizableImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

/**
 * 商品详情 - 图片
 */
public class ProductDetailImgAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Held by reference from setImageUrls, so changes the caller makes to the list appear after
     * the view is refreshed.
     */
    private ArrayList<String> imageUrls;

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ProductDetailImgAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // 分组是否包含Header
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // 分组是否包含Footer
        return false;
    }

    @Override
    public int getGroupCount() {
        // 分组的数量
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 每组子项的数量
        if (imageUrls == null) {
            return 0;
        }

        return imageUrls.size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.cell_empty;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.cell_empty;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.cell_b2b_product_detail_description;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Header可以绑定数据，也可以不绑定数据。
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // Footer可以绑定数据，也可以不绑定数据。
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // 绑定子对象的数据
        String url = imageUrls.get(childPosition);
        ResizableImageView image = ((ResizableImageView)holder.itemView.findViewById(R.id.cell_b2b_product_detail_description_img));
        // The URL at the child position is loaded into the recycled image view; Glide drops any
        // earlier request on that view, so a fast scroll does not show another row's image.
        Glide.with(holder.itemView.getContext()).load(url).into(image);
    }
}

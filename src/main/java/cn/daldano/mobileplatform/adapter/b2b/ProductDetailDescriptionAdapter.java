/*
 * Shows a product's description as a vertical run of images, one row per URL, in a single group
 * with no header or footer. URLs are supplied through setImgUrls after construction; before that,
 * or for a null list, there are no rows. Glide loads each image asynchronously into a resizable
 * image view.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.widget.ResizableImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 商品详情 - 描述
 */
public class ProductDetailDescriptionAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Null until setImgUrls is called; getChildrenCount guards this so an unset adapter shows no
     * rows.
     */
    private List<String> imageUrls;

    public List<String> getImgUrls() {
        return imageUrls;
    }

    public void setImgUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ProductDetailDescriptionAdapter(Context context) {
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
        // Glide is bound to the row's context, and loading into the same view on rebind replaces
        // the earlier request for that recycled row.
        Glide.with(holder.itemView.getContext()).load(url).into(image);
    }
}

/*
 * Shows product search results as one group of card rows, each with name, barcode, code, a price
 * with two decimals, a thumbnail and promotion tags. Products come from the constructor or
 * setProducts, and a null list shows nothing. Tapping a promotion tag shows its deadline in a
 * warning toast, found by matching the tag text against the product's promotions. A long press on
 * the card passes the card view and the product to the AdapterCallBack, which must be set before
 * any long press.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.util.AdapterCallBack;
import cn.daldano.mobileplatform.util.GlideRequestOptions;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class ProductSearchAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Search results in display order; the tag and long-press listeners capture the product bound
     * at each position.
     */
    private List<Product> products;
    private AdapterCallBack adapterCallBack;

    public AdapterCallBack getAdapterCallBack() {
        return adapterCallBack;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }
    public ProductSearchAdapter(Context context) {
        super(context);
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public ProductSearchAdapter(Context context, List<Product> products) {
        super(context);
        this.products = products;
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
        if (products == null) {
            return 0;
        }

        return products.size();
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
        return R.layout.cell_b2b_product_search_2;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Header可以绑定数据，也可以不绑定数据。
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // Footer可以绑定数据，也可以不绑定数据。
    }

    /**
     * Price is parsed as a double and reformatted, so "12.5" shows ¥12.50; a non-numeric price
     * throws NumberFormatException.
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // 绑定子对象的数据
        Product product = products.get(childPosition);
        ((TextView)holder.itemView.findViewById(R.id.b2b_product_search_name)).setText(product.getNameFullCn());
        ((TextView)holder.itemView.findViewById(R.id.b2b_product_search_barcode)).setText(product.getBarcode());
        ((TextView)holder.itemView.findViewById(R.id.b2b_product_search_code)).setText(product.getCode());
        ((TextView)holder.itemView.findViewById(R.id.b2b_product_search_price)).setText("¥" + String.format("%.2f", Double.parseDouble(product.getPrice())));
        ImageView avatar = (ImageView)holder.itemView.findViewById(R.id.imageView4);
        ArrayList<String> avatars = product.getAvatar();
        // Products with no avatar URL get the fixed no-item drawable instead, so a recycled row
        // does not keep a previous product's picture.
        if (avatars.size() > 0) {
            Glide.with(mContext).load(avatars.get(3)).apply(GlideRequestOptions.getInstance().normalRequestOption()).into(avatar);
        }
        else {
            avatar.setImageDrawable(mContext.getDrawable(R.drawable.b2b_no_item));
        }

        TagGroup tagGroup = (TagGroup)holder.itemView.findViewById(R.id.b2b_product_search_tags);
        // Tags are rebuilt for each bind; with no promotions the empty list clears tags left on a
        // recycled row.
        List<String> tags = new ArrayList<>();
        if (product.getPromotions() != null && product.getPromotions().size() > 0) {
            for (int i = 0; i < product.getPromotions().size(); i++) {
                tags.add(product.getPromotions().get(i).getName());
            }
            tagGroup.setTags(tags);
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String s) {
                    // Looks up the deadline by tag text and takes the first promotion whose name
                    // matches; if none matches, nothing follows the label in the toast.
                    String deadline = "";
                    for (int i = 0; i < product.getPromotions().size(); i++) {
                        if (product.getPromotions().get(i).getName().equals(s)) {
                            deadline = product.getPromotions().get(i).getDeadline();
                            break;
                        }
                    }

                    Toasty.warning(holder.itemView.getContext(), "截止日期: " + deadline, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            tagGroup.setTags(tags);
        }

        // Returning true consumes the long press; the card view is looked up again inside the
        // listener and passed along with the product.
        holder.itemView.findViewById(R.id.b2b_product_search_card).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_product_search_card), product);
                return true;
            }
        });
    }
}

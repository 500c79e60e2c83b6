/*
 * Lists the products of a past order as one group of rows with no header or footer, binding values
 * that the order model already holds as display text. The list can be given at construction or
 * later through setProducts; until then the row count is zero. setProducts only stores the
 * reference, so the caller must refresh the view itself.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.OrderGeneral;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 历史订单查看 - 商品adapter
 */
public class OrderProductAdapter2 extends GroupedRecyclerViewAdapter {
    /**
     * Null when the context-only constructor is used; getChildrenCount treats null as an empty
     * list.
     */
    private List<OrderGeneral.OrderProduct> products;

    public void setProducts(List<OrderGeneral.OrderProduct> products) {
        this.products = products;
    }

    public List<OrderGeneral.OrderProduct> getProducts() {
        return products;
    }

    public OrderProductAdapter2(Context context, List<OrderGeneral.OrderProduct> products) {
        super(context);
        this.products = products;
    }

    public OrderProductAdapter2(Context context) {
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
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    /**
     * Header and footer map to an empty layout; both has-methods return false, so these only
     * satisfy the base class.
     */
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
        return R.layout.cell_b2b_order_product2;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    /**
     * Binds each row with no parsing: the quantity pair and the price/cost pair are joined as
     * given, e.g. qtyM 2 and qtyS 5 show "2 / 5".
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // 绑定子对象的数据
        OrderGeneral.OrderProduct product = products.get(childPosition);

        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_product_fullname_cn))).setText(product.getFullNameCn());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_barcode_code))).setText(product.getBarcode() + " / " + product.getCode());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_qty_m_s))).setText(product.getQtyM() + " / " + product.getQtyS());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_price_cost))).setText("¥" + product.getPrice() + " / ¥" + product.getCost());
    }
}

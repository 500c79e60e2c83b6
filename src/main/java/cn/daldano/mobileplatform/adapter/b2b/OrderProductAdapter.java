/*
 * Shows the products of an order being previewed as one flat group of rows, one row per cart cell,
 * with no header or footer. The caller passes the list at construction and the adapter keeps that
 * reference, so the row count follows the list's current size. Each bind works out the pack split
 * and the line cost from the cell's string fields, which must hold numbers.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.CartCell;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 订货单页面 - 商品adapter
 */
public class OrderProductAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Cart cells in display order; a child position indexes straight into this list. It is never
     * null-checked, so the constructor must receive a list.
     */
    private List<CartCell> products;

    public OrderProductAdapter(Context context, List<CartCell> products) {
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

    /**
     * A single group holds every product, so the group position passed to the bind methods is
     * always 0 and only the child position matters.
     */
    @Override
    public int getGroupCount() {
        // 分组的数量
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 每组子项的数量
        return products.size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.b2b_cart_adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.b2b_cart_adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.cell_b2b_order_product;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // 绑定子对象的数据
        CartCell cartCell = products.get(childPosition);
        // Quantity and pack size are parsed from strings, so a non-numeric value throws
        // NumberFormatException, and a pack size of 0 throws ArithmeticException on the division
        // below.
        int orderQty = Integer.parseInt(cartCell.getQty());
        int sizeM = Integer.parseInt(cartCell.getPackM().getSize());
        // Splits the ordered quantity into full packs and loose units: quantity 25 with pack size
        // 12 gives 2 packs and 1 left over.
        int qtyM = orderQty / sizeM;
        int qtyO = orderQty % sizeM;
        // Line cost is unit price times quantity, shown with two decimals: price 3.5 and quantity
        // 25 show ¥87.50. String.format uses the default locale for the decimal separator.
        double total = Double.parseDouble(cartCell.getPrice()) * orderQty;
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_product_fullname_cn))).setText(cartCell.getNameFullCn());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_barcode_code))).setText(cartCell.getBarcode() + " / " + cartCell.getCode());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_qty_m))).setText(String.valueOf(qtyM));
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_qty_o))).setText(String.valueOf(qtyO));
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_m_size))).setText(cartCell.getPackM().getSize());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_qty))).setText(cartCell.getQty());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_price))).setText("¥" + cartCell.getPrice());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_cost_qty))).setText(cartCell.getQty());
        ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_cost))).setText("¥" + String.format("%.2f", total));
        // The tag wrapper is shown for a promoted product and hidden otherwise, so a recycled row
        // from a promoted product does not keep its tag.
        if (cartCell.getJoinedPromotion() != null) {
            holder.itemView.findViewById(R.id.b2b_order_preview_tag_wrapper).setVisibility(View.VISIBLE);
            ((TextView)(holder.itemView.findViewById(R.id.b2b_order_preview_tag))).setText(cartCell.getJoinedPromotion().getName());
        } else {
            holder.itemView.findViewById(R.id.b2b_order_preview_tag_wrapper).setVisibility(View.GONE);
        }
    }
}

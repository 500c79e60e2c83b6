/*
 * Lists orders as the children of one group without header or footer, showing number, type,
 * status, operator, provider, time, medium and small quantities, and total cost. Each row has five
 * action buttons (close, re-add, reject, approve and pay), and a tap on any of them goes to one
 * AdapterCallBack with the tapped button view and the order. The order's status code alone decides
 * which buttons show and whether the option bar shows at all, and the type code picks the
 * background of the type label. Every visibility rule sets both states, so each bind fully resets
 * the visibility of a recycled row.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.OrderGeneral;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

public class OrderGeneralAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Held without copying and may be null, which gives zero rows; setOrders does not notify the
     * adapter.
     */
    private List<OrderGeneral> orders;

    private AdapterCallBack adapterCallBack;

    public AdapterCallBack getAdapterCallBack() {
        return adapterCallBack;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    public OrderGeneralAdapter(Context context) {
        super(context);
    }

    public List<OrderGeneral> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderGeneral> orders){
        this.orders = orders;
    }

    public OrderGeneralAdapter(Context context, List<OrderGeneral> orders) {
        super(context);
        this.orders = orders;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    /**
     * With a single group, childPosition indexes orders directly.
     */
    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(orders == null) return 0;
        return orders.size();
    }

    /**
     * cell_empty is supplied only because the base class asks for it; hasHeader and hasFooter
     * return false for every group.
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
        return R.layout.cell_b2b_order;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Order type, status and provider are used without null checks, so each order must carry
        // them. The total cost string is parsed and shown with two decimals, so "12.5" becomes
        // "¥12.50", and a value that does not parse throws.
        final OrderGeneral order = orders.get(childPosition);

        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_number)).setText(order.getOrderNo());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_type)).setText(order.getOrderType().getName());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_status)).setText(order.getStatus().getName());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_operator)).setText(order.getOperator());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_provider)).setText(order.getProvider().getName());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_time)).setText(order.getGeneratedTime());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_qty_m)).setText(order.getTotalQtyM());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_qty_s)).setText(order.getTotalQtyS());
        ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_cost)).setText( "¥"+String.format("%.2f",Double.parseDouble(order.getTotalCost())));

        // Each button passes itself, looked up again from the row, plus the order captured at this
        // bind, so one callback serves all five actions; adapterCallBack must be set before any
        // tap.
        holder.itemView.findViewById(R.id.b2b_order_general_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_order_general_close),order);
            }
        });
        holder.itemView.findViewById(R.id.b2b_order_general_re_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_order_general_re_add),order);
            }
        });
        holder.itemView.findViewById(R.id.b2b_order_general_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_order_general_reject),order);
            }
        });
        holder.itemView.findViewById(R.id.b2b_order_general_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_order_general_approve),order);
            }
        });
        holder.itemView.findViewById(R.id.b2b_order_general_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_order_general_pay),order);
            }
        });

        // "PT" and "HD" choose between two type backgrounds; other codes set no background here.
        if(order.getOrderType().getCode().equals("PT")){
            ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_type)).setBackground(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.order_type_normal));
        }else if(order.getOrderType().getCode().equals("HD")){
            ((TextView)holder.itemView.findViewById(R.id.b2b_order_general_type)).setBackground(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.order_type_promotion));
        }

        // For these five status codes the option bar is removed with GONE and the divider above it
        // is hidden with INVISIBLE, which keeps its space. Any other code shows both, and the
        // button rules below then decide what appears inside the bar.
        if(order.getStatus().getCode().equals("DDMJFH")
                || order.getStatus().getCode().equals("DDMJQRSH")
                || order.getStatus().getCode().equals("MJBFFH")
                || order.getStatus().getCode().equals("THXG")
                || order.getStatus().getCode().equals("SHYJD")){
            holder.itemView.findViewById(R.id.b2b_order_general_divider_2).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.b2b_order_general_options).setVisibility(View.GONE);
        }else{
            holder.itemView.findViewById(R.id.b2b_order_general_divider_2).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.b2b_order_general_options).setVisibility(View.VISIBLE);
        }

        // Pay shows only for status "DDMJFK".
        if(order.getStatus().getCode().equals("DDMJFK"))holder.itemView.findViewById(R.id.b2b_order_general_pay).setVisibility(View.VISIBLE);
        else holder.itemView.findViewById(R.id.b2b_order_general_pay).setVisibility(View.GONE);

        // Approve and reject show together, and only for status "DSH".
        if(order.getStatus().getCode().equals("DSH")){
            holder.itemView.findViewById(R.id.b2b_order_general_approve).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.b2b_order_general_reject).setVisibility(View.VISIBLE);
        }
        else{
            holder.itemView.findViewById(R.id.b2b_order_general_approve).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.b2b_order_general_reject).setVisibility(View.GONE);
        }

        // Close shows only for status "SHBH".
        if(order.getStatus().getCode().equals("SHBH"))holder.itemView.findViewById(R.id.b2b_order_general_close).setVisibility(View.VISIBLE);
        else holder.itemView.findViewById(R.id.b2b_order_general_close).setVisibility(View.GONE);

        // Re-add shows for "DDGB" or "JSWC". For example, a "JSWC" order shows the bar with only
        // re-add, a "DSH" order shows only approve and reject, and a code that none of these rules
        // names shows the bar with no buttons.
        if(order.getStatus().getCode().equals("DDGB") || order.getStatus().getCode().equals("JSWC") )
            holder.itemView.findViewById(R.id.b2b_order_general_re_add).setVisibility(View.VISIBLE);
        else holder.itemView.findViewById(R.id.b2b_order_general_re_add).setVisibility(View.GONE);
    }
}

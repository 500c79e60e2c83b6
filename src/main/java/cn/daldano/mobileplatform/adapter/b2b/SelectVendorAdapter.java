/*
 * Lists a product's vendors in a dialog, one row per vendor with name, code, stock, price, minimum
 * order quantity and minimum amount. Rows are inflated from one layout and filled by the view
 * holder's bind method, which also wires the row click to the item click listener with the vendor
 * code. The caller must call setData before the list is shown and set the listener before a row is
 * clicked. The stored activity is kept only for callers and is not read while binding.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.FastActivity;
import cn.daldano.mobileplatform.model.b2b.Product;

import java.util.ArrayList;

/**
 * FastActivity Dialog 展示供应商
 */
public class SelectVendorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the vendor code of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(String data);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dialog_select_vendor, parent, false);
        return new SelectVendorViewHolder(view);
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets text and
     * the click handler.
     */
    class SelectVendorViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView vendorName;
        TextView vendorCode;
        TextView stockQty;
        TextView price;
        ConstraintLayout item;
        TextView minQty;
        TextView minAmt;

        SelectVendorViewHolder(View view) {
            super(view);
            row = view;
            vendorName = (TextView) row.findViewById(R.id.select_vendor_name);
            vendorCode = (TextView) row.findViewById((R.id.select_vendor_code));
            stockQty = (TextView) row.findViewById(R.id.select_vendor_stockqty);
            price = (TextView) row.findViewById(R.id.select_vendor_price);
            item = (ConstraintLayout) row.findViewById(R.id.selecet_vendor_root); //点击事件回调
            minQty = (TextView) row.findViewById(R.id.select_vendor_qty);
            minAmt = (TextView) row.findViewById(R.id.select_vendor_amt);
        }

        void bind(final Product.Vendor vendor) {
            vendorName.setText(vendor.getVendName());
            vendorCode.setText(vendor.getVendCode());
            stockQty.setText(vendor.getStockQty());
            price.setText(vendor.getPrice());
            minQty.setText(vendor.getMinPoQty());
            minAmt.setText(vendor.getMinAmt());
            // The code is copied into a final local so a click reports the vendor this row was
            // last bound to; each rebind replaces the listener.
            final String vendCode = vendor.getVendCode();
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickListener.onItemClick(vendCode);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only this holder type, so the check always passes here.
        if (holder instanceof SelectVendorViewHolder) {
            // Bind data
            Product.Vendor vendor = data.get(position);
            ((SelectVendorViewHolder) holder).bind(vendor);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the data list held by reference, so after changing that list the
        // caller must notify the adapter.
        return data.size();
    }

    private FastActivity activity;

    public FastActivity getActivity() {
        return activity;
    }

    public void setActivity(FastActivity activity) {
        this.activity = activity;
    }

    private ArrayList<Product.Vendor> data; //供应商
    private OnItemClickListener mOnItemClickListener; //item点击事件

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public ArrayList<Product.Vendor> getData() {
        return data;
    }

    public void setData(ArrayList<Product.Vendor> data) {
        this.data = data;
    }
}

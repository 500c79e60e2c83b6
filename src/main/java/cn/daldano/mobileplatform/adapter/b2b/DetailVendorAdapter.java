/*
 * Lists the vendors that offer one product, one row per Product.Vendor. Each row shows the small
 * and medium pack unit names, the price split into a whole part and a fractional part, the vendor
 * name, the delivery range, the medium pack size and a yes or no label for the odd flag. The view
 * holder looks up its views once, in its constructor, and bind only sets their contents.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.FastActivity;
import cn.daldano.mobileplatform.model.b2b.Product;

import java.util.ArrayList;

public class DetailVendorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Has no initial list, and getItemCount and onBindViewHolder both use it, so setData must be
     * called before the RecyclerView asks for rows.
     */
    private ArrayList<Product.Vendor> data;

    private FastActivity activity;

    public FastActivity getActivity() {
        return activity;
    }

    public void setActivity(FastActivity activity) {
        this.activity = activity;
    }

    public ArrayList<Product.Vendor> getData() {
        return data;
    }

    public void setData(ArrayList<Product.Vendor> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dialog_detail_vendor, parent, false);
        return new SelectVendorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is fetched before the type check; onCreateViewHolder only ever creates
        // SelectVendorViewHolder, so the check always passes.
        final Product.Vendor v = data.get(position);
        if (holder instanceof SelectVendorViewHolder) {
            ((SelectVendorViewHolder) holder).bind(v);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class SelectVendorViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView s1;
        TextView s2;
        TextView pricePart1;
        TextView pricePart2;
        TextView provider;
        TextView deliveryRange;
        TextView boxSize;
        TextView oddFlag;
        View layout4;

        SelectVendorViewHolder(View view) {
            super(view);
            this.row = view;
            this.s1 = view.findViewById(R.id.b2b_product_detail_unit_s1);
            this.s2 = view.findViewById(R.id.b2b_product_detail_unit_s2);
            this.pricePart1 = view.findViewById(R.id.b2b_product_detail_price_part1);
            this.pricePart2 = view.findViewById(R.id.b2b_product_detail_price_part2);
            this.provider = view.findViewById(R.id.b2b_product_detail_provider);
            this.deliveryRange = view.findViewById(R.id.b2b_vend_deliveryRange);
            this.layout4 = view.findViewById(R.id.b2b_product_detail_layout_4);
            this.boxSize = view.findViewById(R.id.b2b_product_detail_box_size);
            this.oddFlag = view.findViewById(R.id.b2b_product_detail_odd_flag);
        }

        void bind(Product.Vendor v) {
            // A missing pack falls back to the generic piece unit label for that slot.
            if (v.getPackS() != null) {
                this.s1.setText(v.getPackS().getName());
            } else {
                this.s1.setText("件");
            }
            if (v.getPackM() != null) {
                this.s2.setText(v.getPackM().getName());
            } else {
                this.s2.setText("件");
            }
            // Example: price "12.5" gives part1 = 12; the remainder 0.5 formats as "0.50", and
            // stripping "0." leaves "50", so the row reads 12 and 50. The cast truncates toward
            // zero, and a price that does not parse makes parseDouble throw.
            double price = Double.parseDouble(v.getPrice());
            int part1 = (int) price;
            String parts2Str = String.format("%.2f", price - part1);
            this.pricePart1.setText(String.valueOf(part1));
            this.pricePart2.setText(parts2Str.replace("0.", ""));
            // A null or empty range hides the whole delivery row with GONE, so it takes no space;
            // otherwise the text is set and the row is made visible, so a recycled row is reset
            // either way.
            if (v.getDeliveryRange() == null || v.getDeliveryRange().isEmpty()) {
                this.layout4.setVisibility(View.GONE);
            } else {
                this.deliveryRange.setText(v.getDeliveryRange());
                this.layout4.setVisibility(View.VISIBLE);
            }

            // String.valueOf turns a null vendor name into the text "null" rather than throwing.
            this.provider.setText(String.valueOf(v.getVendName()));
            if (v.getPackM() != null) {
                this.boxSize.setText(String.valueOf(v.getPackM().getSize()));
            }

            // "Y" and "N" map to the allowed and not-allowed labels; equals is called on the flag
            // itself, so the flag must not be null.
            if(v.getOddFlag().equals("Y")){
                this.oddFlag.setText("可以");
            }else if(v.getOddFlag().equals("N")){
                this.oddFlag.setText("不可以");
            }
        }
    }
}

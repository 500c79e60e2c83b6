/*
 * Lists products as rows with name, barcode, code, price and first image, and reports three kinds
 * of user action to one OnButtonClickListener. A row tap passes the product code to detail, the
 * add button passes the whole product to add, and binding the last row calls showMore to ask for
 * more data. Later pages come in through addData, which appends to the current list, while setData
 * swaps in a new list; both redraw the whole list.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.util.GlideRequestOptions;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategroyItemAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty; after setData it is the caller's own list object, so addData appends into that
     * same list.
     */
    private ArrayList<Product> data = new ArrayList<>();

    private Context mContext;

    private OnButtonClickListener onItemClickListener;

    public CategroyItemAdapter(Context context) {
        this.mContext = context;
    }

    public OnButtonClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnButtonClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<Product> getData(){
       return data;
    }

    public void setData(ArrayList<Product> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends and then redraws everything; with 20 rows shown and 10 added, rows 20 to 29 appear,
     * and the new last row, 29, calls showMore again when it is bound.
     */
    public void addData(ArrayList<Product> data){
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof Categroy3){
                final Product item = this.data.get(position);
                ((Categroy3) holder).bind(item,this.onItemClickListener);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onItemClickListener != null){
                            onItemClickListener.detail(item.getCode());
                        }
                    }
                });
                // 绑定到最后一项时通知加载更多
                Log.d("CategroyItemAdapter",position + "   " + getItemCount());
                // For 20 items this fires when position 19 is bound; it fires on every bind of the
                // last row, including when the user scrolls back to it, so the listener must
                // tolerate repeat calls.
                if (position == getItemCount() - 1) {
                    if (onItemClickListener != null) {
                        onItemClickListener.showMore();
                    }
                }
            }
    }

    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View renderView = LayoutInflater.from(mContext).inflate(R.layout.adapter_b2b_categroy_item,parent,false);
        return new Categroy3(renderView);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    class Categroy3 extends RecyclerView.ViewHolder{
        public ImageView img,add;
        public TextView barcode;
        public TextView name,itemCode,price;
        Categroy3(View view){
            super(view);
        }
        @SuppressLint("SetTextI18n")
        void bind(final Product item, final OnButtonClickListener onItemClickListener){
            TextView name = itemView.findViewById(R.id.adapter_item_name);
            TextView barCode = itemView.findViewById(R.id.adapter_item_barcode);
            TextView code = itemView.findViewById(R.id.adapter_item_code);
            TextView price = itemView.findViewById(R.id.adapter_item_price);
            ImageView img = itemView.findViewById(R.id.adapter_item_img);
            ImageView add = itemView.findViewById(R.id.adaper_btn_add_item);
            name.setText(item.getNameFullCn());
            barCode.setText("商品条码：" + item.getBarcode());
            code.setText("商品编码：" + item.getCode());
            price.setText(item.getPrice());
            // Only the first avatar URL is loaded, using the shared Glide request options; an
            // empty list shows the no-item drawable instead, which also replaces any image left
            // over from a recycled row.
            ArrayList<String> avatar = item.getAvatar();
            if(avatar.size() > 0){
                Glide.with(mContext).load(avatar.get(0)).apply(GlideRequestOptions.getInstance().normalRequestOption()).into(img);
            }else{
                img.setImageDrawable(mContext.getDrawable(R.drawable.b2b_no_item));
            }
            // Set again on each bind, so the button always adds the product the row shows now.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.add(item);
                    }
                }
            });
        }
    }

    /**
     * detail receives the code from a row tap, add receives the product from the add button, and
     * showMore is a request for the next page.
     */
    public interface OnButtonClickListener {
        void detail(String code);
        void add(Product product);
        void showMore();
    }
}

/*
 * Shows a list of categories as text rows and marks one as selected by swapping its background.
 * The host fills the list with setData, hears taps through OnCate3ItemClickListener and calls
 * setSelected to move the highlight. The selected flag lives on each Category object, and
 * onBindViewHolder reads that flag to pick the drawable.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Category;

import java.util.ArrayList;

public class Categroy3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns zero before any data is set; setData replaces this
     * reference rather than copying the list.
     */
    private ArrayList<Category> data = new ArrayList<>();

    private Context mContext;

    private OnCate3ItemClickListener onItemClickListener;

    public Categroy3Adapter(Context context) {
        this.mContext = context;
    }

    public OnCate3ItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnCate3ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<Category> getData(){
       return data;
    }

    /**
     * Does not notify the adapter, so rows refresh only on a later notify, such as the one in
     * setSelected.
     */
    public void setData(ArrayList<Category> data){
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof Categroy3){
                final Category item = this.data.get(position);
                ((Categroy3) holder).bind(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onItemClickListener != null){
                           // The position is the one captured when the row was bound, while the
                           // selected flag is read at the moment of the tap.
                           onItemClickListener.onItemClick(item.getCode(),position,item.getSelected());
                        }
                    }
                });
                // Both branches set a background, so a recycled row never keeps the highlight of
                // the item it showed before.
                if(item.getSelected()){
                    holder.itemView.setBackground(mContext.getDrawable(R.drawable.b2b_background_red_2));
                }else{
                    holder.itemView.setBackground(mContext.getDrawable(R.drawable.b2b_background_red));
                }
            }
    }

    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View renderView = LayoutInflater.from(mContext).inflate(R.layout.adapter_b2b_categroy_3,parent,false);
        return new Categroy3(renderView);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    class Categroy3 extends RecyclerView.ViewHolder{
        public Categroy3(View view){
            super(view);
        }

        public void bind(Category category){
            TextView view = itemView.findViewById(R.id.adapter_b2b_categroy_name_3);
            view.setText(category.getName());
        }
    }

    public interface OnCate3ItemClickListener {
        void onItemClick(String code,int position,Boolean isSelected);
    }

    /**
     * Clears every flag before setting index p, so at most one item stays selected; with p = 2 in
     * a five-item list, only item 2 ends up selected and the whole list redraws. An out-of-range p
     * throws after the flags have already been cleared.
     */
    public void setSelected(int p){
        for(Category c:data){
            c.setSelected(false);
        }
        this.data.get(p).setSelected(true);
        this.notifyDataSetChanged();
    }
}

/*
 * Lists CateBo entries and handles taps by level. Tapping a level 5 entry makes it the only
 * checked one and redraws the list, while tapping an entry of any other level goes to
 * mItemClickListener. A checked level 5 row shows a confirm view and a highlighted background, and
 * tapping that view reports the entry through onConfirmClick. The myChecked flags are stored on
 * the CateBo objects in data, so the selection is shared with the caller's list.
 */
package com.evlerex.mobile.md.adapter.cate

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.config.CateBo

class CateDetailAdapter(val context: Context, var data:ArrayList<CateBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the caller after construction. While it is null, taps on rows that are not level 5
     * and taps on confirm do nothing.
     */
    var mItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.md_adapter_cate_detail, null)
        return ItemInfoViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.md_item_cate).text = data[position].cateName
            findViewById<ConstraintLayout>(R.id.md_adapter_cate_layout).setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    // level 5 entries are selected in place, other levels go to the listener
                    if (data[position].level == 5) {
                        // Every flag is cleared before one is set, so at most one entry stays
                        // checked. For example, if A is checked and level 5 entry B is tapped, A
                        // is cleared and B is set.
                        for (item in data) {
                            item.myChecked = false
                        }

                        data[position].myChecked = true
                        // A full refresh is needed because both the old and the new checked rows
                        // have to rebind to update their confirm visibility and background.
                        notifyDataSetChanged()
                    } else {
                        mItemClickListener?.onItemClick(view, data[position], position)
                    }
                }
            })

            findViewById<TextView>(R.id.md_adapter_cate_detail_confirm).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener?.onConfirmClick(data[position])
                }
            })

            // Both branches set visibility and background, so a recycled view shows only the state
            // of its current entry.
            if(data[position].level == 5 && data[position].myChecked){
                findViewById<TextView>(R.id.md_adapter_cate_detail_confirm).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.md_adapter_cate_detail_layout).background = context.getDrawable(R.drawable.md_rectangle_b_blue)
            } else {
                findViewById<TextView>(R.id.md_adapter_cate_detail_confirm).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.md_adapter_cate_detail_layout).background = context.getDrawable(R.color.md_transparent)
            }
        }
    }

    /**
     * onItemClick receives taps on rows whose level is not 5. onConfirmClick receives the confirm
     * tap, which can only happen on the checked level 5 row because the confirm view is hidden on
     * all others.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, cate: CateBo, position: Int)

        fun onConfirmClick(cate: CateBo)
    }

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Lists CateBo categories and keeps at most one of them selected. Each tap first reports the entry
 * to mItemClickListener, then clears myChecked on every item, sets it on the tapped one and
 * redraws the list. A checked row shows its indicator layout and blue text, and every other row
 * hides the indicator and uses dark text. The selection is stored on the CateBo objects, so it is
 * shared with whoever holds data.
 */
package com.evlerex.mobile.md.adapter.cate

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.config.CateBo

class CateHeadAdapter(val context: Context, var data:ArrayList<CateBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional. When it is null, a tap still moves the selection but nothing is reported.
     */
    var mItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.md_adapter_cate_head, null)
        return ItemInfoViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.md_item_cate).text = data[position].cateName
            findViewById<ConstraintLayout>(R.id.md_adapter_cate_layout).setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    // The listener runs before myChecked is updated, so inside onItemClick the
                    // previously selected entry is still flagged and the tapped one is not yet
                    // flagged.
                    mItemClickListener?.onItemClick(view, data[position], position)

                    for (item in data) {
                        item.myChecked = false
                    }

                    data[position].myChecked = true
                    // Redrawing every row lets the previously selected row hide its indicator and
                    // reset its text colour.
                    notifyDataSetChanged()
                }
            })

            // Both branches set visibility and text colour, so a recycled view never keeps the
            // look of the entry it showed before.
            if(data[position].myChecked){
                findViewById<LinearLayout>(R.id.md_adapter_cate_head_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.md_item_cate).setTextColor(Color.parseColor("#4680C9"))
            } else {
                findViewById<LinearLayout>(R.id.md_adapter_cate_head_layout).visibility = View.GONE
                findViewById<TextView>(R.id.md_item_cate).setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, parentCate: CateBo, position: Int)
    }

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows one button per entry in data.buttons and styles each by its selected flag: blue border and
 * text when selected, grey otherwise. A click on an unselected button first reports that entry to
 * mOnFromCallBack, then clears every selected flag, marks the clicked entry and redraws the whole
 * list, so after a click only that entry is selected. Clicking the already selected button does
 * nothing.
 */
package com.evlerex.mobile.md.adapter.item

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemButtonListBo

class NewItemFormButtonAdapter(val context: Context, var data: NewItemButtonListBo) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional listener; when null, clicks still move the selection but nobody is told.
     */
    var mOnFromCallBack: OnFromCallBack? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = View.inflate(context, R.layout.md_adapter_new_item_button_more_button, null)
        return ItemButtonViewHolder(view)
    }

    override fun getItemCount(): Int {

        // The count is read from data.buttons on each call, so a caller that reassigns data or
        // changes its list must refresh the adapter itself.
        return data.buttons.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).text = data.buttons[position].valueMean


        // The tag carries the entry's fieldValue on the button view itself.
        holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).tag = data.buttons[position].fieldValue
        holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).setOnClickListener {
            // The position captured here is the one from bind time, which stays correct because
            // every change redraws all rows.
            if (!data.buttons[position].selected) {
                // The callback runs before the flags change, so during onButtonClick the old entry
                // is still marked. For example, with A selected and B not, clicking B calls
                // onButtonClick(B, 1) while A.selected is still true.
                mOnFromCallBack?.onButtonClick(data.buttons[position], position)
                for (bo in data.buttons) {
                    bo.selected = false
                }
                data.buttons[position].selected = true
                // A full refresh rebinds every row, so the previously selected button also turns
                // grey.
                this.notifyDataSetChanged()

            }
        }

        // Style is set on every bind in both branches, so a recycled view never keeps the look of
        // its former row.
        if (data.buttons[position].selected) {
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).background = context.getDrawable(R.drawable.md_rectangle_b_blue_s_blue)
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).setTextColor(Color.parseColor("#2A68B2"))
        } else {
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).background = context.getDrawable(R.drawable.md_rectangle_b_grey)
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).setTextColor(Color.parseColor("#333333"))

        }


    }

    class ItemButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface OnFromCallBack {
        fun onButtonClick(button: NewItemButtonBo, position: Int)

    }
}

/*
 * Lists FieldBo entries as text rows showing each entry's valueMean and reports a tapped row to
 * mItemClickListener with the row view, the entry and its position. addData appends more entries
 * to the held list and redraws everything.
 */
package com.evlerex.mobile.md.adapter.item

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.FieldBo

class NewItemSearchAdapter(val context: Context, var data: ArrayList<FieldBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mItemClickListener: OnItemClickListener? = null

    fun addData(addData: ArrayList<FieldBo>) {
        // Appends to the list object held in data, which is the caller's list unless data was
        // reassigned, so the caller sees the new entries too.
        data.addAll(addData)
        this.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=View.inflate(context,R.layout.md_adapter_new_item_search,null)
        return ItemInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_new_item_search_text).text = data[position].valueMean
        holder.itemView.setOnClickListener {

            // Uses the position from bind time; with no listener set the tap is ignored.
            mItemClickListener?.onItemClick(it,data[position],position)
        }

    }

    interface OnItemClickListener {
        fun onItemClick(view: View,field :FieldBo,position:Int)

    }


    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Lists key/value property pairs in a plain RecyclerView, one row per PropertyBo. A null list
 * shows no rows, and a missing key or value is shown as an empty string.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.PropertyBo

class ItemInfoAdapter(val context: Context,var data:ArrayList<PropertyBo>?):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view:View = View.inflate(context, R.layout.md_adapter_item_info_2,null)
        return ItemInfoViewHolder(view)
    }

    /**
     * A null list counts as zero rows, so no row is bound while data is null.
     */
    override fun getItemCount(): Int {
        return if(data == null)
                0
            else
                data!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe calls and the "" fallback cover a null item or a null key instead of throwing.
        holder.itemView.findViewById<TextView>(R.id.md_item_info_key).text = data?.get(position)?.key ?:""
        holder.itemView.findViewById<TextView>(R.id.md_item_info_value).text = data?.get(position)?.value ?:""

    }

    /**
     * The holder keeps no view references, so the text views are looked up again on every bind.
     */
    class ItemInfoViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}

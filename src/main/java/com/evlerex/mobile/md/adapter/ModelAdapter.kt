/*
 * Shows a list of ModelInfo entries in a RecyclerView, one image and name per row. A click on a
 * row passes that entry's name, permission and path to mOnModelAdapterListener. A null data list
 * is shown as an empty list.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ModelInfo

class ModelAdapter(val context: Context, var data: ArrayList<ModelInfo>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnModelAdapterListener: OnModelAdapterListener? = null

    interface OnModelAdapterListener {
        fun onItemClick(name: String, permission: String, path: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated without a parent, so layout_* attributes on the layout's root are
        // not applied.
        val view = View.inflate(context, R.layout.md_adapter_model, null)
        return ItemInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This relies on data being non-null, which holds while getItemCount reports rows, since a
        // null list gives zero rows.
        val info = data?.get(position)!!
        val model_image = holder.itemView.findViewById<ImageView>(R.id.md_model_image)
        model_image.setImageResource(info.modelImage)
        val model_name = holder.itemView.findViewById<TextView>(R.id.md_model_name)
        model_name.text = info.modelName
        // The listener is read at click time, so setting mOnModelAdapterListener after binding
        // still takes effect. The info used is the one captured at this bind.
        holder.itemView.setOnClickListener {
            mOnModelAdapterListener?.onItemClick(info.modelName, info.modelPermission, info.path)
        }
    }


    class ItemInfoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    }
}

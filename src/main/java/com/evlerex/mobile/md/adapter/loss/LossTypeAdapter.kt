/*
 * Shows FieldStatusBo entries as single-choice labels: each TextView shows valueMean and carries
 * fieldValue as its tag, so the listener can read the value from the view it receives. A tap
 * rewrites the status fields of the shared data list through selectItem, redraws every row, then
 * calls mItemClickListener with the view and position.
 */
package com.evlerex.mobile.md.adapter.loss

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.FieldStatusBo

import java.util.ArrayList

class LossTypeAdapter(val context: Context, var data: ArrayList<FieldStatusBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mItemClickListener: OnItemClickListener? = null

    class LossTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    //得到要展示的布局，并生成holder返回
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.md_adapter_loss_type, null)
        return LossTypeViewHolder(view)
    }

    //得到要生成holder的数量
    override fun getItemCount(): Int = data.size

    //将holder和数据绑定
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).text = data[position].valueMean
        // The tag is reset on every bind, so a recycled view holds the fieldValue of its current
        // row.
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).tag = data[position].fieldValue

        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setOnClickListener {
            selectItem(position)
            // The whole list is redrawn because the previously selected row, wherever it is, must
            // switch back to the unselected style.
            notifyDataSetChanged()
            mItemClickListener?.onItemClick(holder.itemView.findViewById<TextView>(R.id.md_loss_type), position)
        }

        // Only status "0" counts as unselected; any other value shows the selected drawable and
        // white text.
        if (data[position].status == "0"){
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle3)
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_blue_01))
        }else{
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle_b_blue_r_50)
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_white))
        }
    }

    private fun selectItem(position: Int) {
        for (t in data) {
            t.status = "0"
        }
        data[position].status = "1"
    }


    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}

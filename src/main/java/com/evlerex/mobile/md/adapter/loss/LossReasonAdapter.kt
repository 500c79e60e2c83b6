/*
 * Shows StringStatusBo entries as tappable labels with single selection: onBindViewHolder puts
 * each entry's str in the md_loss_type TextView and styles it by status. A tap calls selectItem,
 * redraws the list, then passes the view and position to mItemClickListener. The selection lives
 * only in the status fields of the shared data list, so the caller reads it there.
 */
package com.evlerex.mobile.md.adapter.loss

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.StringStatusBo

import java.util.ArrayList

class LossReasonAdapter(val context: Context, var data: ArrayList<StringStatusBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional; when null a tap still updates the selection and redraws, but notifies no one.
     */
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
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).text = data[position].str

        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setOnClickListener {
            selectItem(position)
            notifyDataSetChanged()
            Thread.sleep(500)
            mItemClickListener?.onItemClick(holder.itemView.findViewById<TextView>(R.id.md_loss_type), position)
        }

        // Status "0" gets the unselected drawable and blue text; any other value, including "1"
        // from selectItem, gets the selected style.
        if (data[position].status == "0"){
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle3)
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_blue_01))
        }else{
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle_b_blue_r_50)
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_white))
        }
    }

    /**
     * Clears every entry to "0", then marks position as "1", so at most one is selected; e.g.
     * three items tapped at 1 become "0","1","0".
     */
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

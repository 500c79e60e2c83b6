/*
 * Lists FieldBo entries as tappable labels showing valueMean, with one row per element of data. A
 * tap on a label passes that label and the row's bound position to mItemClickListener. A touch
 * listener on the row switches the label to a pressed background with blue text when pressed, and
 * restores the blue rounded background with white text on release.
 */
package com.evlerex.mobile.md.adapter.replenish

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.FieldBo

class ReplenishReasonAdapter(val context: Context, var data: ArrayList<FieldBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mItemClickListener: OnItemClickListener? = null

    /**
     * The row count follows data directly, so a caller that changes the list must notify the
     * adapter itself.
     */
    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = View.inflate(context, R.layout.md_adapter_loss_type, null)
        return ReplenishReasonViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The click listener is rebuilt on each bind, and position is captured at bind time, so
        // the callback reports the index the row had when it was last bound.
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).text = data[position].valueMean
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mItemClickListener != null) {
                    mItemClickListener?.onItemClick(holder.itemView.findViewById<TextView>(R.id.md_loss_type), position)
                }
            }
        })
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only press and release are handled: the listener returns true to consume the
                // release and false for everything else, including the press.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle3)
                        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_blue_01))
                    }
                    MotionEvent.ACTION_UP -> {
                        holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle_b_blue_r_50)
                        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_white))
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * The holder adds nothing, so each bind looks the label up by id from itemView.
     */
    class ReplenishReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    public interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}

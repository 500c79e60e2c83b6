/*
 * Shows a selectable list of shops with their code and name, alternates the row background by
 * position, and reports a tapped shop to the registered OnButtonClickListener. Selection works
 * through a touch listener rather than a click listener: touch down paints a pressed color, and
 * lifting the finger restores the row color and fires the callback.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.ShopInfo

class SelectShopAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: ArrayList<ShopInfo>? = null
    /**
     * Optional; when it is null, taps still change the row colors but report nothing.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.xd_adapter_select_shop, null)
        return ShopViewHolder(view)
    }

    override fun getItemCount(): Int = data?.size ?: 0


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data?.get(position)
        holder.itemView.findViewById<TextView>(R.id.xd_shop_code).text = item?.code
        holder.itemView.findViewById<TextView>(R.id.xd_shop_name).text = item?.name
        // The tag shows only for shops with a non-blank enter time; a null item or a null time
        // counts as blank and hides the tag.
        if (item?.enterTime.isNullOrBlank().not()) {
            holder.itemView.findViewById<TextView>(R.id.xd_shop_tag).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.xd_shop_tag).visibility = View.GONE
        }
        // Even positions get one background and odd positions get the other, so position 3 gets
        // the second color; the same test restores the color after a touch.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#EAF3FF"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only ACTION_UP consumes the event and reports the shop. ACTION_DOWN and
                // ACTION_CANCEL fall through to return false, and a cancelled gesture just
                // restores the color without a callback.
                when (event.action) {
                    MotionEvent.ACTION_CANCEL -> {
                        if (position % 2 == 0) {
                            holder.itemView.setBackgroundColor(Color.parseColor("#EAF3FF"))
                        } else {
                            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                        }
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        if (position % 2 == 0) {
                            holder.itemView.setBackgroundColor(Color.parseColor("#EAF3FF"))
                        } else {
                            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                        }
                        mOnButtonClickListener?.onItemClick(item!!)
                        return true
                    }
                    MotionEvent.ACTION_DOWN -> {
                        holder.itemView.setBackgroundColor(Color.parseColor("#F6F6F6"))
                    }
                }
                return false
            }
        })
    }

    class ShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnButtonClickListener {
        fun onItemClick(shop: ShopInfo)
    }

}

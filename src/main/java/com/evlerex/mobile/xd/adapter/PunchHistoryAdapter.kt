/*
 * Fills a RecyclerView list of visit history from a list of ShopInfo, with one row per entry
 * showing the shop name and its short enter and exit times. Rows refresh only when the caller
 * assigns data and notifies the adapter.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.ShopInfo

class PunchHistoryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: ArrayList<ShopInfo>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.xd_adapter_punch_history, null)
        return ShopViewHolder(view)
    }

    /**
     * A null list yields zero rows, so onBindViewHolder is not asked for any position.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data?.get(position)
        holder.itemView.findViewById<TextView>(R.id.xd_shop_name).text = item?.name
        holder.itemView.findViewById<TextView>(R.id.xd_history_enter_time).text = item?.shortEnterTime
        holder.itemView.findViewById<TextView>(R.id.xd_history_exit_time).text = item?.shortExitTime
    }

    class ShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

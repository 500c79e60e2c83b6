/*
 * Binds each Record in data to an inflated row: name and template, start time, and a status text.
 * Row taps go to listener.onOpen, share taps to listener.onShare, and nothing happens while
 * listener is null. The owner swaps data and calls notifyDataSetChanged itself. Status "1" reads
 * 已完成, and any other value, null included, reads 进行中.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.Record

/**
 * The user's inspections: store and template, start time, state; a tap opens one, 分享 shares it.
 */
class RecordAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data = ArrayList<Record>()
    var listener: OnRecordClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View.inflate(context, R.layout.xd_adapter_record, null)) {}

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = data[position]
        holder.itemView.findViewById<TextView>(R.id.xd_record_name).text = "${record.objectName} ${record.templateName}"
        holder.itemView.findViewById<TextView>(R.id.xd_record_time).text = record.startTime
        holder.itemView.findViewById<TextView>(R.id.xd_record_status).text = if (record.status == "1") "已完成" else "进行中"
        // Click listeners are set again on every bind, so a recycled row always reports the record
        // it now shows.
        holder.itemView.setOnClickListener { listener?.onOpen(record) }
        holder.itemView.findViewById<View>(R.id.xd_record_share).setOnClickListener { listener?.onShare(record) }
    }

    interface OnRecordClickListener {
        fun onOpen(record: Record)
        fun onShare(record: Record)
    }
}

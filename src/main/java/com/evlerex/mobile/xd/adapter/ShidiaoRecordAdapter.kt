/*
 * Binds each survey record into a row: a line with the store's name, address and date, one line
 * per item with its name, spec, price and market price, and a photo strip. Each picture of each
 * item is fetched on its own with OkGo, tagged with the row's holder, and added to the strip when
 * it arrives.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.ShidiaoPhotoPreview
import com.evlerex.mobile.xd.model.ShidiaoRecord
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback

import okhttp3.Call
import okhttp3.Response

/**
 * Market survey records: the surveyed store and day, its items with our and the market's price,
 * and their photos.
 */
class ShidiaoRecordAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data = ArrayList<ShidiaoRecord>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View.inflate(context, R.layout.xd_adapter_shidiao_record, null)) {}

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = data[position]
        // A null address prints as an empty gap; the record's other fields print as they are.
        holder.itemView.findViewById<TextView>(R.id.xd_shidiao_record_store).text =
                "${record.storName} ${record.storAddress ?: ""} ${record.createDate}"
        // With no items, the text is set to null and the view shows nothing.
        holder.itemView.findViewById<TextView>(R.id.xd_shidiao_record_items).text = record.items?.joinToString("\n") {
            "${it.itemName} ${it.spec} 售价 ${it.price} 市场价 ${it.marketPrice}"
        }
        val photos = holder.itemView.findViewById<ShidiaoPhotoPreview>(R.id.xd_shidiao_record_photos)
        // A recycled holder may still have loads running for its previous record, so they are
        // cancelled before the strip is cleared. Otherwise another record's photos could land in
        // this row.
        OkGo.getInstance().cancelTag(holder)
        photos.clear()
        // Items without pictures add nothing, so every picture ends up in one flat list.
        record.items?.flatMap { it.pictures ?: listOf() }?.forEach {
            OkGo.get<Bitmap>(it.pictureUrl).tag(holder).execute(object : BitmapCallback() {
                override fun onSuccess(bitmap: Bitmap?, call: Call?, response: Response?) {
                    // A load that yields no bitmap is skipped.
                    if (bitmap != null) photos.addPhotoPreview(bitmap)
                }
            })
        }
    }
}

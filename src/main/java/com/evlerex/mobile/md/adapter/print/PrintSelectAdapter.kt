/*
 * Shows a list of printers, each a map with "DeviceName" and "BDAddress" entries, as RecyclerView
 * rows; tapping a row passes that row's "BDAddress" value to mPrintSelectAdapterListener.
 */
package com.evlerex.mobile.md.adapter.print

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R

class PrintSelectAdapter : RecyclerView.Adapter<PrintSelectAdapter.SelectPrinterViewHolder>() {

    /**
     * While this is null, getItemCount reports zero rows, which keeps onBindViewHolder and its
     * non-null assertion from being asked for any row.
     */
    var data: ArrayList<Map<String, String>>? = null
    var mPrintSelectAdapterListener: PrintSelectAdapterListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectPrinterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.md_adapter_select_printer, parent, false)
        return SelectPrinterViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectPrinterViewHolder, position: Int) {
        holder.bind(data!![position], position, mPrintSelectAdapterListener)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }


    class SelectPrinterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Map<String, String>, position: Int, mPrintSelectAdapterListener: PrintSelectAdapterListener?) {
            itemView.findViewById<TextView>(R.id.md_select_printer_device_name).text = item["DeviceName"] ?: ""
            itemView.findViewById<TextView>(R.id.md_select_printer_db_address).text = item["BDAddress"] ?: ""
            // A missing "BDAddress" key gives an empty string, so the listener is still called
            // with a non-null value.
            itemView.setOnClickListener {
                mPrintSelectAdapterListener?.onSelect(item["BDAddress"] ?: "")
            }
        }
    }

    interface PrintSelectAdapterListener {
        fun onSelect(bTAddress: String)
    }
}

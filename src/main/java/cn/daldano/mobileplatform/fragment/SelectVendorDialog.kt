/*
 * Shows a product's vendors in a list dialog and passes the picked vendor code out through a
 * listener. The caller fills vendors and mOnItemClickListener before the dialog builds its view;
 * the adapter reports a tap, the dialog closes, and then the listener is told.
 */
package cn.daldano.mobileplatform.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.FastActivity
import cn.daldano.mobileplatform.adapter.b2b.SelectVendorAdapter
import cn.daldano.mobileplatform.model.b2b.Product

import com.evlerex.mobile.common.fragment.CommonDialog

/**
 * 选择供应商: lists the vendors of a product; a tap closes the dialog and reports the vendor code.
 */
class SelectVendorDialog : CommonDialog() {
    var vendors: ArrayList<Product.Vendor> = ArrayList()
    var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(vendCode: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_b2b_select_vendor, container, false)
        val adapter = SelectVendorAdapter()
        // The adapter takes the list object as it stands now, so a later reassignment of vendors
        // does not reach it.
        adapter.data = vendors
        // Null when the host activity is not a FastActivity.
        adapter.activity = activity as? FastActivity
        adapter.setmOnItemClickListener { vendCode ->
            dismiss()
            // With no listener set, the dialog still closes but nothing is reported.
            mOnItemClickListener?.onItemClick(vendCode)
        }
        val list = view.findViewById<RecyclerView>(R.id.select_vendor_recycler_view)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        // Cancel closes without reporting a vendor.
        view.findViewById<View>(R.id.select_vendor_cancel).setOnClickListener { dismiss() }
        return view
    }
}

/*
 * Handles a tap on a history row by loading that record into the receive dialog's form. It stores
 * the record in the dialog's history field and copies its values into the edit boxes. It then
 * swaps the history panel for the form and footer and selects the matching storage tag. Last, it
 * moves focus to the quantity field.
 */
package com.evlerex.mobile.md.dialog.detail

import android.widget.EditText
import android.widget.ScrollView
import android.view.View
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.zhy.view.flowlayout.TagFlowLayout
import kotlin.concurrent.thread

class ChildClickListener(private val detailDialog: ReceiveDetailDialog) :
    GroupedRecyclerViewAdapter.OnChildClickListener {
    override fun onChildClick(
        adapter: GroupedRecyclerViewAdapter?,
        holder: BaseViewHolder?,
        groupPosition: Int,//主位置
        childPosition: Int//次位置
    ) {
        // childPosition indexes item.history directly and groupPosition is ignored. An
        // out-of-range index throws. A null history list leaves history null, so every safe call
        // below passes null text.
        detailDialog.history = detailDialog.item.history?.get(childPosition)
        detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(detailDialog.history?.odd)
        detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(detailDialog.history?.pcs)
        detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(detailDialog.history?.qty)
        detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_free_qty).setText(detailDialog.history?.freeQty)
        // Show the form, footer and scroll view and hide the history panel, switching the dialog
        // from its history list back to editing.
        detailDialog.mView.findViewById<View>(R.id.md_receive_pop_form).visibility = View.VISIBLE
        detailDialog.mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
        detailDialog.mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
        detailDialog.mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
        detailDialog.mView.findViewById<EditText>(R.id.md_receive_edit_price).setText(
            detailDialog.history?.price
        )
        detailDialog.mView.findViewById<EditText>(R.id.md_receive_edit_pihao).setText(
            detailDialog.history?.batchNo
        )
        detailDialog.mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setText(
            detailDialog.history?.yielddate
        )
        detailDialog.mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setText(
            detailDialog.history?.indate
        )
        // A linear search finds the first storage whose storageGroupName equals the record's, and
        // that index becomes the selected tag. For example, a match at index 2 selects the third
        // tag. With no match, the current selection is left as is.
        for (i in 0 until MdGlobalDefines.storages.size) {
            if (detailDialog.history?.storageGroupName == MdGlobalDefines.storages[i].storageGroupName) {
                detailDialog.mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).getAdapter()
                    .setSelectedList(i)
                break
            }
        }

        //控制光标键盘闪现
        thread {
            // The 300 ms sleep runs on a worker thread, so the UI thread is never blocked. If
            // activity is null when it wakes, nothing happens.
            Thread.sleep(300)
            detailDialog.activity?.runOnUiThread {
                detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
                detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }
}

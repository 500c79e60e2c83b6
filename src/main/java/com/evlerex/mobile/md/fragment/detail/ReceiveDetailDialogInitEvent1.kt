/*
 * Handles a tap on a history row. The tapped entry becomes the dialog's current history, and its
 * fields are copied into the form. The history list is then swapped for the edit form, and the
 * matching storage tag is preselected. After a short delay, focus moves to the quantity field with
 * its text selected.
 */
package com.evlerex.mobile.md.fragment.detail

import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.zhy.view.flowlayout.TagFlowLayout
import kotlin.concurrent.thread

internal class ReceiveDetailDialogInitEvent1(private val dialog: ReceiveDetailDialog):GroupedRecyclerViewAdapter.OnChildClickListener{
    override fun onChildClick(
        adapter: GroupedRecyclerViewAdapter,
        holder: BaseViewHolder?,
        groupPosition: Int,
        childPosition: Int
    ) {
        // childPosition indexes straight into the item's history list; if that list is null,
        // history becomes null and every field below is set from null.
        dialog.history = dialog.item.history?.get(childPosition)  // 点击历史记录，指定history

        dialog.mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(dialog.history?.odd)//显示信息
        dialog.mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(dialog.history?.pcs)
        dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(dialog.history?.qty)
        dialog.mView.findViewById<EditText>(R.id.md_part_edit_free_qty).setText(dialog.history?.freeQty)
        // Show the form, footer and scroll area and hide the history panel, so the chosen record
        // is edited in place.
        dialog.mView.findViewById<View>(R.id.md_receive_pop_form).visibility = View.VISIBLE
        dialog.mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
        dialog.mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
        dialog.mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE

        dialog.mView.findViewById<EditText>(R.id.md_receive_edit_price).setText(dialog.history?.price)
        dialog.mView.findViewById<EditText>(R.id.md_receive_edit_pihao).setText(dialog.history?.batchNo)
        dialog.mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setText(dialog.history?.yielddate)
        dialog.mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setText(dialog.history?.indate)


        // A linear search by storageGroupName over GlobalDefines.storages selects the first
        // match's index, so a match at index 2 selects the third tag. No match leaves the tag
        // selection as it was.
        for (i in GlobalDefines.storages.indices) {
            if (dialog.history?.storageGroupName == GlobalDefines.storages[i].storageGroupName) {
                dialog.mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).adapter.setSelectedList(i)
                break
            }
        }

        // The 300 ms wait runs on a worker thread, and the focus change is posted to the UI
        // thread; it is skipped if the dialog has no activity.
        thread {
            Thread.sleep(300)
            dialog.activity?.runOnUiThread {
                dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty)
                    .requestFocus()// 进入EDIT 自动编辑QTY 自动选中内容
                dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }
}

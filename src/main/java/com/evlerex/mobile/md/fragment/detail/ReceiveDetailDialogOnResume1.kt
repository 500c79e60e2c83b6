/*
 * Sleeps 300 ms, then focuses the quantity field and selects its text on the UI thread.
 */
package com.evlerex.mobile.md.fragment.detail

import android.widget.EditText
import com.evlerex.mobile.md.R

internal class ReceiveDetailDialogOnResume1(private val dialog: ReceiveDetailDialog):()->Unit{
    override fun invoke() {
        // The sleep blocks the calling thread, because this helper starts no thread of its own.
        Thread.sleep(300)
        dialog.activity?.runOnUiThread {
            dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()// 进入EDIT 自动编辑QTY
            dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()//自动选中内容
        }
    }
}

/*
 * When invoked, this sleeps 300 ms on a new background thread. It then posts work to the UI thread
 * through the dialog's activity, which focuses the quantity field and selects all its text.
 */
package com.evlerex.mobile.md.dialog.detail

import android.widget.EditText
import com.evlerex.mobile.md.R
import kotlin.concurrent.thread

class CheckPermissionTask(private val detailDialog: ReceiveDetailDialog) : () -> Unit {
    override fun invoke() {
        // Focus the quantity field after a short delay
        thread {
            Thread.sleep(300)
            detailDialog.activity?.runOnUiThread {
                detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
                detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }
}

package com.evlerex.mobile.md.dialog.detail

import android.widget.EditText
import com.evlerex.mobile.md.R

/**
 * Must run on the UI thread; focuses the quantity field and selects its text so new input replaces
 * it.
 */
class ResumeFocusRunnable(private val task: ReceiveDetailResumeTask) : Runnable {
    override fun run() {
        task.detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
        task.detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
    }
}

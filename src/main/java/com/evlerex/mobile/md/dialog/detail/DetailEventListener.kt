/*
 * Moves focus through the receive form in response to detail-dialog key events. Entering pieces
 * moves focus to the odd field. Entering odd or quantity moves focus to whichever confirm button
 * is visible. Each move waits 300 ms on a new thread and is then posted to the UI thread, and it
 * is skipped when activity is null. Dismiss, date selection and quantity-change events are
 * accepted but ignored.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.evlerex.mobile.md.R
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread

class DetailEventListener(private val detailDialog: ReceiveDetailDialog) :
    DetailDialog.OnDetailDialogListener {
    override fun onDismiss() {
    }

    override fun onTimeSelect(date: Date) {
    }

    override fun onPcsEnter() {
        thread {
            Thread.sleep(300)
            detailDialog.activity?.runOnUiThread {
                detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_odd).requestFocus()
            }
        }
    }

    override fun onOddEnter() {
        thread {
            Thread.sleep(300)
            detailDialog.activity?.runOnUiThread {
                // The first confirm button takes priority when it is visible. If neither button is
                // visible, focus stays where it is.
                if (detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                    detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn)
                        .requestFocus()
                } else if (detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                    detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2)
                        .requestFocus()
                }
            }
        }
    }

    override fun onQtyChange(qty: BigDecimal) {
    }

    override fun onQtyEnter() {
        thread {
            Thread.sleep(300)
            detailDialog.activity?.runOnUiThread {
                if (detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                    detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn)
                        .requestFocus()
                } else if (detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                    detailDialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2)
                        .requestFocus()
                }
            }
        }
    }
}

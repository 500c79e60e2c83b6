/*
 * Shows a fixed prompt dialog. Its confirm button posts a ClockSuccessEvent on the default
 * EventBus and then dismisses, so subscribers to that event can react to the tap.
 */
package com.evlerex.mobile.xd.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.common.fragment.CommonDialog
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.event.ClockSuccessEvent

import org.greenrobot.eventbus.EventBus

class MessageDialog : CommonDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.xd_dialog_message, container, false)
        view.findViewById<TextView>(R.id.xd_dialog_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The event is posted before the dialog closes.
                EventBus.getDefault().post(ClockSuccessEvent())
                dialog.dismiss()
            }
        })
        // Title and message are fixed text, unlike in MessageDialog2, which lets the caller set
        // them.
        view.findViewById<TextView>(R.id.xd_dialog_title).text = "提示"
        view.findViewById<TextView>(R.id.xd_dialog_message).text = "打卡成功，开始巡店"
        return view
    }
}

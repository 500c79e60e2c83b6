/*
 * Shows the phone's paired Bluetooth devices as a list and passes the chosen device's address to a
 * listener, then closes itself. The list is built in onResume, not in onCreateView, so it is
 * rebuilt each time the dialog comes back to the foreground, including after the system Bluetooth
 * prompt. If Bluetooth is off, the system enable prompt is launched and the enableBTRequested flag
 * keeps it from being launched again until Bluetooth is on or the dialog is dismissed. The caller
 * must set myContext, and normally mSelectPrinterDialogListener, before the dialog resumes.
 */
package com.evlerex.mobile.md.dialog

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.print.PrintSelectAdapter

class SelectPrinterDialog : CommonDialogFocus() {
    var myBluetoothAdapter: BluetoothAdapter? = null
    var adapter: PrintSelectAdapter? = null
    private var enableBTRequested = false
    var mSelectPrinterDialogListener :SelectPrinterDialogListener? = null
    interface SelectPrinterDialogListener{
        fun onSelected (bTAddress :String)
    }

    /**
     * Used only for the list's layout manager, so it must be assigned before a resume that finds
     * Bluetooth on with paired devices, or lateinit access throws.
     */
    lateinit var myContext: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_select_printer, container, false)

        view.findViewById<ImageView>(R.id.md_dialog_close).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.md_dialog_cancle).setOnClickListener {
            dialog.dismiss()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Stays empty when the device has no Bluetooth adapter; in that case the dialog shows only
        // its close and cancel controls.
        val printerList = ArrayList<Map<String, String>>()
        // Set up the BT adapter:
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // check if bluetooth is supported:
        if (myBluetoothAdapter != null) {
            // is bluetooth enabled:
            if (!myBluetoothAdapter!!.isEnabled) {
                val enableBTIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // When Bluetooth is off, the system enable prompt is shown once and no list is built;
                // the list is filled on the next onResume after the user returns from that prompt.
                if (!enableBTRequested) {
                    enableBTRequested = true
                    // No onActivityResult override uses request code 2, so the user's answer is
                    // only seen through the next onResume.
                    startActivityForResult(enableBTIntent, 2)
                }
            } else {
                // Cleared here so that if Bluetooth is turned off again later, the next resume may
                // prompt once more.
                enableBTRequested = false
                val pairedDeviceList = myBluetoothAdapter!!.bondedDevices
                // With no paired devices the RecyclerView keeps its current adapter, which is none
                // on a first showing.
                if (pairedDeviceList.isNotEmpty()) {
                    val iterator = pairedDeviceList.iterator()
                    while (iterator.hasNext()) {
                        val obj = iterator.next()
                        // Each paired device becomes one map holding its name and hardware
                        // address.
                        val m = HashMap<String, String>()
                        m["DeviceName"] = obj.name
                        m["BDAddress"] = obj.address
                        printerList.add(m)
                    }
                    // A fresh adapter on every resume makes the list match the bonded set at that
                    // moment, for example after the user paired a printer in system settings.
                    adapter = PrintSelectAdapter()
                    adapter!!.mPrintSelectAdapterListener = (object :PrintSelectAdapter.PrintSelectAdapterListener{
                        override fun onSelect(bTAddress: String) {
                            // The listener is called before dismiss, with the address taken from
                            // the tapped row.
                            mSelectPrinterDialogListener?.onSelected(bTAddress)
                            dismiss()
                        }
                    })
                    adapter!!.data = printerList
                    view!!.findViewById<RecyclerView>(R.id.md_select_printer_list).layoutManager = LinearLayoutManager(myContext)
                    view!!.findViewById<RecyclerView>(R.id.md_select_printer_list).adapter = adapter
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Resetting here lets a later showing of the dialog ask to enable Bluetooth again.
        enableBTRequested = false
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        myBluetoothAdapter = null
        super.onDestroy()
    }
}

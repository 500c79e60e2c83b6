/*
 * Handles the local item lookup's outcome on the UI thread. On success it appends barcode, item
 * code and scan sequence as display properties and opens the detail dialog with the scanned code.
 * On failure it refocuses input, restarts scanning and shows the message as a warning.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo

import es.dmoral.toasty.Toasty

class GetItemResultCallback(
    private val action: GetItemAction,
    private val analysisRowCodeBo: AnalysisRowCodeBo?
) : Function3<String, String?, ItemBoV2?, Unit> {

    override fun invoke(status: String, message: String?, itemBoV2: ItemBoV2?) {
        action.activity.runOnUiThread(object : Runnable {
            override fun run() {
                // Statuses other than SUCCESS and FAIL do nothing.
                when (status) {
                    "SUCCESS" -> {
                        // A SUCCESS result must carry an item; a null here throws.
                        itemBoV2!!
                        // The three properties are added to the item's existing list, after
                        // whatever it already holds.
                        itemBoV2.properties.add(PropertyBo("商品条码", itemBoV2.barCode))
                        itemBoV2.properties.add(PropertyBo("商品编码", itemBoV2.itemCode))
                        itemBoV2.properties.add(PropertyBo("扫描序号", itemBoV2.scanSeq))
                        action.activity.showDetailDialog(itemBoV2, analysisRowCodeBo)
                    }
                    "FAIL" -> {
                        action.activity.requestFocuse()
                        action.activity.startScan()
                        Toasty.warning(action.activity, message ?: "", Toasty.LENGTH_LONG).show()
                    }
                }
            }

        })
    }
}

/*
 * Looks up a scanned code's item in local check storage for the current tack and batch, handing
 * the result to GetItemResultCallback.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo

class GetItemAction(
    val activity : MdCheckV2DetailActivity
) : Function1<AnalysisRowCodeBo, Unit> {

    override fun invoke(analysisRowCodeBo: AnalysisRowCodeBo) {
        // Nothing runs if either service is null; tackId and localOperBatchId must be set or the
        // !! throws.
        GlobalDefines.tzService?.rfCheckService?.getLocalItem(
            activity.tackId!!,
            activity.localOperBatchId!!,
            analysisRowCodeBo.code,
            GetItemResultCallback(this, analysisRowCodeBo)
        )
    }
}

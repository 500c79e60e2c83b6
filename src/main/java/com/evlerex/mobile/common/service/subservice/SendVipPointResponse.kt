/*
 * Handles the reply to a member point request for one cart. A success code stores the returned
 * point through service.setCurrentPoint and in the shared point reference, and every outcome ends
 * with successCallback receiving point.element.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import kotlin.jvm.internal.Ref

class SendVipPointResponse(
    private val service: CommitService,
    private val cartId: String,
    private val point: Ref.ObjectRef<String>,
    private val successCallback: (point: String) -> Unit,
    context: Context
) : ApiServiceResponse<BLResponse<String>>(context) {
    override fun success(data: BLResponse<String>) {
        if (data.resCode == "00100000") {
            // obj is asserted non-null here; the new value goes both to the cart and to the
            // caller's reference.
            data.obj!!.also {
                service.setCurrentPoint(cartId, it)
                point.element = it
            }
        }
        successCallback(point.element)
    }

    /**
     * A failure leaves point untouched, so the callback gets whatever the caller put in it.
     */
    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        successCallback(point.element)
    }
}

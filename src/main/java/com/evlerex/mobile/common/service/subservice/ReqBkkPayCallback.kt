/*
 * Handles the OkGo string reply to a Bkk card payment request. A retCode of "00" updates the
 * payment row for payId with amounts converted from the reply, then passes the recalculated cart
 * header to successCallback. Every other outcome reaches failCallback with a message.
 */
package com.evlerex.mobile.common.service.subservice

import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.send.PayInfo

import java.math.BigDecimal

class ReqBkkPayCallback(
        private val payService: PayService,
        private val pay: PayBo,
        private val requestStance: String,
        private val payId: String,
        private val successCallback: (realAmount: String, tranId: String, newCartDb: PosCartH) -> Unit,
        private val posCartH: PosCartH,
        private val failCallback: (msg: String) -> Unit
): StringCallback() {

    override fun onSuccess(response: Response<String>?) {
        if (response != null) {
            val body = JSONObject.parseObject(response.body())
            if (body.get("retCode") == "00") {
                val amt = body["transAmt"].toString()
                val bal = body["balanceAmt"].toString()
                val cardNo = body["cardNo"].toString()
                val payInfo = PayInfo()
                payInfo.applyAmt = this.pay.amount
                // transAmt and balanceAmt arrive in hundredths and are divided by 100 with half-up
                // rounding, so "1250" becomes "12.50".
                payInfo.realAmt = BigDecimal(amt).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString()
                payInfo.balance = BigDecimal(bal).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString()
                // The transaction id is the requestStance given by the caller, not a value from
                // the reply. cardNo is stored as the account number, with no payer id.
                payInfo.tranId = this.requestStance
                this.payService.updatePayInfo(payId, payInfo, cardNo, null)
                this.successCallback.invoke(payInfo.realAmt, payInfo.tranId, this.payService.reCalculateCartH(this.posCartH.cartId))
            } else {
                this.failCallback.invoke(body["retMsg"].toString())
            }
        } else {
            this.failCallback.invoke("请求失败【${JSONObject.toJSONString(response)}】")
        }
    }

    override fun onError(response: Response<String>?) {
        this.failCallback.invoke("请求失败【${response?.body()}】")
    }

}

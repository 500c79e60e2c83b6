/*
 * Turns the gateway reply to a barcode payment request into one of four callbacks: success, still
 * paying, closeable error or failure. A SUCCESS result has its returnObject parsed with one model
 * for the "tfb" channel and another for any other channel, and both paths branch on the same
 * status values. On status "1" the payment row for payId is updated through PayService, and the
 * cart header is recalculated before successCallback receives it. Status "4" and a 408 failure
 * both go to payingCallback with payId, so the caller can follow the payment up.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.gateway.PosBarCodePayResponseV3
import com.evlerex.mobile.common.service.model.gateway.ResPosQueryBo
import com.evlerex.mobile.common.service.model.send.PayInfo

import kotlin.jvm.internal.Ref

class ReqBarcodePayCallback(
        private val payService: PayService,
        private val payingCallback: (data: String, payId: String) -> Unit,
        private val payId: String,
        private val payChannel: String,
        private val pay: PayBo,
        private val posCartH: PosCartH,
        private val successCallback: (realAmount: String, tranId: String, newCartDb: PosCartH) -> Unit,
        private val closeAbleCallback: (data: String) -> Unit,
        private val failCallback: (data: String) -> Unit,
        context: Context
): ApiServiceResponse<V3Response<String>>(context){

    override fun success(data: V3Response<String>) {
        this.payService.saveLog("http<-", "reqBarcodePay/gateway", JSON.toJSONString(data))
        // A result other than "SUCCESS" is not parsed; the whole response, serialized as JSON,
        // goes to closeAbleCallback.
        if(data.result == "SUCCESS") {
            //请求成功
            if(this.payChannel == "tfb") {
                //区分tfb渠道还是其它渠道
                val returnObj = JSON.parseObject(data.returnObject, PosBarCodePayResponseV3::class.java)
                // A null returnObj falls through to the else branch. Inside "1" it is known to be
                // non-null, which is why its fields are read without safe calls.
                when(returnObj?.status) {
                    "1" -> {
                        /*
                            当返回status=“1”的时候，表示交易成功。
                         */
                        val payInfo = PayInfo()
                        // applyAmt is the amount requested in pay, while realAmt takes the amount
                        // returned by the gateway.
                        payInfo.applyAmt = this.pay.amount
                        payInfo.realAmt = returnObj.amount
                        payInfo.shoreDiscAmt = returnObj.merchantDiscountAmount
                        payInfo.channelDiscAmt = returnObj.aliDiscountAmount
                        // Prefers tfbTranID; a null, empty or blank one falls back to tranID. The
                        // chosen id is also passed to successCallback.
                        payInfo.tranId = if(returnObj.tfbTranID.isNullOrBlank()) returnObj.tranID else returnObj.tfbTranID
                        payInfo.thirdTranId = returnObj.thirdTranID
                        payInfo.merchantNo = returnObj.payMerchantNo
                        payInfo.subMerchantNo = returnObj.paySubMerchantNo
                        // For a "payUpdate" confirmation, the other rows of the current pay type
                        // on this cart are removed first, leaving payId as the only row of that
                        // type.
                        if(this.pay.confirmType == "payUpdate") this.payService.deleteCartPay(
                                cartId = this.posCartH.cartId,
                                payTypeCode = GlobalDefines.payType.payTypeCode,
                                payId = this.payId)
                        // buyerUserID fills both accountNo and payUserId, and the cart is
                        // recalculated only after the delete and the update.
                        this.payService.updatePayInfo(payId= this.payId, payInfo = payInfo, accountNo = returnObj.buyerUserID, payUserId = returnObj.buyerUserID)
                        this.successCallback.invoke(returnObj.amount, payInfo.tranId, this.payService.reCalculateCartH(this.posCartH.cartId))
                    }
                    "4" -> this.payingCallback.invoke("支付中", payId) //now paying...
                    else -> this.closeAbleCallback.invoke("["+ returnObj?.status +"]["+(returnObj?.msg?:"支付失败")+"]")
                }

            } else {
                val returnObj = JSON.parseObject(data.returnObject, ResPosQueryBo::class.java)
                when(returnObj?.status) {
                    "1" -> {
                        /*
                            当返回status=“1”的时候，表示交易成功。
                         */
                        val payInfo = PayInfo()
                        // In this branch applyAmt and realAmt both come from payAmt, and each
                        // missing field becomes an empty string, not null.
                        payInfo.applyAmt = returnObj?.payAmt?:""
                        payInfo.realAmt = returnObj?.payAmt?:""
                        payInfo.channelDiscAmt = returnObj?.chlDiscountAmt?:""
                        payInfo.shoreDiscAmt = returnObj?.discountAmt?:""
                        payInfo.otherDiscAmt = returnObj?.resvDiscountAmt?:""
                        payInfo.tranId = returnObj?.tfbTransId?:""
                        payInfo.thirdTranId = returnObj?.thirdTransId?:""
                        payInfo.merchantNo = returnObj?.payMerchantNo?:""
                        payInfo.subMerchantNo = returnObj?.paySubMerchantNo?:""
                        // userid fills both accountNo and payUserId, as buyerUserID does in the
                        // tfb branch.
                        this.payService.updatePayInfo(this.payId, payInfo, returnObj?.userid, returnObj?.userid)
                        this.successCallback.invoke(returnObj?.payAmt?:"", payInfo.tranId, this.payService.reCalculateCartH(this.posCartH.cartId))

                    }
                    "4" -> {
                        // 支付中
                        this.payingCallback.invoke("支付中", payId)
                    }
                    else -> {
                        // returnObj is used with a null check here, like the other branches.
                        this.closeAbleCallback.invoke("["+ returnObj?.status +"]["+(returnObj?.msg?:"支付失败")+"]")
                    }
                }
            }
        }else {
            this.closeAbleCallback.invoke(JSON.toJSONString(data))
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        this.payService.saveLog("http<-", "reqBarcodePay/gateway", JSON.toJSONString(apiErrorModel))
        // 408 is the HTTP request timeout status; it is reported as still paying, not as a
        // failure.
        if(statusCode == 408) {
            this.payingCallback.invoke(JSON.toJSONString(apiErrorModel), payId)
        } else {
            this.failCallback.invoke(JSON.toJSONString(apiErrorModel))
        }
    }
}

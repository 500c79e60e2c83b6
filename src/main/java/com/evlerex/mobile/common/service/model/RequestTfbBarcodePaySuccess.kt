/*
 * Mutable data class of payment result fields, with equality and copy over every property.
 */
package com.evlerex.mobile.common.service.model

import com.alibaba.fastjson.annotation.JSONCreator
import java.math.BigDecimal

data class RequestTfbBarcodePaySuccess @JSONCreator constructor(
        var tranID: String = "",
        var amount: BigDecimal = BigDecimal.ZERO,
        var buyerLoginID: String = "",
        var status: String = "",
        var msg: String = "",
        var tranDate: String = "",
        var receiptAmount: String? = null,
        var invoiceAmount: String? = null,
        var buyerPayAmount: String = "",
        var merchantDiscountAmount: String? = null,
        var aliDiscountAmount: String? = null,
        var responseXML: String? = null,
        var tfbTranId: String? = null,
        var thirdTranId: String? = null,
        var payMerchantNo: String? = null,
        var paySubMerchantNo: String? = null
)

package com.evlerex.mobile.common.service.model

/**
 * Card payment answer of the TFB orderReq call.
 */
typealias ResTfbCardPay = RequestTfbCardPaySuccess

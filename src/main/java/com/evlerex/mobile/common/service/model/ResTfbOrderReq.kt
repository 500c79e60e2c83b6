package com.evlerex.mobile.common.service.model

/**
 * Payment answer of the TFB orderReq call: the gateway's bar-code pay result.
 */
typealias ResTfbOrderReq = com.evlerex.mobile.common.service.model.gateway.PosBarCodePayResponseV3

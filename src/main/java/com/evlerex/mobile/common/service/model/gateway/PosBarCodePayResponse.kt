package com.evlerex.mobile.common.service.model.gateway

/**
 * Bar-code pay or refund answer of the gateway, the pay SDK's response.
 */
typealias PosBarCodePayResponse = com.evlerex.mobile.common.tzpaysdk.rsponsebo.bacodepay.PosBarCodePayResponse

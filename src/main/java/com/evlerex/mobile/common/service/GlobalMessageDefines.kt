/*
 * Gathers fixed payment-type label strings as compile-time constants, so every comparison or
 * display uses one shared spelling.
 */
package com.evlerex.mobile.common.service

object GlobalMessageDefines {
  const val CHECK_PAY_OFFLINE = "离线支付"
  const val CHECK_PAY_TFB_PAY = "OK卡"
  const val CHECK_PAY_TFB_SMILE_PAY = "TFB/pay2"
  const val CHECK_PAY_ZRX_COUPON = "知而行"
  const val CHECK_PAY_TFB_COUPON = "TFB抵用券"
  const val CHECK_PAY_BKK_PAY = "帮困卡"
  const val CHECK_PAY_BL_COUPON = "百联抵用券"
  const val CHECK_PAY_TFB_GATE_WAY = "TFB统一接口"
}

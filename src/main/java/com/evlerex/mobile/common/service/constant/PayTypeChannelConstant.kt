/*
 * Channel names used for display, holding the same strings as PayChannelConstant. ZEX and TFB_PLUG
 * have no counterpart here.
 */
package com.evlerex.mobile.common.service.constant

/**
 *
 * @Description 支付渠道显示的名字（服务器返回的字段需要转换）
 *
 */
interface PayTypeChannelConstant {
    companion object {

        const val PAY_TYPE_CHANNEL_TTQ: String = "ttq"

        const val PAY_TYPE_CHANNEL_TFB: String = "tfb"

        const val PAY_TYPE_CHANNEL_BLPLUG: String = "blplug"

        const val PAY_TYPE_CHANNEL_BLPLUG_2: String = "blplug2"

        const val PAY_TYPE_CHANNEL_OFFLINE: String = "offline"

        const val PAY_TYPE_CHANNEL_TYSMZF: String = "TYSMZF"

    }
}

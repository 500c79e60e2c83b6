/*
 * Payment channel identifiers compared as strings. Matching is case-sensitive, and TYSMZF is upper
 * case while the others are lower case.
 */
package com.evlerex.mobile.common.service.constant

/**
 * @Description 支付渠道常量
 */
interface PayChannelConstant {

    companion object {
        const val TTQ: String = "ttq"

        const val TFB: String = "tfb"

        const val ZEX: String = "zex"

        const val BLPLUG: String = "blplug"

        const val BLPLUG2: String = "blplug2"

        const val OFFLINE: String = "offline"

        const val TFB_PLUG: String = "tfbplug"

        const val TYSMZF: String = "TYSMZF"
    }

}

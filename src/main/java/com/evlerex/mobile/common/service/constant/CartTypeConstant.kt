/*
 * Cart flow types as numeric strings: sale 1, return 2, group purchase 4, group purchase return 5.
 * No constant here has the value "3".
 */
package com.evlerex.mobile.common.service.constant

/**
 *
 * @Description 购物流类型
 *
 */
interface CartTypeConstant {

    companion object {
        /**
         * 普通销售
         */
        const val XIAO_SHOU = "1"

        /**
         * 售后退货
         */
        const val TUI_HUO = "2"

        /**
         * 团购
         */
        const val TUAN_GOU = "4"

        /**
         * 团购退货
         */
        const val TUAN_GOU_TUI_HUO = "5"
    }
}

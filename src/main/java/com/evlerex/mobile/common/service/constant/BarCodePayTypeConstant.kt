/*
 * Defines the two string values that select how barcode payment is handled, compared by value.
 */
package com.evlerex.mobile.common.service.constant

/**
 *
 * @Description 条码支付类型
 *
 */
interface BarCodePayTypeConstant {

    companion object {
        //黑莓对接的方式
        const val BLPLUG: String = "blplug"

        //参数配置
        const val CONFIG: String = "config"
    }
}

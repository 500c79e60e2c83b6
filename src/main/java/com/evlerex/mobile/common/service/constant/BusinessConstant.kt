/*
 * Holds eight-digit result codes for success, unknown exception and data error. It also holds the
 * string names of the pay update and pay confirm actions.
 */
package com.evlerex.mobile.common.service.constant

/**
 * @Description 业务侧常量
 */
interface BusinessConstant {
    companion object {
        //成功
        const val SUCCESS = "00100000"

        //未知异常
        const val UN_KNOW_EXCEPTION = "99100006"

        //数据错误
        const val DATA_ERROR = "01100012"

        //支付更新
        const val PAY_UPDATE: String = "payUpdate"

        //支付确认
        const val PAY_CONFIRM: String = "payConfirm"
    }

}

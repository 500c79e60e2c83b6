/*
 * Request codes and extra-key names used with the plug integration. The codes 1000 to 1004 choose
 * the operation: sign-in, pay, refund, record or query. The EXTRA_ strings name the fields passed
 * along with that request. By their comments, EXTRA_AMOUNT and EXTRA_REFUND_AMOUNT carry values in
 * fen.
 */
package com.evlerex.mobile.common.service.constant

/**
 * @ClassName: BlPlugConstant
 * @Description 黑莓对接参数常量
 */
interface BlPlugConstant {
    companion object {
        //签到
        const val reqSign: Int = 1000

        //支付
        const val reqPay: Int = 1001

        //退款
        const val reqRefund: Int = 1002

        //交易记录
        const val reqRecord: Int = 1003

        //交易查询
        const val reqQuery: Int = 1004

        //用户名
        const val EXTRA_USER: String = "extra_user"

        //网点号
        const val EXTRA_TERMINAL: String = "extra_terminal"

        //如果为b端 则放的是“b" c端则放的是”c“
        const val EXTRA_TYPE: String = "extra_type"

        //pos屏上输入的数字(收款金额)
        const val EXTRA_VALUE: String = "extra_value"

        //退款原订单号
        const val EXTRA_ORDERID: String = "extra_orderid"

        //支付金额单位分
        const val EXTRA_AMOUNT: String = "extra_amount"

        //退货金额/单位分
        const val EXTRA_REFUND_AMOUNT: String = "extra_refund_amount"

        //已经退款的金额 --这个目前pos机明面上没有使用
        const val EXTRA_HAS_REFUND_AMOUNT: String = "extra_has_refund_amount"

        //交易日期
        const val EXTRA_DATE: String = "extra_date"

        /**
         * Unlike EXTRA_AMOUNT and EXTRA_REFUND_AMOUNT, this key and the next have no stated unit.
         */
        const val EXTRA_SHOP_AMT: String = "extra_shop_amt"

        const val EXTRA_CHANNEL_AMT: String = "extra_channel_amt"

    }
}

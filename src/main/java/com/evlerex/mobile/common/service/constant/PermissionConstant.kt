package com.evlerex.mobile.common.service.constant

/**
 * @Description 权限
 */
interface PermissionConstant {
    /**
     * Permission keys are matched as strings. The C_1xx series and the two-digit C_xx series are
     * separate, so C_100 is not C_10. No keys exist between C_30 and C_100.
     */
    companion object {
        //退货
        const val C_100 = "C_100"

        //删除
        const val C_101 = "C_101"

        //抹零
        const val C_102 = "C_102"

        //改价
        const val C_103 = "C_103"

        //补卡货
        const val C_104 = "C_104"

        //值班经理
        const val C_105 = "C_105"

        //优惠券
        const val C_106 = "C_106"

        //赠送
        const val C_107 = "C_107"

        //价格查询
        const val C_108 = "C_108"

        //挂单 取单
        const val C_01 = "C_01"

        //释放挂单
        const val C_02 = "C_02"

        //会员身份证
        const val C_03 = "C_03"

        //切换导购员
        const val C_04 = "C_04"

        //折扣
        const val C_05 = "C_05"

        //银饰加工
        const val C_06 = "C_06"

        //精修
        const val C_07 = "C_07"

        //红卡销售
        const val C_08 = "C_08"

        //红卡兑付
        const val C_09 = "C_09"

        //卡刷卡
        const val C_10 = "C_10"

        //卡充值
        const val C_11 = "C_11"

        //卡降级
        const val C_12 = "C_12"

        //卡绑定
        const val C_13 = "C_13"

        //卡解绑
        const val C_14 = "C_14"

        //卡查询
        const val C_15 = "C_15"

        //辅助销售
        const val C_16 = "C_16"

        //开钱箱
        const val C_17 = "C_17"

        //购物车重置
        const val C_18 = "C_18"

        //金条提货
        const val C_19 = "C_19"

        //补打小票
        const val C_20 = "C_20"

        //客户信息修改
        const val C_21 = "C_21"

        //数据同步
        const val C_22 = "C_22"

        //手工抹零
        const val C_23 = "C_23"

        //商品查询
        const val C_24 = "C_24"

        //黑名单设置
        const val C_25 = "C_25"

        //修改三证号
        const val C_26 = "C_26"

        //退出重登
        const val C_27 = "C_27"

        //日报/看日报人数
        const val C_28 = "C_28"

        //报损
        const val C_29 = "C_29"

        //日志上传
        const val C_30 = "C_30"
    }
}

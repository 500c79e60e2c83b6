/*
 * String tags for cart item types: card purchase with whole-order and single-item discount
 * variants, silver processing with a cost-price variant, red card, and warning items.
 */
package com.evlerex.mobile.common.service.constant

class PosCartItemType {
    companion object {
        //刷卡销售
        const val KA_GOU: String = "KA_GOU"

        //刷卡销售全单折
        const val KA_GOU_F: String = "KA_GOU_F"

        //刷卡销售单品折扣
        const val KA_GOU_S: String = "KA_GOU_S"

        //银饰加工
        const val GYSY: String = "GYSY"

        //银饰加工成本价
        const val GYSY_COST: String = "GYSY_COST"

        //红卡
        const val HONG_KA: String = "HONG_KA"

        //提示类商品
        const val WARN_ITEM = "WARN_ITEM"
    }
}

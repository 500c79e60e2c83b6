package com.evlerex.mobile.common.service.constant

/**
 * @Description 加商品的渠道
 */
interface AddItemTypeConstant {

    /**
     * Channel codes are not contiguous: there is no 4, and ADD_GYSY starts at 5.
     */
    companion object {
        const val T1: Int = 1  //原EAN
        const val T2: Int = 2  //原MOCO
        const val ADD_FORMULA: Int = 3  //公式添加
        const val ADD_GYSY: Int = 5   //银饰加工
        const val ADD_KA_GOU: Int = 6   //卡购
        const val ADD_HONG_KA: Int = 7   //红卡
    }
}

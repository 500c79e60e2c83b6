package com.evlerex.mobile.common.service.constant

/**
 *
 * @Description 添加商品处理类型，由服务器记性返回
 *
 */
interface ResAddItemTypeConstant {

    /**
     * Types returned by the server. There is no 6, and 8 and 9 have descriptive names. Values 1, 2
     * and 5 match the AddItemTypeConstant codes.
     */
    companion object {
        const val TYPE_1: Int = 1  //原EAN

        const val TYPE_2: Int = 2  //原MOCO

        const val TYPE_3: Int = 3  //正常商品

        const val TYPE_4: Int = 4  //金价 B9

        const val TYPE_5: Int = 5  //银饰加工

        const val TYPE_7: Int = 7  //后台已添加

        const val TYPE_97: Int = 97   //提示

        const val TYPE_98: Int = 98   //提示

        const val TYPE_99: Int = 99   //提示

        const val TYPE_100: Int = 100   //结单有提示

        const val TYPE_HONG_KA: Int = 9   //红卡

        const val TYPE_KA_KOU: Int = 8    //卡扣商品
    }
}

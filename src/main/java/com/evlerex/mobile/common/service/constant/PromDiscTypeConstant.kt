package com.evlerex.mobile.common.service.constant

/**
 * @ClassName: PromDiscTypeConstant
 * @Description 促销类型
 */
interface PromDiscTypeConstant {
    /**
     * String codes 1 to 4. T2 here shares its name and value with PromTypeConstant.T2, but the two
     * belong to different type sets and must not be mixed.
     */
    companion object{
        /**
         * ean组合促销
         */
        const val T1: String = "1"

        /**
         * ean买一赠一 赠商品
         */
        const val T2: String = "2"

        /**
         * ean买一赠一 赠现金
         */
        const val T3: String = "3"

        /**
         * 手工促销优惠（按单号）
         */
        const val T4: String = "4"
    }
}

package com.evlerex.mobile.common.service.constant

/**
 * @ClassName: PromTypeConstant
 * @Description 促销类型
 */
interface PromTypeConstant {
    /**
     * Constants are named after their values, for example T72 holds 72. The order shown carries no
     * meaning.
     */
    companion object {
        /**
         * 促销方案 盲盒合金（自有商品）
         */
        const val T72: String = "72"

        /**
         * 促销方案 按包品（自有商品）
         */
        const val T7: String = "7"

        /**
         * 促销 盲盒 捆绑销售（赠商品）
         */
        const val T6: String = "6"

        /**
         * ean松紧裸钻 （自有赠送商品配置中）
         */
        const val T2: String = "2"
    }
}

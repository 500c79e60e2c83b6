package com.evlerex.mobile.common.service.model.register

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 购物车信息实体类
 */
data class Cart @JSONCreator constructor(
        var amt: Double = 0.00,
        var cartId: String = "",
        var count: Int = 0, // 交易笔数
        var cartType: Int = 0 // 购物车类型
)

/*
 * Groups an order's detail lines and ItemBoV2 items with two count strings.
 */
package com.evlerex.mobile.common.service.model.checkv2

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Each instance gets its own empty lists, and the counts are non-null.
 */
data class OrderHeader@JSONCreator constructor(
    var orderDetails:ArrayList<OrderDetail> = ArrayList(),
    var orderItems: ArrayList<ItemBoV2> = ArrayList(),
    var totalCount:String = "",
    var hasCount:String = ""
){}

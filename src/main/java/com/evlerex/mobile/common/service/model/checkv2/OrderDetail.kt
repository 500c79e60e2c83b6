/*
 * One order line, which fastjson builds through the annotated constructor.
 */
package com.evlerex.mobile.common.service.model.checkv2

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Only checkStatus defaults to "0"; every other field defaults to empty.
 */
data class OrderDetail@JSONCreator constructor(
    var qty :String?="",
    var itemId:String?="",
    var itemName:String?="",
    var barCode:String?="",
    var checkStatus: String?="0",
    var capacity:String?="",
    var stockUnit:String?=""
){
}

package com.evlerex.mobile.common.service.model.register

import com.alibaba.fastjson.annotation.JSONCreator

import java.io.Serializable

/**
 * 小票实体类
 */
data class Receipt @JSONCreator constructor(
        var recetype: String? = null, //小票类型
        var dcount: String? = null, //打印次数
        var recedetail: List<ReceDetail>? = arrayListOf() //小票详细内容
) : Serializable

package com.evlerex.mobile.md.module.print

/**
 * Every field is a mutable String, including quantities and print count, so numeric use needs
 * parsing; equality and hashing cover all twelve fields.
 */
data class PrintBillBo (
    var labId:String /** 打印检验单ID*/,
    var labNo:String /** 打印检验单号码*/,
    var labTitle:String /** 打印检验单标题*/,
    var businessName:String /** 商户名称*/,
    var status:String,
    var statusName:String,
    var itemName:String /** 打印检验单商品名称*/,
    var labCapacity:String /** 标签容量*/,
    var qty:String,
    var printNum:String /** 打印张数*/,
    var createdDate:String /** 打印日期*/,
    var createdTime:String /** 打印时间*/
)

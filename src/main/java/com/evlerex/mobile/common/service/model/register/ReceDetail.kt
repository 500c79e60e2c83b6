/*
 * One receipt line, holding its sequence number and text, built by fastjson and Java-serializable.
 */
package com.evlerex.mobile.common.service.model.register

import com.alibaba.fastjson.annotation.JSONCreator

import java.io.Serializable

data class ReceDetail @JSONCreator constructor(
        var seqno: String? = null, //小票行序号
        var remptext: String? = null //小票内容
) : Serializable

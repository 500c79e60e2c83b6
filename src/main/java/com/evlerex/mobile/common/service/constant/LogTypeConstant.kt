/*
 * Label values for log entries: "http ->" marks requests, "http <-" marks responses, and "operate"
 * marks triggered operations.
 */
package com.evlerex.mobile.common.service.constant

interface LogTypeConstant {
    companion object {
        //http请求参数
        const val HttP_REQ = "http ->"

        //http请求返回
        const val HTTP_RES = "http <-"

        //操作触发
        const val OPERATE = "operate"
    }
}

package com.evlerex.mobile.common.api

import android.content.Context

/**
 * Why a back-office call failed, as ApiServiceResponse reports it: an HTTP status it knows, a
 * timeout, no network, or anything else. code is the status handed to failure.
 */
enum class ApiErrorType(val code: Int, private val message: String) {
    INTERNAL_SERVER_ERROR(500, "服务器内部错误"),
    BAD_GATEWAY(502, "网关错误"),
    NOT_FOUND(404, "请求的地址不存在"),
    CONNECTION_TIMEOUT(408, "网络连接超时"),
    NETWORK_NOT_CONNECT(499, "网络未连接"),
    /**
     * 700 lies outside the HTTP status range.
     */
    UNEXPECTED_ERROR(700, "未知错误");

    /**
     * Builds a new model from this value's code and message on each call.
     */
    fun getApiErrorModel(context: Context): ApiErrorModel = ApiErrorModel(code, message)
}

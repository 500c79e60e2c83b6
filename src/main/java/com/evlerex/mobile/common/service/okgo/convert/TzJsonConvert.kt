/*
 * Parses an OkHttp response body with fastjson into the type captured by the TypeReference,
 * returning null when there is no body.
 */
package com.evlerex.mobile.common.service.okgo.convert

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.convert.Converter

import okhttp3.Response

class TzJsonConvert<T>(var type:TypeReference<T>) : Converter<T> {

    override fun convertResponse(response: Response): T? {
        val body = response.body()
        if (body != null) {
            return JSON.parseObject(body.string(), type)
        } else
            return null

    }
}

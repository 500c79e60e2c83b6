/*
 * Base for OkGo callbacks that take the raw body as a string; subclasses supply the remaining
 * callback methods.
 */
package com.evlerex.mobile.common.service.okgo.callback

import com.lzy.okgo.convert.StringConvert

import okhttp3.Response

abstract class TzStringCallback : TzAbsCallBack<String>() {

    private var convert: StringConvert? = StringConvert()

    override fun convertResponse(response: Response): String {
        val s = convert!!.convertResponse(response)
        response.close()
        return s
    }
}

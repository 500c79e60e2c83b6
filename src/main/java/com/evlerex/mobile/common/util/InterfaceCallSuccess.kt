/*
 * Declares one callback that receives a successful result as an untyped value.
 */
package com.evlerex.mobile.common.util

/**
 * 成功回调接口
 */

interface InterfaceCallSuccess {


    fun onSuccess(data: Any)

}

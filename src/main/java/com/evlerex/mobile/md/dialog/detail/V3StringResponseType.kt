/*
 * Captures the generic type V3Response<String> so fastjson can parse responses into it.
 */
package com.evlerex.mobile.md.dialog.detail

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

class V3StringResponseType : TypeReference<V3Response<String>>()

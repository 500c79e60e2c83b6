/*
 * Fastjson type token for detail status responses, payload parsed as untyped Any.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

class ReqDetailStatusTypeReference : TypeReference<V3Response<Any>>()

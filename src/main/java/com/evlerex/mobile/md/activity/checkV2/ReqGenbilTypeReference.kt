/*
 * Fastjson type token for responses whose payload parses into a ResCheckHeaderBo object.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo

class ReqGenbilTypeReference : TypeReference<V3Response<ResCheckHeaderBo>>()

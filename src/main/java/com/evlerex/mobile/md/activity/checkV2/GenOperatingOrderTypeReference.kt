package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

//生成运营单
class GenOperatingOrderTypeReference internal constructor() : TypeReference<V3Response<String>>()

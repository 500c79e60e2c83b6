package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

//上传记录
class MultiSaveTypeReference internal constructor() : TypeReference<V3Response<String>>()

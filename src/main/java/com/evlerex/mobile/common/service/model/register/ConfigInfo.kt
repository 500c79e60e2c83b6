package com.evlerex.mobile.common.service.model.register

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 机器信息
 */
data class ConfigInfo @JSONCreator constructor(
        var cart: Cart? = null,
        var config: Config? = null
)

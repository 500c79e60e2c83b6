/*
 * Base class whose toString renders any subclass as fastjson JSON text.
 */
package com.evlerex.mobile.common.service.model.db;

import com.alibaba.fastjson.JSON;

public class JsonBo {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

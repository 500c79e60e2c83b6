/*
 * Holds the full generic response type so fastjson can parse a vendor list.
 */
package com.evlerex.mobile.md.dialog

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.module.VendBo

internal class ReqVendTypeReference : TypeReference<V3Response<List<VendBo>>>()

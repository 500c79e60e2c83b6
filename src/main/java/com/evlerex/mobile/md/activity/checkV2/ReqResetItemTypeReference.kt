/*
 * A concrete subclass keeps the generic type V3Response<ResCheckDetailBo> available to fastjson at
 * runtime.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.module.check.ResCheckDetailBo

class ReqResetItemTypeReference: TypeReference<V3Response<ResCheckDetailBo>>() {
}

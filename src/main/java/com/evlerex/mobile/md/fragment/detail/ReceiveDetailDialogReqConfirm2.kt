/*
 * Captures the generic type V3Response<ResDetailBo> so Gson can deserialize a response into it.
 */
package com.evlerex.mobile.md.fragment.detail

import com.google.gson.reflect.TypeToken
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.module.ResDetailBo

class ReceiveDetailDialogReqConfirm2 : TypeToken<V3Response<ResDetailBo>>()

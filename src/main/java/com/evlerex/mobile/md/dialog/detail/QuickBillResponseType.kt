/*
 * A fastjson type token that keeps the String argument of V3Response available for parsing.
 */
package com.evlerex.mobile.md.dialog.detail

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

class QuickBillResponseType : TypeReference<V3Response<String>>()

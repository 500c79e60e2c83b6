/*
 * Makes the common-model V3Response usable from this package as the same type.
 */
package com.evlerex.mobile.common.service.model

typealias V3Response<T> = com.evlerex.mobile.common.model.V3Response<T>

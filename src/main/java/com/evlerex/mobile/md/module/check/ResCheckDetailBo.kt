/*
 * Bundles a stocktake's header fields and string counts with a nullable list of CheckItemBo
 * entries.
 */
package com.evlerex.mobile.md.module.check

import java.util.ArrayList

data class ResCheckDetailBo (
		val tackTitle: String?,
		val tackDate: String,
		val operBatchId: String?,
		val tackId: String,
		val tackNo: String,
		val totalCount: String,
		val receivedCount: String,
		val items: ArrayList<CheckItemBo>?
)

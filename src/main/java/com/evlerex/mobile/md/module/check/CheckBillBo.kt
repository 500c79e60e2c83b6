package com.evlerex.mobile.md.module.check

/**
 * Every field is a non-null String, so qty and progress hold text as given, not numbers.
 */
data class CheckBillBo(
    var tackId: String,
    var tackNo: String,
    var tackTitle: String,
    var tackDate: String,

    // 状态
    var status: String,
    var statusName: String,
    var itemName: String,
    var qty: String,
    var progress: String
) {
    /** Where the stocktake's range file (a zip) is downloaded from. */
    var fieldAddress: String? = null
}

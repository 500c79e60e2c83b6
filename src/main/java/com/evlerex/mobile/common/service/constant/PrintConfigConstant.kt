/*
 * Type names for print configuration entries, such as barcode, cut, QR code, item, member info and
 * payment info.
 */
package com.evlerex.mobile.common.service.constant

/**
 * @Description 参数设置类型
 */
interface PrintConfigConstant {
    companion object {
        const val C_BARCODE: String = "barcode"
        const val C_CUT: String = "cut"
        const val C_ENTER: String = "enter"
        const val C_ITEM: String = "item"
        const val C_GROUP_ITEM: String = "groupItem"
        /**
         * "string" and "text" are separate values and are not interchangeable.
         */
        const val C_STRING: String = "string"
        const val C_TEXT: String = "text"
        const val C_DISCOUNT: String = "discount"
        const val C_JSON: String = "json"
        const val C_QR: String = "qr"
        const val C_MEMBER_INFO: String = "memberInfo"
        const val C_DETAIL_PAY_INFO: String = "detailPayInfo"
        /**
         * The hyphenated values pair a base type with a suffix, as in "detailPayInfo-item",
         * "execRemark-string" and "execRemark-json".
         */
        const val C_DETAIL_PAY_INFO_ITEM: String = "detailPayInfo-item"
        const val C_SIMPLE_PAY_INFO: String = "simplePayInfo"
        const val C_EXEC_REMARK: String = "execRemark"
        const val C_EXEC_REMARK_STRING: String = "execRemark-string"
        const val C_EXEC_REMARK_JSON: String = "execRemark-json"
    }
}

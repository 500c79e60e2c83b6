/*
 * Payment method codes kept as strings. Each constant is named after its own value, so the name
 * only repeats the code.
 */
package com.evlerex.mobile.common.service.constant

/**
 * @ClassName: PayTypeCodeConstant
 * @Description 支付方式常量代码
 */
interface PayTypeCodeConstant {

    /**
     * Keeping the codes as String rather than Int preserves leading zeros such as "01" and "051".
     */
    companion object {
        const val PAY_TYPE_CODE_01: String = "01"
        const val PAY_TYPE_CODE_02: String = "02"
        /**
         * The constants are not in numeric order; "64" sits between "02" and "05".
         */
        const val PAY_TYPE_CODE_64: String = "64"
        const val PAY_TYPE_CODE_05: String = "05"
        const val PAY_TYPE_CODE_12: String = "12"
        const val PAY_TYPE_CODE_270: String = "270"
        const val PAY_TYPE_CODE_282: String = "282"
        const val PAY_TYPE_CODE_20: String = "20"
        const val PAY_TYPE_CODE_41: String = "41"
        const val PAY_TYPE_CODE_139: String = "139"
        const val PAY_TYPE_CODE_141: String = "141"
        const val PAY_TYPE_CODE_140: String = "140"
        const val PAY_TYPE_CODE_32: String = "32"
        const val PAY_TYPE_CODE_39: String = "39"
        const val PAY_TYPE_CODE_22: String = "22"
        /**
         * "22_01" contains an underscore, so these codes cannot all be parsed as numbers.
         */
        const val PAY_TYPE_CODE_22_01: String = "22_01"
        /**
         * "051" and "05" are distinct codes, because comparison is by string and the leading zero
         * counts.
         */
        const val PAY_TYPE_CODE_051: String = "051"
        const val PAY_TYPE_CODE_169: String = "169"
        const val PAY_TYPE_CODE_255: String = "255"
        const val PAY_TYPE_CODE_253: String = "253"
        const val PAY_TYPE_CODE_256: String = "256"
        const val PAY_TYPE_CODE_635: String = "635"
        const val PAY_TYPE_CODE_645: String = "645"
        const val PAY_TYPE_CODE_26: String = "26"
        const val PAY_TYPE_CODE_65: String = "65"
        const val PAY_TYPE_CODE_9998: String = "9998"
        const val PAY_TYPE_CODE_9999: String = "9999"
    }
}

/*
 * Maps short constant names to the device or brand strings the app compares against. Several names
 * differ from their values: UPos holds "selfPos", CloudPos holds "cloudPos", and HS210R is
 * commented as T2.
 */
package com.evlerex.mobile.common.service.constant

interface BrandConstant {
    /**
     * Values are plain case-sensitive strings, so they must match exactly. PadMi4 contains spaces
     * and SunmiS2 is just "S2".
     */
    companion object {
        const val TZ = "TongZhen"

        const val LH = "LianHua"

        //A15
        const val A15 = "A15"

        //HS210
        const val HS210 = "HS210"

        //WINTEC
        const val WINTEC = "WINTEC"

        //T2
        const val HS210R = "HS210R"

        //HS 330R
        const val HS330R = "HS330R"

        //HT3000
        const val HT3000 = "HT3000"

        //UnionPos
        const val UPos = "selfPos"

        //SunmiTS
        const val STS = "SunmiTS"

        //CloudPos
        const val CloudPos = "cloudPos"

        //HK716
        const val HK716 = "HK716"

        //HK586
        const val HK586R = "HK586R"

        //HK316
        const val HK316 = "HK316"

        const val BL = "BaiLian"

        //小米PAD4
        const val PadMi4 = "MI PAD 4"

        //SunmiS2
        const val SunmiS2 = "S2"

        //SED300_H a15
        const val SED300_H = "SED300_H"
    }
}

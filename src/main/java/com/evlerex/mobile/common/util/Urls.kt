/*
 * Keeps the app's endpoint addresses in one singleton whose values are set once, when the object
 * is first used. Private setters mean only the init block below assigns them, and other code can
 * only read them.
 */
package com.evlerex.mobile.common.util

object Urls {
    /**
     * Prefix for every endpoint in the second group below except GEN_SHORT_URL, so changing it
     * there moves all of those together.
     */
    var MdmBaseUrl:String
        private set
    var GET_STORES:String
        private set
    var GEY_TEMPLATE:String
        private set
    var GET_HEADER_ID:String
        private set
    var GET_EVENT_DETAILS:String
        private set
    var SAVE_DETAILS:String
        private set
    var SIGN_IN:String
        private set
    var GET_RECORDS:String
        private set
    var PATROL_FINASH:String
        private set
    var GET_SIGNED_STORES:String
        private set
    var SHARE:String
        private set
    var ITEM_INFO : String
        private set
    var SAVEORUPDATEITEM : String
        private set
    var ITEM_RECORD:String
        private set
    var GEN_SHORT_URL : String
        private set
    /**
     * Kotlin needs each of these non-null vars to be assigned here before the object can be used,
     * and the first group gives each one a full literal value.
     */
    init {
        GEN_SHORT_URL = "http://api.t.sina.com.cn/short_url/shorten.json"
        GET_EVENT_DETAILS="https://backend.example/saas/api/sip/getlist"
        GET_HEADER_ID="https://backend.example/saas/api/sip/start"
        GET_RECORDS="https://backend.example/saas/api/sip/record"
        GET_SIGNED_STORES="https://backend.example/saas/api/sip/getSignedStores"
        GET_STORES="https://backend.example/saas/api/sip/getStores"
        GEY_TEMPLATE="https://backend.example/saas/api/sip/template"
        ITEM_INFO="https://backend.example/saas/api/sip/itemmarket/iteminfo"
        ITEM_RECORD="https://backend.example/saas/api/sip/itemmarket/record"
        MdmBaseUrl="https://backend.example/"
        PATROL_FINASH="https://backend.example/saas/api/sip/finish"
        SAVEORUPDATEITEM="https://backend.example/saas/api/sip/itemmarket/saveorupdateitem"
        SAVE_DETAILS="https://backend.example/saas/api/sip/savedetail"
        SHARE="https://backend.example/saas/api/sip/share"
        SIGN_IN="https://backend.example/saas/api/sip/sign"

        // Statements run in order, so this group replaces the values above and is what callers
        // see. MdmBaseUrl must be assigned before the lines that join it with a path, as in
        // SIGN_IN, which is the base followed by "saas/api/sip/sign".
        MdmBaseUrl="https://backend.example/"
        GET_STORES = MdmBaseUrl+"saas/api/sip/getStores"
        GEY_TEMPLATE = MdmBaseUrl+"saas/api/sip/template"
        GET_HEADER_ID = MdmBaseUrl+"saas/api/sip/start"
        GET_EVENT_DETAILS = MdmBaseUrl+"saas/api/sip/getlist"
        SAVE_DETAILS = MdmBaseUrl+"saas/api/sip/savedetail"
        SIGN_IN = MdmBaseUrl+"saas/api/sip/sign"
        GET_RECORDS = MdmBaseUrl+"saas/api/sip/record"
        PATROL_FINASH = MdmBaseUrl+"saas/api/sip/finish"
        GET_SIGNED_STORES = MdmBaseUrl+"saas/api/sip/getSignedStores"
        SHARE = MdmBaseUrl+"saas/api/sip/share"
        ITEM_INFO = MdmBaseUrl+"saas/api/sip/itemmarket/iteminfo"
        SAVEORUPDATEITEM = MdmBaseUrl+"saas/api/sip/itemmarket/saveorupdateitem"
        ITEM_RECORD = MdmBaseUrl+"saas/api/sip/itemmarket/record"
        // Absolute address on another host, not built from MdmBaseUrl.
        GEN_SHORT_URL = "http://api.t.sina.com.cn/short_url/shorten.json"
    }

}

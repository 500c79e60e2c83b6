/*
 * Changes the server's data after readyToSell and checks that each download service carries the
 * change into the device database or GlobalDefines. finalStatus reduces a download's progress
 * reports to its last one, and rows reads the first column of each row from
 * GlobalServiceDefines.db. The file-promotion test changes the configuration before readyToSell,
 * so the very first download already sees it. The shelf-life test also checks that offline mode
 * refuses the request.
 */
package com.evlerex.mobile.common.service

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The back office changes the store's data; the device brings itself up to date: data versions,
 * the item master, promotions, the promotion blacklist, category codes, configuration and pay
 * types; promotions as files where the store's promotion mode says so; the shelf-life warning
 * rules.
 */
@RunWith(RobolectricTestRunner::class)
class PosDownloadTest : PosJob() {

    @Test
    fun theDeviceDownloadsWhatTheBackOfficeChanged() {
        readyToSell()
        val data = server.data
        // The raised item and promotion versions are the ones the download reports below name in
        // brackets.
        data.getAsJsonArray("posDataVersions")[0].asJsonObject.addProperty("item", "20240302")
        data.getAsJsonArray("posDataVersions")[0].asJsonObject.addProperty("prom", "20240302")
        data.getAsJsonArray("posItems")[1].asJsonObject.addProperty("priceNormal", "3.50")
        data.getAsJsonArray("posItems").add(JsonParser.parseString(
            """{"storeId":"S01","itemId":"I3","itemCode":"C3","barCode":"6901234567816","itemName":"面包","cateCode":"03","priceNormal":"6.00","status":"1"}"""))
        for (cate in listOf("03", "A1")) data.getAsJsonArray("posItemCateCodes").add(JsonParser.parseString(
            """{"storId":"S01","cateCode":"$cate","itemId":"I3","itemCode":"C3"}"""))
        data.getAsJsonArray("posPayTypes").add(JsonParser.parseString(
            """{"storId":"S01","payTypeId":"S0122","payTypeCode":"22","payTypeName":"微信","payChannel":"tfb"}"""))
        // The fourth config entry's regValue of 5 comes back as GlobalDefines.maxSuspend.
        data.getAsJsonArray("posConfigs")[3].asJsonObject.addProperty("regValue", "5")

        val ds = pos.dataService
        // done serves as both callbacks: success answers an empty string, and a failure would show
        // its message instead.
        assertEquals("", answer<String> { done -> ds.upDateVersion(false, "S01", done, done) })
        assertEquals("3 主档[20240302]", finalStatus { ds.upDataItem("S01", false, it) })
        assertEquals("3 促销[20240302]", finalStatus { ds.upDataProm(it) })
        assertEquals("3 促销黑名单[20240302]", finalStatus { ds.upDataPromBackList(it) })
        assertEquals("3 商品促销编码[20240302]", finalStatus { ds.reqGetItemCateCodeList("S01", it) })
        assertEquals("success", answer<String> { done -> pos.configService.reqGetConfigHttp("S01") { s, _ -> done(s) } })
        assertEquals("success", answer<String> { done -> pos.payTypeService.reqGetPayTypeInfo("S01") { s, _ -> done(s) } })

        // cateCodeList wraps several codes in commas, as for C1 and C3 with two codes each, while
        // C2's single code stands alone.
        assertEquals(listOf("C1 12.50 ,01,A1,", "C2 3.50 02", "C3 6.00 ,03,A1,"),
            rows("select itemCode || ' ' || priceNormal || ' ' || cateCodeList from pos_item where itemCode < 'C4' order by itemCode"))
        assertEquals(listOf("P001 01 2 0.10"), rows("select prom_no || ' ' || cate_code_a || ' ' || qty_a || ' ' || rebate_a from pos_prom"))
        assertEquals(listOf("P100 C2"), rows("select prom_no || ' ' || item_code from pos_prom_black_list"))
        assertEquals("5", GlobalDefines.maxSuspend)
        // Only two-character codes are compared; the added "22" must appear among them in exactly
        // this order.
        assertEquals(listOf("39", "22", "05", "02", "01"), GlobalDefines.payTypes.map { it.payTypeCode }.filter { it.length == 2 })
    }

    @Test
    fun promotionsAsFiles() {
        // Set before readyToSell, so the first download already takes promotions as files, and the
        // title column is filled too.
        server.data.getAsJsonArray("posConfigs")[1].asJsonObject.addProperty("regValue", "file")
        readyToSell()
        assertEquals(listOf("P001 乳品满两件九折 01 2 0.10"),
            rows("select prom_no || ' ' || prom_title || ' ' || cate_code_a || ' ' || qty_a || ' ' || rebate_a from pos_prom"))
    }

    @Test
    fun shelfLifeWarningRules() {
        readyToSell()
        val warn = pos.warnItemService
        assertEquals("ok", answer<String> { done -> warn.upDateMdExpDef({ done("ok") }, done) })
        assertEquals(listOf("D1 01 03-15 0", "D2 01 03-15 1"),
            rows("select ddDefId || ' ' || ddValue || ' ' || monthDay || ' ' || isLeapYear from pos_exp_dd_def order by ddDefId"))
        // GlobalDefines is global, so offline mode is set back to online once its refusal message
        // has been checked.
        GlobalDefines.posModel = "offline"
        assertEquals("离线模式，无法请求", answer<String> { done -> warn.upDateMdExpDef({ done("ok") }, done) })
        GlobalDefines.posModel = "online"
    }

    /** Runs a download and returns its last report ("3" done, "4" failed, "0" nothing to do). */
    private fun finalStatus(download: ((String, String) -> Unit) -> Unit): String = answer { done ->
        download { status, msg -> if (status in listOf("0", "3", "4")) done("$status $msg") }
    }

    /**
     * use closes the database and the cursor afterwards, and each row's first column is read by
     * moving to that row's position.
     */
    private fun rows(sql: String): List<String> = GlobalServiceDefines.db!!.use {
        rawQuery(sql, null).use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
    }
}

package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.summary.SummaryInfo
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The end of a day at the till: the shift summary of two sales and a return, the daily balance sent
 * to the back office, and the day marked as summarised (and the mark taken back). The till's
 * database and logs uploaded to the back office, which takes them from a signed-in till only.
 */
@RunWith(RobolectricTestRunner::class)
class PosSummaryTest : PosJob() {

    @Test
    fun shiftSummaryAndDailyBalance() {
        readyToSell()
        cashSale("1", "6901234567892")
        cashSale("1", "6901234567809")
        cashSale("2", "6901234567809")

        assertEquals(false, answer<Boolean> { pos.summaryService.checkSummary(it) })
        assertEquals(3, answer<Int> { pos.summaryService.summaryReadyCartCount(it) })
        val midnight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        val from = midnight.timeInMillis.toString()
        val to = (System.currentTimeMillis() + 60000).toString()
        val summary = answer<SummaryInfo> { done -> pos.summaryService.getSummaryInfo(from, to, null, done) { throw AssertionError(it) } }
        assertEquals(listOf("销售 2 16.50", "团购 0 0", "退货 -1 -4.00"), summary.tranSum.map { "${it.saleTypeName} ${it.saleNum} ${it.saleAmt}" })
        assertEquals("12.50", summary.realAmt)
        assertEquals(listOf("现金 1 12.50"), summary.paySum.map { "${it.payTypeName} ${it.payNum} ${it.payAmt}" })
        assertEquals(listOf("1001 12.50"), summary.userSummaryInfo.map { "${it.userCode} ${it.realAmt}" })

        pos.billService.reqReceiveBalance("1")
        waitUntil { server.data.getAsJsonArray("posBalances").size() == 1 }
        val balance = server.data.getAsJsonArray("posBalances")[0].asJsonObject
        assertEquals("1 12.50 001", "${balance["saleNum"].asString} ${balance["saleAmt"].asString} ${balance["posNo"].asString}")

        answer<Unit> { done -> pos.dbService.saveStatus("summary", "日结", "S01") { done(Unit) } }
        assertEquals(true, answer<Boolean> { pos.summaryService.checkSummary(it) })
        pos.summaryService.deleteLastSummary()
        assertEquals(false, answer<Boolean> { pos.summaryService.checkSummary(it) })
    }

    @Test
    fun databaseAndLogUploads() {
        registerStore()
        initDevice()
        answer<Unit> { done -> pos.netCheck { done(Unit) } }
        val commit = pos.commitService
        assertEquals("fail 上传失败", answer<String> { done -> commit.upLoadDBStep1 { s, m -> done("$s $m") } })
        cashierSignIn("1001", "123456")
        // A day's log where the host's GPS logger keeps it (the app's files: no external storage here).
        File(RuntimeEnvironment.getApplication().filesDir, "miniGPS").apply { mkdirs() }.resolve("GPS-2024-03-01.txt").writeText("31.23,121.47\n")
        assertEquals("success", answer<String> { done -> commit.upLoadDBStep1 { s, _ -> done(s) } })
        assertEquals("success", answer<String> { done -> commit.upLoadLogStep1 { s, _ -> done(s) } })
        val uploads = server.data.getAsJsonArray("posUploads").map { it.asJsonObject }
        assertEquals(listOf("0101-001-.zip", "0101-001--log.zip"), uploads.map { it["name"].asString.replace(Regex("\\d{14}"), "") })
        assertTrue(uploads[0]["files"].toString(), uploads[0]["files"].asJsonArray.any { it.asString == "evlerex.db" })
        assertEquals("[\"GPS-2024-03-01.txt\"]", uploads[1]["files"].toString())
    }
}

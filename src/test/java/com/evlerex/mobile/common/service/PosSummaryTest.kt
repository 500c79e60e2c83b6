package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.summary.SummaryInfo
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The end of a day at the till: the shift summary of two sales and a return, the daily balance sent
 * to the back office, and the day marked as summarised (and the mark taken back).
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
        val summary = answer<SummaryInfo> { pos.summaryService.getSummaryInfo(from, to, null, it) }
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
}

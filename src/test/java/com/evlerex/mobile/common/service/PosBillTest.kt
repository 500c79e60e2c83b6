package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A paid sale is finished and committed to the back office, which reports it settled; the bill
 * list shows it; a ticket of another till is looked up from the back office and one of its lines
 * is returned.
 */
@RunWith(RobolectricTestRunner::class)
class PosBillTest : PosJob() {

    @Test
    fun commitListLookUpAndRefundByTicket() {
        readyToSell()
        val cart = cashSale("1", "6901234567892")
        // The paid cash sale leaves exactly one bill not yet uploaded.
        assertEquals(1, answer<Int> { pos.billService.unUploadBills(it) })

        // commitBill reports progress as sent and total; "1/1" means the one bill went to the back
        // office, whose last posBills entry then holds its ticketNo.
        assertEquals("1/1", answer<String> { done -> pos.commitService.commitBill(null, null, { n, total -> done("$n/$total") }, done) })
        val ticketNo = pos.cartService.getCartH(cart).ticketNo
        assertEquals(ticketNo, server.data.getAsJsonArray("posBills").last().asJsonObject["cartH"].asJsonObject["ticketNo"].asString)
        pos.commitService.getBillStatus()
        // The settled status arrives asynchronously, so the test waits for it.
        waitUntil { pos.cartService.getCartH(cart).status == CartConstant.SHOP_CART_ACT_STEP_SUCCESS_1 }
        assertEquals(listOf(ticketNo), answer<ArrayList<PosCartH>> { pos.billService.getBills(null, null, "41", null, it) }.map { it.ticketNo })

        val other = answer<PosCartH> { done -> pos.billService.getTicketInfo("00200000015", done) { throw AssertionError(it) } }
        assertEquals(listOf("牛奶 1L", "绿茶 500ml"), other.posCartDS.map { it.itemName })
        // The refund goes into a return cart, type "2", with GlobalDefines.cartType set first as
        // cashSale does.
        GlobalDefines.cartType = "2"
        val current = pos.cartService.getCurrentCartIdOrNew("2", "S01")
        // Only the ticket's second line is returned, so the return cart has that one line and a
        // total of 4.00.
        val returned = answer<PosCartH> { pos.billService.refundByTicket(current, other.cartId, arrayListOf(other.posCartDS[1].detailId!!), it) }
        assertEquals("00200000015", returned.origTicketNo)
        assertEquals(listOf("绿茶 500ml 4.00"), returned.posCartDS.map { "${it.itemName} ${it.realAmt}" })
        assertEquals("4.00", returned.realAmt)
    }
}

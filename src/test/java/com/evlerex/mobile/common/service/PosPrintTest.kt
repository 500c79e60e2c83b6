package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.subservice.AddItemType
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Printer

/**
 * A meal of a formula item is printed to the store's printers (port 9100 of the configured
 * address, here the stand-in printer on loopback): the full ticket, then the kitchen ticket of its
 * storage group. A cart without formula items prints nothing, and a printer that is not there
 * is reported. The ticket templates of the device's model reach the printer settings.
 */
@RunWith(RobolectricTestRunner::class)
class PosPrintTest : PosJob() {

    @Test
    fun printsTheTicketAndTheKitchenTicket() {
        // The formula id and the storage group make this a meal item that gets a kitchen ticket
        // for group 01.
        server.data.getAsJsonArray("posItems").add(JsonParser.parseString(
            """{"storeId": "S01", "itemId": "I7", "itemCode": "C7", "barCode": "6901234567847", "itemName": "牛肉面套餐",
            "priceA": "28.00", "priceB": "28.00", "priceC": "28.00", "priceNormal": "28.00", "unitCode": "份", "stockUnit": "份",
            "formulaId": "F1", "status": "1", "storageGroup": "01"}"""))
        readyToSell()
        GlobalDefines.cartType = "1"
        val cart = pos.cartService.getCurrentCartIdOrNew("1", "S01")
        // A cart without formula items answers 5 and prints nothing.
        assertEquals(5, answer<Int> { pos.printChuDa(cart, it) })

        val added = answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cart, AddItemBo().apply {
                type = AddItemType.FORMULA; itemId = "I7"; qty = "2"; remark = "少辣"
                cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }
        // 2 × 28.00 = 56.00.
        assertEquals("56.00", added.cartInfo.realAmt)

        // Tickets go to port 9100 of the configured address.
        val printer = Printer.start(9100)
        try {
            // Flags arrive from printing threads, so the list must tolerate writes from them.
            val flags = java.util.concurrent.CopyOnWriteArrayList<Int>()
            pos.printChuDa(cart) { flags.add(it) }
            // Two jobs, each reporting 1: the full ticket and the kitchen ticket.
            waitUntil { flags.count { it == 1 } == 2 && printer.jobs.size == 2 }
            assertTrue(flags.contains(4))
            printer.jobs.forEach {
                // The remark is printed in parentheses after the item name on both tickets.
                assertTrue(it, it.contains(" 牛肉面套餐（少辣）") && it.contains("------谢谢惠顾-------"))
            }
            assertTrue(printer.jobs.any { it.contains("整单金额: 56.00") })
        } finally {
            // Stopped in finally, so a failing assertion does not leave the port held for the next
            // test.
            printer.stop()
        }
        val flags = java.util.concurrent.CopyOnWriteArrayList<Int>()
        pos.printChuDa(cart) { flags.add(it) }
        // With the printer gone, both tickets report 3.
        waitUntil { flags.count { it == 3 } == 2 }
    }

    @Test
    fun printConfigurationReachesThePrinterSettings() {
        readyToSell()
        val updated = java.util.concurrent.CopyOnWriteArrayList<String>()
        pos.printService.reqPrintConfig("S01") { updated.add(it) }
        // The configuration answers twice, once for the sale templates and once for the refund
        // templates.
        waitUntil { updated.size == 2 }
        val config = server.data.getAsJsonArray("posPrintConfigs")[0].asJsonObject
        assertEquals(config["sale"].toString(), pos.getPrintConfig())
        assertEquals(config["refund"].toString(), pos.getPrintConfigRefund())
    }
}

package com.evlerex.mobile.common.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.subservice.AddItemType
import org.jetbrains.anko.db.insert
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part, as the missing POS front end would play it: bind TzService, open the current
 * sales cart and scan an item twice, then show the cart. Run it with
 * `mvn -B test -Dtest=PosFrontEndExample`.
 */
@RunWith(RobolectricTestRunner::class)
class PosFrontEndExample {

    @Test
    fun scanAnItemIntoTheSalesCart() {
        // What signing in leaves behind (LoginService and ConfigService.setLoginConfig).
        GlobalDefines.comStoreId = "S01"
        // The store, till, cashier and prefix globals that item scans read.
        GlobalDefines.posNo = "001"
        GlobalDefines.userCode = "U01"
        GlobalDefines.prefix = "2"

        // The front end binds the service; under Robolectric the system's part is done here.
        val app = RuntimeEnvironment.getApplication()
        // Set by the connection callback, and null again after a disconnect.
        var pos: TzService? = null
        app.bindService(Intent(app, TzService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                pos = (binder as? PosBinder)?.service
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                pos = null
            }
        }, Context.BIND_AUTO_CREATE)
        // pos!! below needs onServiceConnected to have run by now.
        bindAppToTzService()
        val service = pos!!

        // One item of the store's master data, as the item download (DataService) stores it.
        GlobalServiceDefines.db!!.use {
            // Cleared first so the scan finds exactly this one item.
            delete("pos_item", null, null)
            insert("pos_item", "itemId" to "I1", "itemCode" to "C1", "barCode" to "6901234567892",
                "itemName" to "Milk 1L", "priceA" to "12.50", "priceB" to "12.50", "priceNormal" to "12.50",
                "storeId" to "S01")
        }

        val cartId = service.cartService.getCurrentCartIdOrNew("1", "S01")
        val scan = AddItemBo().apply {
            type = AddItemType.NORMAL
            barCode = "6901234567892"
            cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
        }
        // The same scan twice gives two lines, not one line of quantity 2: 2 × 12.50 = 25.00.
        answer<ResAddItemBo> { service.addItemService.addItem(cartId, scan, it) }
        val added = answer<ResAddItemBo> { service.addItemService.addItem(cartId, scan, it) }

        val cart = added.cartInfo
        println("ticket ${cart.ticketNo}: " + cart.posCartDS.joinToString { "${it.itemName} ${it.realAmt}" } +
                ", total ${cart.realAmt}")
        assertEquals(1, added.type)
        assertEquals(listOf("Milk 1L", "Milk 1L"), cart.posCartDS.map { it.itemName })
        assertEquals("25.00", cart.realAmt)
    }
}

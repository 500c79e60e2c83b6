/*
 * Works the cart services of a PosJob after readyToSell, waiting for each callback through answer.
 * The first test takes one sale cart through scans, edits, a bill discount, suspend and resume,
 * and clearing, then fills a return cart. The second asks for the stock of item codes. The third
 * adds a red card item to the server data before readyToSell, then checks, sells and activates the
 * card. add wraps addItemService.addItem with an AddItemBo in the sale step, and lines lists a
 * cart's "add" lines as name and real amount.
 */
package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.ItemStockQty
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosItem
import com.evlerex.mobile.common.service.subservice.AddItemType
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sales cart as the front end works it: items added by scan (plain, weighed, open price) and a
 * refused scan, a line changed and deleted, a whole-bill discount, suspend and resume, clear, and a
 * return cart; the back office's stock of items; a red card checked, sold and activated.
 */
@RunWith(RobolectricTestRunner::class)
class PosCartTest : PosJob() {

    /**
     * Only the fields a scan type needs are set: a code for a scan, or an itemId and price to
     * confirm an open-price item.
     */
    private fun add(cartId: String, type: Int, code: String? = null, itemId: String? = null, price: String? = null) =
        answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cartId, AddItemBo().apply {
                this.type = type; barCode = code; this.itemId = itemId; this.price = price
                cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }

    /**
     * Only lines whose status is "add" are listed.
     */
    private fun lines(cart: PosCartH) = cart.posCartDS.filter { it.status == "add" }.map { "${it.itemName} ${it.realAmt}" }

    @Test
    fun addChangeDiscountSuspendClearAndReturn() {
        readyToSell()
        val cart = pos.cartService.getCurrentCartIdOrNew("1", "S01")

        // A plain scan that is accepted answers with type 1.
        assertEquals(1, add(cart, AddItemType.NORMAL, "6901234567892").type)
        val weighed = add(cart, AddItemType.WEIGHING, "2012345012509")
        assertEquals("0.500", weighed.cartInfo.posCartDS.last().weight)
        val openPrice = add(cart, AddItemType.OPEN_PRICE, "6901234567823")
        // An open-price scan answers with type 4 and the item. The next add confirms it by that
        // item's id at the entered price of 30.00.
        assertEquals(4, openPrice.type)
        var added = add(cart, AddItemType.SALES_CONFIRM_ITEM, itemId = openPrice.posItem.id, price = "30.00")
        // Three lines in scan order, with the open-price line at the price entered.
        assertEquals(listOf("牛奶 1L 12.50", "散装苹果 12.50", "鲜花 30.00"), lines(added.cartInfo))
        val refused = add(cart, AddItemType.NORMAL, "6900000000007")
        // A refused scan answers with type 99 and a message that names the code.
        assertEquals(99, refused.type)
        assertEquals("商品：6900000000007 数据异常", refused.msg)

        val milk = added.cartInfo.posCartDS.first().detailId!!
        // Quantity 3 on the first line gives 3 × 12.50 = 37.50.
        var info = answer<PosCartH> { pos.editService.editCartItem(cart, CartConstant.NUMBER, milk, "3", it) }
        assertEquals("37.50", info.posCartDS.first().realAmt)
        val flowers = info.posCartDS.last().detailId!!
        info = answer { pos.cartService.deleteCartItem(cart, flowers, it) }
        // Deleting the 30.00 line leaves 37.50 + 12.50 = 50.00.
        assertEquals("50.00", info.realAmt)
        info = answer { done -> pos.cartService.checkBillDiscount(cart, "1", "90", done) { throw AssertionError(it) } }
        // A whole-bill discount of "90" takes 50.00 × 0.90 = 45.00.
        assertEquals("45.00", info.realAmt)

        // Suspending answers with a new current cart. The suspended cart is listed under cart type
        // "1" and comes back through unSuspendCart with its 45.00 total unchanged.
        val next = answer<PosCartH> { done -> pos.cartService.suspendCart("1", cart, done) { throw AssertionError(it) } }
        assertNotEquals(cart, next.cartId)
        assertEquals(listOf(cart), answer<ArrayList<PosCartH>> { pos.cartService.getSuspendCart("1", it) }.map { it.cartId })
        info = answer { done -> pos.cartService.unSuspendCart(cart, next.cartId, done) { throw AssertionError(it) } }
        assertEquals("45.00", info.realAmt)

        // clearCart's callback carries no value, so Unit is passed on. After clearing, a different
        // current cart id is handed out.
        answer<Unit> { done -> pos.cartService.clearCart(cart, info.ticketNo) { done(Unit) } }
        assertNotEquals(cart, pos.cartService.getCurrentCartIdOrNew("1", "S01"))

        val returns = pos.cartService.getCurrentCartIdOrNew("2", "S01")
        added = add(returns, AddItemType.NORMAL, "6901234567809")
        // A cart asked for with type "2" keeps that type on the line it is given, and
        // checkReturnSales answers true for it.
        assertEquals("2", added.cartInfo.cartType)
        assertEquals(listOf("绿茶 500ml 4.00"), lines(added.cartInfo))
        assertTrue(answer<Boolean> { pos.cartService.checkReturnSales(returns, it) })
    }

    @Test
    fun stockOfItems() {
        readyToSell()
        // Sends one ItemStockQty per code and joins the answered code and qty pairs. Because done
        // is also the failure callback, a failure returns its message alone.
        fun stock(vararg codes: String) = answer<String> { done ->
            val items = ArrayList(codes.map { ItemStockQty().apply { itemCode = it } })
            pos.itemService.getItemStockQty(items, { done(it.joinToString { s -> "${s.itemCode} ${s.qty}" }) }, done)
        }
        assertEquals("C1 36, C2 120", stock("C1", "C2"))
        // One unknown code fails the whole request with its message, so no partial list comes
        // back.
        assertEquals("商品不存在：C9", stock("C1", "C9"))
    }

    @Test
    fun redCardCheckedSoldAndActivated() {
        // Added before readyToSell, because the card item must be known when queryItem looks up C8
        // below.
        server.data.getAsJsonArray("posItems").add(JsonParser.parseString(
            """{"storeId": "S01", "itemId": "I8", "itemCode": "C8", "barCode": "2900000000008", "itemName": "红卡", "priceA": "0.00", "priceB": "0.00", "status": "1"}"""))
        readyToSell()
        val cart = pos.cartService.getCurrentCartIdOrNew("1", "S01")
        // Joins each card's number, amount and message on success, or returns the failure's
        // message; the third callback is ignored.
        fun redCard(code: String?, type: String) = answer<String> { done ->
            pos.redCardService.redCard(cart, code, type, { done(it!!.joinToString { c -> "${c.cardNo} ${c.amt} ${c.returnMsg}" }) }, { m, _ -> done(m) }, {})
        }
        // This code fails the check, while the next one answers one card of 100.00 together with
        // its state.
        assertEquals("红卡检测失败", redCard("29000000000081000009900000009", "01"))
        assertEquals("9900000001 100.00 未激活", redCard("29000000000081000009900000001", "01"))
        val card = answer<ArrayList<PosItem>> { pos.itemService.queryItem("C8", it) }[0]
        val added = answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cart, AddItemBo().apply {
                // The sale names the activation code that was checked, the queried card item, and
                // the card's amount of 100.00.
                type = AddItemType.SALES_HONGKA; activationCode = "29000000000081000009900000001"; posItem = card; price = "100.00"
                cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }
        assertEquals(listOf("红卡 100.00"), lines(added.cartInfo))
        // Type "02" with no code answers with the same card number that was just sold in this
        // cart.
        assertEquals("9900000001 100.00 激活成功", redCard(null, "02"))
    }
}

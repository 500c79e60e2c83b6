/*
 * Drives a sales cart end to end against the test server and reads totals, discounts and member
 * data back. The private cart helper opens or reuses the current cart for terminal "1" in store
 * S01, adds one barcode and sets that line's count. The promote helper runs the downloaded
 * promotion and recalculates the cart. Each test edits the server's data before readyToSell, so
 * the download picks the edits up. Inside a test, each cart is cleared before the next one is
 * opened, because the helper reuses the current cart.
 */
package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.AddItemType
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Promotions and members on a sales cart: the store's downloaded promotion computed on the device,
 * the back office's scan promotion for flagged items, an unknown member refused, a member found by
 * mobile number, priced at member prices with the member's discount, then taken off again; a
 * pay type's discount downloaded and counted when that pay type settles a cart; a member's points
 * for a bill sent once.
 */
@RunWith(RobolectricTestRunner::class)
class PosPromotionTest : PosJob() {

    /**
     * Returns the cart id with a single line of the given barcode, whose count is then set through
     * editCartItem with NUMBER on the first detail line of the add result.
     */
    private fun cart(barCode: String, count: String): String {
        val cart = pos.cartService.getCurrentCartIdOrNew("1", "S01")
        val added = answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cart, AddItemBo().apply {
                type = AddItemType.NORMAL; this.barCode = barCode; cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }
        answer<PosCartH> { pos.editService.editCartItem(cart, CartConstant.NUMBER, added.cartInfo.posCartDS[0].detailId!!, count, it) }
        return cart
    }

    /**
     * The success callback is turned into an empty string. The recalculated cart is returned as
     * its real amount followed by each discount's name and amount.
     */
    private fun promote(cart: String): String {
        answer<String> { done -> pos.promService.calculateProm(cart, { done("") }, done) }
        val info = pos.cartService.reCalculateCartAll(cart, "test")
        return "${info.realAmt} " + info.posCartDiscounts.joinToString { "${it.discName} ${it.preferRebate}" }
    }

    @Test
    fun promotionsAndMemberPrices() {
        // Added before readyToSell, so this promotion reaches the device's promotion table with
        // the other downloads.
        server.data.getAsJsonArray("posProms").add(JsonParser.parseString(
            """{"id": {"promId": "PR6", "storId": "S01"}, "storeId": "S01", "beId": "BE01", "promNo": "P006", "promTitle": "绿茶两瓶各减五角加一元多一瓶", "promType": "6", "discType": "2", "discGran": "1", "promLevel": "1", "cateCodeA": "02", "qtyA": "2", "rebateA": "0.50", "addQty": "1", "addRebate": "1.00", "dbVersion": "1", "lastTime": "2024-03-01 00:00:00", "lastUser": "admin"}"""))
        readyToSell()
        val milk = cart("6901234567892", "2")
        // Two items at 12.50 make 25.00, and a 2.50 discount leaves 22.50.
        assertEquals("22.50 乳品满两件九折 2.50", promote(milk))

        answer<String> { done -> pos.cartService.clearCart(milk, "") { done("") } }
        // three bottles make one copy with its added bottle and no plain copy
        val tea = cart("6901234567809", "3")
        // The asserted figures give 8.00 plus 4.00, that is 12.00 before the promotion.
        assertEquals("8.00 绿茶两瓶各减五角加一元多一瓶 4.00", promote(tea))
        answer<String> { done -> pos.cartService.clearCart(tea, "") { done("") } }
        val cola = cart("6901234567830", "4")
        // Four items at 3.00 make 12.00, and a 2.00 discount leaves 10.00.
        assertEquals("10.00 可乐买二减一元 2.00", promote(cola))

        answer<String> { done -> pos.cartService.clearCart(cola, "") { done("") } }
        val member = cart("6901234567892", "2")
        // An unknown mobile number gives a code and message, and no member is set on the cart.
        assertEquals("01100005:会员不存在", answer<String?> { done -> pos.memberService.getMemberInfo(member, "13900000009", { done("$it") }, done) })
        assertEquals("1", answer<String?> { done -> pos.memberService.getMemberInfo(member, "13900000001", { done("$it") }, done) })
        // Member prices bring the two items to 22.00, or 11.00 each.
        var info = answer<PosCartH?> { pos.memberService.setVipPrice(member, it) }!!
        assertEquals("王会员 M10001 22.00", "${info.memberName} ${info.memberId} ${info.realAmt}")
        // A failure throws, so any error from the member promotion fails the test. 22.00 times
        // 0.95 gives 20.90.
        info = answer { done -> pos.promService.calculateBlProm(member, done) { throw AssertionError(it) } }
        assertEquals("20.90", info.realAmt)
        info = answer<PosCartH?> { pos.memberService.removeMemberInfo(member, it) }!!
        // Removing the member puts the line back at its normal price, and the store promotion
        // again gives 22.50.
        assertEquals("12.50", info.posCartDS[0].price)
        assertEquals("22.50 乳品满两件九折 2.50", promote(member))

        // a member's cart whose every line is deleted still answers
        answer<String> { done -> pos.cartService.clearCart(member, "") { done("") } }
        val emptied = cart("6901234567892", "1")
        answer<String?> { done -> pos.memberService.getMemberInfo(emptied, "13900000001", { done("$it") }, done) }
        // Deletes the cart's only line, so the member promotion then runs with no live line.
        answer<PosCartH> { pos.cartService.deleteCartItem(emptied, pos.cartService.reCalculateCartAll(emptied, "test").posCartDS[0].detailId!!, it) }
        info = answer { done -> pos.promService.calculateBlProm(emptied, done) { throw AssertionError(it) } }
        // The member stays on the cart, and the line keeps its row with status deleted.
        assertEquals("M10001 deleted", "${info.memberId} ${info.posCartDS[0].status}")
    }

    @Test
    fun payTypeDiscountInAPricedCart() {
        readyToSell()
        val pt = pos.payTypeService
        val today = pt.getWeek()
        server.data.getAsJsonArray("posPayTypeDiscounts").add(JsonParser.parseString(
            """{"storId": "S01", "beId": "BE01", "weekDay": "$today", "payTypeCode": "02", "minAmt": "10.00", "disCount": "0.80", "ismemdisc": "0"}"""))
        // Terminal 009 is not known to the server, so the request fails before any discount is
        // stored.
        assertEquals("fail 终端不存在", answer<String> { done -> pt.reqPayTypeDiscount("S01", "009", today, "02") { s, m -> done("$s $m") } })
        assertEquals("success", answer<String> { done -> pt.reqPayTypeDiscount("S01", "001", today, "02") { s, _ -> done(s) } })
        assertEquals("success", answer<String> { done -> pt.reqPayTypeDiscountItem("S01") { s, _ -> done(s) } })
        // Reads the first row the item request stored.
        assertEquals("12 C1", GlobalServiceDefines.db!!.use {
            rawQuery("select payTypeCode || ' ' || itemCode from pos_pay_type_discount_item", null).use { it.moveToFirst(); it.getString(0) }
        })

        val cart = cart("6901234567892", "1")
        // Selects pay type 02 globally before paying, which makes its 0.80 discount apply.
        GlobalDefines.payType = GlobalDefines.payTypes.first { it.payTypeCode == "02" }
        val card = PayBo().apply { payType = "离线支付"; payInfo = PayInfo().apply { applyAmt = "10.00"; realAmt = "10.00" } }
        val paid = answer<PosCartH> { done -> pos.payService.allPay(cart, card, { _, _, h -> done(h) }, {}, { _, _ -> }, {}) }
        // 12.50 times 0.80 is 10.00, so the 10.00 paid settles the whole 12.50, leaving a deficit
        // of 0.
        assertEquals("12.50 0", "${paid.payAmt} ${paid.cartAmt.deficit}")
    }

    @Test
    fun memberPointsSent() {
        // Gives the first downloaded item one point per unit of amount before the download runs.
        server.data.getAsJsonArray("posItems")[0].asJsonObject.addProperty("pointInc", "1")
        readyToSell()
        val cart = cart("6901234567892", "2")
        answer<String?> { done -> pos.memberService.getMemberInfo(cart, "13900000001", { done("$it") }, done) }
        // 25.00 spent gives 25 points, and the same count is stored on the cart header.
        assertEquals("25", answer<String> { pos.commitService.sendVipPoint(cart, it) })
        assertEquals("25", pos.cartService.getCartH(cart).currentOrderPoint)
        // The member's points on the server rise by 25, to 145.
        assertEquals("145", server.data.getAsJsonArray("posMembers")[0].asJsonObject["point"].asString)
        // A second send for the same cart returns empty, so the points are not added twice.
        assertEquals("", answer<String> { pos.commitService.sendVipPoint(cart, it) })
    }
}

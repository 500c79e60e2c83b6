/*
 * Each test readies the device through PosJob, builds a cart of the 12.50 milk with cart(), then
 * pays through pay(). pay() sets GlobalDefines.payType from a pay type code and turns each of
 * allPay's four callbacks into one string, so every outcome is compared as text. Tests also read
 * and edit server.data, the back office's JSON, to confirm a wallet payment or to check balances.
 * offerPayServices adds the pay types the seed lacks, and it runs before readyToSell so the
 * device's initialisation downloads them with the rest.
 */
package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.kk.ResKkSearch
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.AddItemType
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Paying a sale: a coupon, a refused card and an accepted one, a customer's wallet through the TFB
 * gateway (paying until the customer confirms, found by query), cash offline; then a pending wallet
 * payment cancelled and a paid one refunded on a return cart; the other pay services, each paying
 * and refusing: a member's BL coupon, a Zrx coupon, a 帮困卡, a utility bill, the face pay's start,
 * a refund through the gateway; and KaGou's refused key request reported.
 */
@RunWith(RobolectricTestRunner::class)
class PosPayTest : PosJob() {

    /** A sales cart holding [count] of the 12.50 milk. */
    private fun cart(type: String, count: String): String {
        // Type "1" gives a sales cart and "2" a return cart, as cashSale in PosJob uses them; the
        // same type is then set as GlobalDefines.cartType.
        val cart = pos.cartService.getCurrentCartIdOrNew(type, "S01")
        GlobalDefines.cartType = type
        val added = scan(cart, "6901234567892")
        // One scan makes a single line, whose quantity is then set to count: "4" makes the cart 4
        // × 12.50 = 50.00, and "2" makes it 25.00.
        answer<PosCartH> { pos.editService.editCartItem(cart, CartConstant.NUMBER, added.cartInfo.posCartDS[0].detailId!!, count, it) }
        return cart
    }

    /** Scans one of the item with that barcode into the cart. */
    private fun scan(cart: String, code: String) = answer<ResAddItemBo> { done ->
        pos.addItemService.addItem(cart, AddItemBo().apply {
            type = AddItemType.NORMAL; barCode = code; cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
        }, done)
    }

    /** Pays with the pay type of that code: "paid <amount> <deficit>", "paying <payId>" or "refused <message>". */
    private fun pay(cart: String, code: String?, bo: PayBo): String = answer { done ->
        if (code != null) GlobalDefines.payType = GlobalDefines.payTypes.first { it.payTypeCode == code }
        // The first callback reports the amount paid and the cart's remaining deficit, the third a
        // payment still pending with its payId, and the second and fourth a refusal; a null code
        // keeps whatever GlobalDefines.payType already holds.
        pos.payService.allPay(cart, bo, { amount, _, h -> done("paid $amount ${h.cartAmt.deficit}") },
            { done("refused $it") }, { _, payId -> done("paying $payId") }, { done("refused $it") })
    }

    /**
     * A card or coupon payment carries the type name, card number, password and amount, plus the
     * fixed cardId, passwordSignType and requestType given to the pay service here.
     */
    private fun card(type: String, no: String, password: String, amount: String) = PayBo().apply {
        payType = type; cardNo = no; this.password = password; this.amount = amount
        cardId = ""; passwordSignType = "0"; requestType = "1"
    }

    /**
     * The customer's payment code goes in barCode; the tests use different codes for a payment
     * left pending and for one paid at once.
     */
    private fun wallet(code: String, amount: String) = PayBo().apply { payType = "TFB统一接口"; barCode = code; this.amount = amount }

    @Test
    fun payByCouponCardWalletAndCash() {
        readyToSell()
        val cart = cart("1", "4")

        // On the 50.00 cart each accepted payment lowers the deficit: the 10.00 coupon leaves
        // 40.00, the refused card changes nothing, and the 15.00 card leaves 25.00.
        assertEquals("paid 10.00 40.00", pay(cart, "39", card("TFB抵用券", "7700000001", "", "10.00")))
        assertEquals("refused 卡信息输入不正确，请重新输入", pay(cart, "02", card("OK卡", "8800000001", "000000", "15.00")))
        assertEquals("paid 15.00 25.00", pay(cart, "02", card("OK卡", "8800000001", "123456", "15.00")))

        // The 20.00 wallet payment stays pending, so only its payId comes back; reqOrder then
        // queries it, and its third callback passes the gateway's message on unchanged.
        val paying = pay(cart, null, wallet("289876543210987654", "20.00"))
        val payId = paying.removePrefix("paying ")
        val query = { answer<String> { done -> pos.payService.reqOrder(cart, payId, { done("paid ${it.cartAmt.deficit}") }, { done("refused $it") }, { done(it) }) } }
        assertEquals("支付中", query())
        // Marking posWallets[1] confirmed lets the next query settle the payment, so 25.00 − 20.00
        // leaves a deficit of 5.00.
        server.data.getAsJsonArray("posWallets")[1].asJsonObject.addProperty("confirmed", "1")
        assertEquals("paid 5.00", query())

        val cash = PayBo().apply { payType = "离线支付"; payInfo = PayInfo().apply { applyAmt = "5.00"; realAmt = "5.00" } }
        // Cash of exactly the 5.00 left closes the sale at a deficit of 0.
        assertEquals("paid 5.00 0", pay(cart, "01", cash))
        assertEquals("185.00", server.data.getAsJsonArray("posCards")[0].asJsonObject["balance"].asString)
        assertEquals("80.00", server.data.getAsJsonArray("posWallets")[1].asJsonObject["balance"].asString)
    }

    @Test
    fun cancelAPendingPaymentThenRefundThePaidOne() {
        readyToSell()
        val sale = cart("1", "2")
        // The 25.00 wallet payment on the two-milk sale stays pending, and cancelling it through
        // payCancel restores the full 25.00 deficit.
        val payId = pay(sale, null, wallet("289876543210987654", "25.00")).removePrefix("paying ")
        val cancelled = answer<String> { done -> pos.payCancel(sale, payId, GlobalDefines.payType, { done("cancelled ${it.cartAmt.deficit}") }) { done(it) } }
        assertEquals("cancelled 25.00", cancelled)

        // This code pays at once, so the sale ends at deficit 0 and its pay record can be read
        // back for the refund.
        assertEquals("paid 25.00 0", pay(sale, null, wallet("281234567890123456", "25.00")))
        val paid = pos.cartService.getCartPays(sale, false)[0]
        val refund = cart("2", "2")
        // The refund runs on a new return cart of the same two items, so refunding 25.00 brings
        // its deficit to 0; the last callback is ignored.
        val refunded = answer<String> { done ->
            pos.payService.checkRefund(refund, "25.00", paid, { done("refunded ${it.cartAmt.deficit}") }, { done(it) }, {})
        }
        assertEquals("refunded 0", refunded)
        assertEquals("500.00", server.data.getAsJsonArray("posWallets")[0].asJsonObject["balance"].asString)
    }

    /** The pay types of the other pay services and the utility bill's item, offered beside the seed's. */
    private fun offerPayServices() {
        // If type code "26" is already there, an earlier call has run, so nothing is added twice.
        if (server.find("posPayTypes", "payTypeCode", "26") != null) return
        // Each triple holds a pay type's code, name and channel.
        for ((code, name, channel) in listOf(Triple("26", "知而行", "zrx"), Triple("32", "帮困卡", "bkk"), Triple("256", "扫码付", "tfb"))) {
            server.data.getAsJsonArray("posPayTypes").add(JsonParser.parseString(
                """{"storId":"S01","payTypeId":"S01$code","payTypeCode":"$code","payTypeName":"$name","payChannel":"$channel","isChange":"0","isPrint":"1"}"""))
        }
        // The bill item is priced 0.00; its amount comes from the queried bill when it is added.
        server.data.getAsJsonArray("posItems").add(JsonParser.parseString(
            """{"storeId":"S01","itemId":"I8","itemCode":"C8","barCode":"2900000000008","itemName":"公用事业缴费","priceA":"0.00","priceB":"0.00","priceNormal":"0.00","status":"1"}"""))
    }

    @Test
    fun payByAMembersBlCoupon() {
        readyToSell()
        val cart = cart("1", "2")
        scan(cart, "6901234567809")
        // The member is looked up first, and the coupon check then answers with the result code
        // expected here.
        answer<String?> { done -> pos.memberService.getMemberInfo(cart, "13900000001", { done("$it") }, done) }
        assertEquals("00100000", answer<String> { done -> pos.blCouponService.reqCanUseBlCoupons(cart, arrayListOf(), { done(it.resCode) }, done) })
        val coupon = PayBo().apply { payType = "百联抵用券"; barCode = "BL00000001"; amount = "10.00" }
        // Paying 10.00 leaves 19.00, so the cart is 29.00: 25.00 of milk plus 4.00 for the second
        // item.
        assertEquals("paid 10.00 19.00", pay(cart, "39", coupon))
        assertEquals("refused 券不可用", pay(cart, "39", coupon))
        // a second coupon on the same sale takes what the first left of each line; both keep their discount lines
        assertEquals("paid 16.00 3.00", pay(cart, "39", PayBo().apply { payType = "百联抵用券"; barCode = "BL00000002"; amount = "16.00" }))
        val discounts = pos.cartService.getCartInfo(cart, "test").posCartDiscounts.filter { it.preferType == "21" }
        assertEquals(listOf("BL00000001 0 10.00", "BL00000002 0 15.00", "BL00000002 1 1.00"),
            discounts.map { "${it.couponCode} ${it.seq} ${it.preferRebate}" }.sorted())
    }

    @Test
    fun payByZrxCouponAndGiveItBack() {
        offerPayServices()
        readyToSell()
        val cart = cart("1", "2")
        val coupon = PayBo().apply { payType = "知而行"; barCode = "ZX00000001"; amount = "5.00" }
        // 25.00 of milk less the 5.00 coupon leaves 20.00; the service then refuses the coupon
        // because it was already used.
        assertEquals("paid 5.00 20.00", pay(cart, "26", coupon))
        assertEquals("refused 请求失败[zrxValidateCoupon][券已使用]", pay(cart, "26", coupon))
        // given back when the sale is returned, once
        val giveBack = { answer<String> { done -> pos.zrxservice.zrxRetCoupon(cart("2", "2"), "ZX00000001", { done("given back") }, done) } }
        // Each giveBack builds its return cart through cart(); the second call is refused because
        // the coupon was already returned.
        assertEquals("given back", giveBack())
        assertEquals("请求失败[zrxRetCoupon][券未在该单使用]", giveBack())
    }

    @Test
    fun payByBkkCard() {
        offerPayServices()
        readyToSell()
        val cart = cart("1", "4")
        val card = { amount: String -> PayBo().apply { payType = "帮困卡"; psamNo = "PSAM0001"; termInfo = "BKK6210000001"; this.amount = amount } }
        // 50.00 less 20.00 leaves 30.00; the next 15.00 is refused for lack of balance.
        assertEquals("paid 20.00 30.00", pay(cart, "32", card("20.00")))
        assertEquals("refused 余额不足", pay(cart, "32", card("15.00")))
    }

    @Test
    fun payAUtilityBill() {
        offerPayServices()
        readyToSell()
        GlobalDefines.cartType = "1"
        val cart = pos.cartService.getCurrentCartIdOrNew("1", "S01")
        // The bill is queried by its number before the add, and its zje and znje become the line's
        // price and price3.
        val bill = answer<ResKkSearch> { done -> pos.kkGysyService.reqKkGysyCxStep1("GY20240301000001", done) { throw AssertionError(it) } }
        val added = answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cart, AddItemBo().apply {
                type = AddItemType.GYSY; barCode = "GY20240301000001"; itemId = "I8"; price = bill.zje; price3 = bill.znje
                cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }
        // The total 86.50 comes from the bill, since the item itself is priced 0.00.
        assertEquals("86.50", added.cartInfo.realAmt)
        val payBill = { answer<ArrayList<PosCartD>> { done -> pos.kkGysyService.payKkGysyStep1(cart, done) { throw AssertionError(it) } }[0].execRemark }
        assertEquals("缴费成功", payBill())
        // Paying the same bill again answers that it is already paid.
        assertEquals("账单已缴费", payBill())
    }

    @Test
    fun startTheFacePay() {
        readyToSell()
        // With raw data the face pay starts and stores the back office's auth info in
        // GlobalDefines.smileAuthInfo; with empty raw data the error answer arrives as raw JSON.
        assertEquals("started", answer<String> { done -> pos.smileInit("RAW0001", { done("started") }, done) })
        assertEquals(server.data.getAsJsonArray("posSmileAuths")[0].asJsonObject["autoInfo"].asString, GlobalDefines.smileAuthInfo)
        assertEquals("""{"result":"FAIL","returnObject":"{\"msg\":\"rawData为空\"}"}""", answer<String> { done -> pos.smileInit("", { done("started") }, done) })
    }

    @Test
    fun refundThroughTheGateway() {
        offerPayServices()
        readyToSell()
        val sale = cart("1", "2")
        // This wallet code pays the 25.00 at once, and its pay record backs the refund.
        assertEquals("paid 25.00 0", pay(sale, null, wallet("811234567890123456", "25.00")))
        val paid = pos.cartService.getCartPays(sale, false)[0]
        val refund = cart("2", "2")
        val refunded = { amount: String ->
            answer<String> { done -> pos.payService.checkRefund(refund, amount, paid, { done("refunded ${it.cartAmt.deficit}") }, { done(it) }, {}) }
        }
        // A refund larger than the 25.00 paid is refused with the gateway's message; the exact
        // amount then clears the return cart.
        assertEquals("""退款失败：[{"status":"0","msg":"退款金额超过可退金额"}]""", refunded("30.00"))
        assertEquals("refunded 0", refunded("25.00"))
    }

    @Test
    fun kaGouReportsItsKeyRequestRefused() {
        readyToSell()
        // The refusal reaches the error callback as text.
        assertEquals("请求失败：[]", answer<String> { done -> pos.kaGouService.kGGetSecurityControlInfoStep1({ done("key") }, done) })
    }
}

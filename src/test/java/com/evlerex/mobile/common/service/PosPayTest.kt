package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.AddItemType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Paying a sale: a coupon, a refused card and an accepted one, a customer's wallet through the TFB
 * gateway (paying until the customer confirms, found by query), cash offline; then a pending wallet
 * payment cancelled and a paid one refunded on a return cart.
 */
@RunWith(RobolectricTestRunner::class)
class PosPayTest : PosJob() {

    /** A sales cart holding [count] of the 12.50 milk. */
    private fun cart(type: String, count: String): String {
        val cart = pos.cartService.getCurrentCartIdOrNew(type, "S01")
        GlobalDefines.cartType = type
        val added = answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cart, AddItemBo().apply {
                this.type = AddItemType.NORMAL; barCode = "6901234567892"; cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }
        answer<PosCartH> { pos.editService.editCartItem(cart, CartConstant.NUMBER, added.cartInfo.posCartDS[0].detailId!!, count, it) }
        return cart
    }

    /** Pays with the pay type of that code: "paid <amount> <deficit>", "paying <payId>" or "refused <message>". */
    private fun pay(cart: String, code: String?, bo: PayBo): String = answer { done ->
        if (code != null) GlobalDefines.payType = GlobalDefines.payTypes.first { it.payTypeCode == code }
        pos.payService.allPay(cart, bo, { amount, _, h -> done("paid $amount ${h.cartAmt.deficit}") },
            { done("refused $it") }, { _, payId -> done("paying $payId") }, { done("refused $it") })
    }

    private fun card(type: String, no: String, password: String, amount: String) = PayBo().apply {
        payType = type; cardNo = no; this.password = password; this.amount = amount
        cardId = ""; passwordSignType = "0"; requestType = "1"
    }

    private fun wallet(code: String, amount: String) = PayBo().apply { payType = "TFB统一接口"; barCode = code; this.amount = amount }

    @Test
    fun payByCouponCardWalletAndCash() {
        readyToSell()
        val cart = cart("1", "4")

        assertEquals("paid 10.00 40.00", pay(cart, "39", card("TFB抵用券", "7700000001", "", "10.00")))
        assertEquals("refused 卡信息输入不正确，请重新输入", pay(cart, "02", card("OK卡", "8800000001", "000000", "15.00")))
        assertEquals("paid 15.00 25.00", pay(cart, "02", card("OK卡", "8800000001", "123456", "15.00")))

        val paying = pay(cart, null, wallet("289876543210987654", "20.00"))
        val payId = paying.removePrefix("paying ")
        val query = { answer<String> { done -> pos.payService.reqOrder(cart, payId, { done("paid ${it.cartAmt.deficit}") }, { done("refused $it") }, { done(it) }) } }
        assertEquals("支付中", query())
        server.data.getAsJsonArray("posWallets")[1].asJsonObject.addProperty("confirmed", "1")
        assertEquals("paid 5.00", query())

        val cash = PayBo().apply { payType = "离线支付"; payInfo = PayInfo().apply { applyAmt = "5.00"; realAmt = "5.00" } }
        assertEquals("paid 5.00 0", pay(cart, "01", cash))
        assertEquals("185.00", server.data.getAsJsonArray("posCards")[0].asJsonObject["balance"].asString)
        assertEquals("80.00", server.data.getAsJsonArray("posWallets")[1].asJsonObject["balance"].asString)
    }

    @Test
    fun cancelAPendingPaymentThenRefundThePaidOne() {
        readyToSell()
        val sale = cart("1", "2")
        val payId = pay(sale, null, wallet("289876543210987654", "25.00")).removePrefix("paying ")
        val cancelled = answer<String> { done -> pos.payCancel(sale, payId, GlobalDefines.payType, { done("cancelled ${it.cartAmt.deficit}") }) { done(it) } }
        assertEquals("cancelled 25.00", cancelled)

        assertEquals("paid 25.00 0", pay(sale, null, wallet("281234567890123456", "25.00")))
        val paid = pos.cartService.getCartPays(sale, false)[0]
        val refund = cart("2", "2")
        val refunded = answer<String> { done ->
            pos.payService.checkRefund(refund, "25.00", paid, { done("refunded ${it.cartAmt.deficit}") }, { done(it) }, {})
        }
        assertEquals("refunded 0", refunded)
        assertEquals("500.00", server.data.getAsJsonArray("posWallets")[0].asJsonObject["balance"].asString)
    }
}

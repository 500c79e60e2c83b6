/*
 * Builds a cancel-flow request from a cart and recomputes its sign, which is the uppercase-hex MD5
 * of the pipe-joined fields ending in a pipe. The merchant and shop codes are set on GlobalDefines
 * before the request is built.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.PosCartH
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A TFB gateway request is signed with the uppercase MD5 of
 * merchantAndStoreType|merchantNo|storeCode|method|version|bizContent| (BaseService.encodeMD5, as
 * the coupon, pay and red-card services build their requests).
 */
@RunWith(RobolectricTestRunner::class)
class GatewaySignTest {

    @Test
    fun signIsTheUppercaseMd5OfThePipeJoinedFields() {
        GlobalDefines.merchantNo = "M001"
        GlobalDefines.shopId = "S01"
        val cart = PosCartH()
        cart.ticketNo = "00100001001"

        val request = ZrxService(RuntimeEnvironment.getApplication()).buildZrxCancelFlow(cart)

        // The 11-digit ticket number 00100001001 shows up as a 14-digit tranid, with three zeros
        // in front.
        assertTrue(request.bizContent, request.bizContent.contains("\"tranid\":\"00000100001001\""))
        val fields = "tfb|M001|S01|tzit.pos.zex|1.0|${request.bizContent}|"
        // %02X prints each signed byte as two uppercase hex digits, so -1 becomes FF.
        val md5 = MessageDigest.getInstance("MD5").digest(fields.toByteArray())
            .joinToString("") { String.format("%02X", it) }
        assertEquals(md5, request.sign)
    }
}

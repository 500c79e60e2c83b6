/*
 * One test runs PosJob's steps in order, each needing the one before: register the store,
 * initialise the device, sign a cashier in, then load and check permissions.
 */
package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.ReqGetUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The first job of a POS device: register the store the platform knows, initialise the device
 * with its back office, sign a cashier in and check a permission.
 */
@RunWith(RobolectricTestRunner::class)
class PosSignInTest : PosJob() {

    @Test
    fun registerInitialiseAndSignIn() {
        val store = registerStore()
        // The registered store's iscsUrl is the server's URL with "/iscs/" added.
        assertEquals(server.url() + "/iscs/", store.iscsUrl)
        assertEquals("1", pos.storeService.getCurrentStoreInfo().status)

        val progress = initDevice()
        // Initialisation reports progress until the last of its ten steps is done.
        assertEquals("DONE [10/10] 更新 商品促销编码 信息-完成", progress.last())
        assertEquals("001", GlobalDefines.posNo)
        assertEquals("T0101", pos.configService.getConfig("S01", "terminalId")!!.regValue)

        // A wrong password returns the refusal's code and message; the right one returns null.
        assertEquals("01100002:用户名或密码错误", cashierSignIn("1001", "654321"))
        assertNull(cashierSignIn("1001", "123456"))
        assertEquals("收银员甲", GlobalDefines.userName)
        assertEquals("success", answer<String> { done -> pos.permissionService.reqGetPermission { type, _ -> done(type) } })
        assertEquals(listOf("DISCOUNT", "REFUND"), GlobalDefines.permission.map { it.code }.sorted())

        val supervisor = ReqGetUserInfo().apply { userName = "1001"; password = "123456" }
        answer<String> { done -> pos.permissionService.checkPermission(supervisor, "REFUND", { done("yes") }, done) }
            .let { assertEquals("yes", it) }
        val other = ReqGetUserInfo().apply { userName = "1002"; password = "123456" }
        // A user without REFUND gets the refusal message instead of the success callback.
        answer<String> { done -> pos.permissionService.checkPermission(other, "REFUND", { done("yes") }, done) }
            .let { assertEquals("无权限", it) }
    }
}

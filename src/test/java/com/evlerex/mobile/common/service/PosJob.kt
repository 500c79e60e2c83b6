package com.evlerex.mobile.common.service

import cn.daldano.mobileplatform.AppTest
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.api.pay.TfbApiClient
import com.evlerex.mobile.common.api.tao.TaoApiClient
import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.ReqGetUserInfo
import com.evlerex.mobile.common.service.model.ReqTerminalInit
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.ResStore
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.StoreInfo
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.AddItemType
import org.junit.Before

/**
 * What the POS jobs' tests share: the app's bound TzService over an empty local database, talking
 * to the stand-in server, and the front end's first steps (register the store, initialise the
 * device, sign a cashier in).
 */
abstract class PosJob : AppTest() {
    protected lateinit var pos: TzService

    @Before
    fun bindPos() {
        // The API clients keep the HTTP client of the app they were first used in.
        BaseApiClient.instance = BaseApiClient()
        TaoApiClient.instance = TaoApiClient()
        TfbApiClient.instance = TfbApiClient()
        // The token and member flag are global; resetting them keeps a previous test's sign-in
        // out.
        GlobalDefines.token = null
        GlobalDefines.isMember = false
        // The database helper, too, keeps the data folder of the app it was first opened in.
        MyDatabaseOpenHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        pos = bindAppToTzService()
        // Empties every table except SQLite's own bookkeeping ones, so each test starts with the
        // schema and no rows.
        GlobalServiceDefines.db!!.use {
            rawQuery("select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null)
                .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
                .forEach { delete(it, null, null) }
        }
    }

    /** Registers store S01 as the platform tells it and makes it the current store. */
    protected fun registerStore(): StoreInfo {
        // Order matters: the token first, then the store, its iscs URL, then initStore;
        // switchStore makes it the store initDevice reads.
        GlobalDefines.token = answer<String> { done -> pos.reqV3GetToken("13800000002", "123456", done) { throw AssertionError(it) } }
        val store = answer<ArrayList<StoreInfo>> { done -> pos.reqV3GetStoreInfo("S01", done) { throw AssertionError(it) } }[0]
        store.iscsUrl = answer<String> { done -> pos.reqV3GetStoreURL(store, done) { throw AssertionError(it) } }
        answer<String> { done -> pos.initService.initStore(store, done, done) }
        pos.storeService.switchStore(store.orgId)
        return store
    }

    /** Initialises the device for the current store; the progress messages, the last one final. */
    protected fun initDevice(): List<String> {
        val store = pos.storeService.getCurrentStoreInfo()
        val progress = ArrayList<String>()
        val req = ReqTerminalInit().apply { storId = store.orgId }
        val res = ResStore().apply { comStoreId = store.orgId; comStoreCode = store.orgCode; comStoreName = store.orgName }
        // Progress can arrive on another thread, hence the lock; the wait ends at the first
        // message not starting with "DOING".
        pos.initService.posInit(req, res) { status, msg -> synchronized(progress) { progress.add("$status $msg") } }
        waitUntil { synchronized(progress) { progress.any { !it.startsWith("DOING") } } }
        return progress
    }

    /** Signs a cashier in online; null when it worked, else the refusal. */
    protected fun cashierSignIn(user: String, password: String): String? {
        // Waits for netCheck to finish before the cashier signs in.
        answer<Unit> { done -> pos.netCheck { done(Unit) } }
        val req = ReqGetUserInfo().apply { userName = user; this.password = password; storId = GlobalDefines.comStoreId }
        // Success is reported as null, failure as its message.
        return answer<String?> { done -> pos.loginService.loginStep1(req, false, { done(null) }, done) }
    }

    /** A finished sale (cart type "1") or return ("2") of one item, paid in cash; its cartId. */
    protected fun cashSale(type: String, barCode: String): String {
        GlobalDefines.cartType = type
        val cart = pos.cartService.getCurrentCartIdOrNew(type, "S01")
        val added = answer<ResAddItemBo> { done ->
            pos.addItemService.addItem(cart, AddItemBo().apply {
                this.type = AddItemType.NORMAL; this.barCode = barCode; cartStatus = CartConstant.SHOP_CART_ACT_STEP_SALE
            }, done)
        }
        // Pays with the pay type whose code is "01"; first throws if the downloaded pay types lack
        // it.
        GlobalDefines.payType = GlobalDefines.payTypes.first { it.payTypeCode == "01" }
        val amount = added.cartInfo.realAmt
        // Applied and paid amounts equal the cart total, so the sale is paid in full.
        val cash = PayBo().apply { payType = "离线支付"; payInfo = PayInfo().apply { applyAmt = amount; realAmt = amount } }
        answer<String> { done -> pos.payService.allPay(cart, cash, { a, _, _ -> done(a) }, done, { m, _ -> done(m) }, done) }
        // readyCart finishes the paid cart, which then counts as a bill not yet uploaded.
        answer<Unit> { done -> pos.billService.readyCart(cart) { done(Unit) } }
        return cart
    }

    /** A registered, initialised device with cashier 1001 signed in. */
    protected fun readyToSell() {
        registerStore()
        initDevice()
        cashierSignIn("1001", "123456")
    }
}

/*
 * Manages bills kept in the local cart tables. It counts bills waiting to upload, finds a ticket
 * locally or from the server, and builds a refund cart from chosen lines of an earlier ticket. It
 * also finishes bills whose payment state was in doubt, sends a daily balance and spreads pay-type
 * discounts over a cart's payments. Many public entry points start a background thread and answer
 * through callbacks, so those callbacks run off the caller's thread. Database work goes through
 * GlobalServiceDefines.db?.use and is skipped when db is null. readyCart, updateCartItemSeq and
 * calculatePayDiscount take a nextStep continuation, so finishing steps can be chained.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.BillInfo
import com.evlerex.mobile.common.service.model.DailyBalanceRecordMsg
import com.evlerex.mobile.common.service.model.ReqGetBillInfo
import com.evlerex.mobile.common.service.model.ReqGetVipInfo
import com.evlerex.mobile.common.service.model.ResGetVipInfo
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartDiscount
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.util.NetworkScheduler

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID

import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.StringParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

/**
 * Builds on CartService and uses the mContext and logTag from it, together with its cart helpers
 * such as getCartInfo and reCalculateCartAll.
 */
class BillService(mContext: Context) : CartService(mContext) {

    /**
     * 所有待上传单据数量
     */
    fun unUploadBills(callback: (Int) -> Unit ){
        // The count is read on a new thread, so the callback also runs on that thread and not on
        // the caller's.
        thread {
            val billCount = readyCartCount
            callback(billCount)
        }
    }

    /**
     * 待上传单据数量
     */
    val readyCartCount: Int
            get() {
                // The holder starts at 0, so the getter returns 0 when db is null; otherwise it
                // returns whatever ReadyCartCounter leaves in it.
                val count = Ref.IntRef()
                GlobalServiceDefines.db?.use(ReadyCartCounter(count))
                return count.element
            }

    /**
     * 检查支付异常的单据 补查支付状态并完结单据
     * @param cartId
     * @param successCallback
     * @param failCallback
     */
    fun checkErrorPayBill(cartId : String , successCallback: (PosCartH) -> Unit, failCallback: (String) -> Unit){
        // All work, including both callbacks, runs on a new background thread.
        thread {
            Log.d(logTag, "checkErrorPayBill(cartId: $cartId")
            val posCartH = getCartInfo(cartId, "checkErrorPayBill")
            val cartState = posCartH.status

            // Only a cart in the SHOP_CART_ACT_STEP_PASS_CHECK state is rechecked; any other state
            // reports the state value through failCallback.
            if(cartState == CartConstant.SHOP_CART_ACT_STEP_PASS_CHECK){

                // #############################过账失败 请求微信、支付宝订单状态#################

                val posCartPays = getCartPays(cartId,true)
                // Each payment whose status is not "1" gets an order-status request through
                // payService, with empty callbacks, before the totals are recalculated.
                posCartPays.forEach { posCartPay ->
                    if(posCartPay.status != "1"){
                        GlobalDefines.tzService?.payService?.reqOrderReq(posCartH.cartId, posCartPay.payId, { }, { }, { })
                    }
                }

                // 计算合计金额
                val cartH = reCalculateCartAll(cartId, "checkErrorPayBill")
                // The totals are recalculated after the status requests, so any payment updates
                // already stored are counted.
                val realAmt = cartH.realAmt
                val overpayAmt = cartH.overpayAmt
                // The bill counts as fully paid only when realAmt plus overpayAmt equals payAmt.
                // compareTo ignores scale, so for example 10.0 equals 10.00.
                val totalRealAmt = BigDecimal(realAmt).add(BigDecimal(overpayAmt))
                val payAmt = BigDecimal(cartH.payAmt)

                // 付款完了 流水状态改变
                if (totalRealAmt.compareTo(payAmt) == 0) {
                    // 执行单据完结逻辑
                    readyCart(cartId) {
                        // 完结成功  回调最新单据
                        successCallback(getCartInfo(cartId, "checkErrorPayBill"))
                    }
                } else {
                    // Not yet fully paid: the bill is left open and the caller still gets the
                    // fresh cart through successCallback, so success here does not mean the bill
                    // was finished.
                    successCallback(getCartInfo(cartId, "checkErrorPayBill"))
                }
            }else{
                failCallback("单据状态[$cartState]")
            }
        }
    }

    /**
     * 获取时间段内的小票所有数据
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param status 状态
     * @param payAmt 支付金额
     * @param callback
     */
    fun getBills(startDate : String?,endDate : String?,status : String?,payAmt : String?,callback: (ArrayList<PosCartH>) -> Unit){
        // GetBillsTask runs as the thread body; any of the four filters may be null.
        thread(block = GetBillsTask(this, startDate, endDate, status, payAmt, callback))
    }

    /**
     * 根据小票明细退货
     *
     * @param currentCartId
     * @param refundCartId
     * @param detailIds
     * @param callback
     */
    fun refundByTicket(
        currentCartId : String,
        refundCartId : String,
        detailIds : ArrayList<String>,
        callback: (PosCartH) -> Unit
    ) {
        // Runs on a background thread; the callback gets the new sales cart, not the original
        // ticket.
        thread {
            Log.d(logTag, " refundByTicket(currentCartId: $currentCartId,refundCartId: $refundCartId" +
                    ", detailIds: ${JSON.toJSONString(detailIds)})")
            // The current cart is cleared first, and a current or new cart id is then taken for
            // the store's cart type to hold the refund lines.
            clearCart(currentCartId)
            val newCartId = getCurrentCartIdOrNew(GlobalDefines.cartType, GlobalDefines.comStoreId)
            val origPosCartH = getCartInfo(refundCartId, "refundByTicket")
            // Overload resolution picks the private three-argument refundByTicket, which copies
            // the chosen lines into the new cart.
            refundByTicket(newCartId, origPosCartH, detailIds)

            // The member is looked up again for the new cart. On network failure, a TFB member
            // is still stored offline by its raw code.
            if (origPosCartH.memberRawCode != null) {
                // Both callbacks are empty, so the result of the member lookup does not hold back
                // or change the callback below.
                reqGetVipInfo(newCartId, origPosCartH.memberRawCode, {

                }, {

                })
            }

            // The cart is re-read after the lines and discounts are copied, so the callback sees
            // the inserted refund lines.
            callback(getSalesCartInfo(newCartId))

        }
    }

    /**
     * 根据单号获取小票
     *
     * @param ticketNo
     * @param successCallback
     * @param failCallback
     */
    fun getTicketInfo(
        ticketNo : String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit
    ) {
        thread {
            Log.d(logTag, "getTicketInfo(ticketNo: $ticketNo)")
            // A blank ticket number is refused before any lookup, for example "" or "   ".
            if (ticketNo.isBlank()) {
                failCallback("订单号不能为空")
            } else {
                // The local database is checked first; the server is asked only when no local cart
                // matches.
                val posCartH = getLocalTicketInfo(ticketNo)
                if (posCartH == null) {
                    // The server is tried only when both netStatus and iscsStatus are true; if
                    // either is false the lookup fails with a message.
                    if (!GlobalDefines.netStatus || !GlobalDefines.iscsStatus) {
                        failCallback("无网络 本地无小票信息")
                    } else {
                        reqGetBillInfo(ticketNo, successCallback, failCallback)
                    }
                } else {
                    successCallback(posCartH)
                }
            }
        }
    }

    /**
     * 获取本地小票信息
     *
     * @param code
     * @return
     */
    fun getLocalTicketInfo(code: String): PosCartH? {
        // Stays null when no cart id matches the code, so callers use null to mean "not stored
        // locally".
        var posCartH: PosCartH? = null
        val cartId = getCartId(code)
        if (cartId != null) {
            posCartH = getCartInfo(cartId, "getLocalTicketInfo")
        }
        return posCartH
    }

    /**
     * 保存网络获取的小票号等信息
     *
     * @param billInfo
     */
    fun saveBillNo(billInfo: BillInfo) {
        // SaveBillNoTransaction is run inside the database's use block, and nothing is written
        // when db is null.
        GlobalServiceDefines.db?.use(SaveBillNoTransaction(billInfo))
    }

    /**
     * 获取本地结算信息
     *
     * @param cartId
     * @param callback
     */
    fun getLocalSettleInfo(cartId: String, callback: (PosCartH?) -> Unit) {
        // Recalculates the totals before returning them, so the callback gets the current settle
        // amounts rather than stored ones.
        thread {
            Log.d(logTag, "getLocalSettleInfo(cartId: $cartId)")
            val posCartH = reCalculateCartAll(cartId, "getLocalSettleInfo")
            callback(posCartH)
        }
    }

    /**
     * 日结收银流水
     */
    fun reqReceiveBalance(type : String?){
        // Runs on the caller's thread; any exception is printed and swallowed, so the caller
        // cannot tell whether the balance was sent.
        try {
            val date = Date()
            val dateSdf = SimpleDateFormat("yyyy-MM-dd")// 日期
            val timeSdf = SimpleDateFormat("HH:mm:ss")// 时间
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Hours, minutes and seconds are zeroed, so begin is the start of today as a
            // millisecond string.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)

            val begin = calendar.timeInMillis.toString()
            // Moving one day forward gives end, the start of tomorrow, so the window covers
            // today's carts.
            calendar.add(Calendar.DAY_OF_WEEK, 1)
            val end = calendar.timeInMillis.toString()
            // The loader fills the sale and return totals between begin and end; a null result
            // means loading threw.
            val dailyBalance = getDailyBalanceCart(begin, end)
            dailyBalance?.banlanceDate =dateSdf.format(date)
            dailyBalance?.banlanceTime =timeSdf.format(date)
            // A null type is sent as "0".
            dailyBalance?.type = type?:"0"
            // Net quantity is sales minus returns, rounded to a whole number; for example saleNum
            // "10" and rtnNum "2" become "8", and a missing value counts as "0".
            dailyBalance?.saleNum = BigDecimal(dailyBalance?.saleNum?:"0").subtract(BigDecimal(dailyBalance?.rtnNum?:"0")).setScale(0, BigDecimal.ROUND_HALF_UP).toString()// 发生数量
            // Net amount is kept to two decimals; for example saleAmt "100.50" minus rtnAmt
            // "20.25" gives "80.25".
            dailyBalance?.saleAmt = BigDecimal(dailyBalance?.saleAmt?:"0").subtract(BigDecimal(dailyBalance?.rtnAmt?:"0")).setScale(2, BigDecimal.ROUND_HALF_UP).toString()// 发生金额
            if (dailyBalance != null) {
                // The result is sent fire-and-forget: both response handlers are empty, so
                // failures are neither retried nor reported.
                BaseApiClient.getInstance().baseApiService.receiveBalance(dailyBalance)
                    .compose(NetworkScheduler.compose<BLResponse<Any>>()).subscribe(object : ApiServiceResponse<BLResponse<Any>>(mContext) {
                        // Left empty, so a failed upload leaves no trace beyond what
                        // ApiServiceResponse itself does.
                        override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        }

                        override fun success(data: BLResponse<Any>) {
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求会员信息
     */
    fun reqGetVipInfo(
        newCartId: String,
        code: String,
        successCallback: (Int) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // The request carries the raw member code, the configured member type code (null when
        // memType is unset) and the store id.
        val reqGetVipInfo =  ReqGetVipInfo()
        reqGetVipInfo.memRawCode = code
        reqGetVipInfo.memTypeCode = GlobalDefines.memType?.memTypeCode
        reqGetVipInfo.storId = GlobalDefines.comStoreId

        // VipInfoResponseHandler receives the cart id and code, so it can act on the new cart when
        // the response arrives.
        BaseApiClient.getInstance().baseApiService.getVIPInfo(reqGetVipInfo)
                .compose(NetworkScheduler.compose<BLResponse<ResGetVipInfo>>())
                .subscribe(VipInfoResponseHandler(this, newCartId, code, successCallback, failCallback, mContext))
    }

    /**
     * 离线保存会员卡号
     *
     * @param cartId
     * @param code
     */
    fun offlineMemTfb(cartId : String, code : String) {
        // OfflineMemTfbUpdate gets only the raw code and cart id, with no server data.
        GlobalServiceDefines.db?.use(OfflineMemTfbUpdate(code, cartId))
    }

    /**
     * Saves the member data returned by the server for this cart, together with the code it was
     * looked up by.
     */
    fun saveMemInfo(
        cartId: String,
        getVipInfo: ResGetVipInfo,
        code: String
    ) {
        GlobalServiceDefines.db?.use(SaveMemInfoAction(getVipInfo, code, cartId))
    }


    /**
     * The update time is taken as the current epoch milliseconds, in string form, matching the
     * other date columns written here.
     */
    fun updatePayInfo(payId: String, payInfo: PayInfo, accountNo: String?, payUserId: String?) {
        val datetime = Date()
        val updateDate = datetime.time.toString()
        GlobalServiceDefines.db?.use(UpdatePayInfoAction(payInfo, updateDate, payId, accountNo, payUserId))
    }

    /**
     * Logs, then starts ReadyCartStep on a new thread and returns at once; nextStep is handed to
     * that step.
     */
    fun readyCart(cartId: String, nextStep: () -> Unit) {
        Log.d(logTag, "readyCart(cartId: $cartId)")
        thread(block = ReadyCartStep(this, cartId, nextStep))
    }

    /**
     * UpdateCartItemSeqAction gets nextStep, so the continuation goes with the database work; when
     * db is null the action is never built.
     */
    internal fun updateCartItemSeq(cartId: String, nextStep: () -> Unit) {
        GlobalServiceDefines.db?.use(UpdateCartItemSeqAction(cartId, nextStep))
    }


    //金额处理
    internal fun calculatePayDiscount(cartId: String, nextStep: () -> Unit) {
        // Any exception, including a missing pay-type discount, is printed and nextStep still
        // runs, so the chain of steps continues without the discount.
        try {
            val cartH = getCartInfo(cartId, "calculatePayDiscount")
            // overAmt ends as the net paid total: each payment's realAmt minus its overPayAmt.
            var overAmt = BigDecimal.ZERO
            var creditCardAmt = BigDecimal.ZERO
            var cashCardAmt = BigDecimal.ZERO
            val creditCardItem = ArrayList<PosCartPay>()
            val microbizItem = ArrayList<PosCartPay>()
            // Payment codes "64" and "02" are collected under the discount looked up for "02", and
            // code "12" under the one looked up for "12"; other codes only add to the paid total.
            cartH.posCartPays.forEach {
                // 累加支付工具总金额(扣除溢出金额)
                val payRealAmt = it.realAmt
                val overPayAmt = it.overPayAmt
                overAmt = overAmt.add(BigDecimal(payRealAmt)).subtract(BigDecimal(overPayAmt))
                if (it.payTypeCode == "64" || it.payTypeCode == "02") {
                    creditCardAmt = creditCardAmt.add(BigDecimal(it.realAmt))
                    creditCardItem.add(it)
                } else if (it.payTypeCode == "12") {
                    cashCardAmt = cashCardAmt.add(BigDecimal(it.realAmt))
                    microbizItem.add(it)
                }
            }

            // The !! throws when tzService, payTypeService or the lookup result is null, and that
            // is caught below.
            val creditCardDiscount = GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, "02")!!
            val microbizDiscount = GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, "12")!!

            val payReceive = BigDecimal(cartH.realAmt)
            // payAmt is the amount still unpaid; for example cart realAmt 100 with 90 paid gives
            // 10. Discounts are applied only when it is above zero.
            var payAmt = payReceive.subtract(overAmt)
            if (payAmt.compareTo(BigDecimal.ZERO) > 0) {
                // 信用卡优惠处理
                if (creditCardDiscount.hasDiscount &&
                        creditCardDiscount.rebate.compareTo(BigDecimal.ONE) < 0 &&
                        creditCardAmt.compareTo(creditCardDiscount.limit.multiply(creditCardDiscount.rebate)) >= 0) {
                    // For every item except the last, the amount is grossed up by the rebate; for
                    // example realAmt 45 with rebate 0.9 gives 50.00, so 5.00 is added and taken
                    // off payAmt.
                    creditCardItem.forEachIndexed { index, it ->
                        if (index == creditCardItem.size - 1 && microbizItem.size == 0) {
                            // The last card item takes whatever payAmt remains, but only when
                            // there are no stored-value items. For example, with one card payment
                            // of 90, rebate 0.9 and limit 100, the threshold is 90 and the payment
                            // is raised to 100 with a discount of 10.
                            val realAmt = BigDecimal(it.realAmt).add(payAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                            val discount = payAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
                            updatePayDiscount(it.payId, realAmt.toString(), discount.toString())
                        } else {
                            val added = BigDecimal(it.realAmt).divide(creditCardDiscount.rebate, 2, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal(it.realAmt))
                            payAmt = payAmt.subtract(added)
                            val realAmt = BigDecimal(it.realAmt).add(added).setScale(2, BigDecimal.ROUND_HALF_UP)
                            val discount = added.setScale(2, BigDecimal.ROUND_HALF_UP)
                            updatePayDiscount(it.payId, realAmt.toString(), discount.toString())
                        }
                    }
                }
                // 储值卡优惠处理
                if (microbizDiscount.hasDiscount &&
                        microbizDiscount.rebate.compareTo(BigDecimal.ONE) < 0 &&
                        cashCardAmt.compareTo(microbizDiscount.limit.multiply(microbizDiscount.rebate)) >= 0) {
                    // Uses the payAmt left after the card step, so the last stored-value item
                    // absorbs whatever unpaid amount remains.
                    microbizItem.forEachIndexed { index, it ->
                        if (index == microbizItem.size - 1) {
                            val realAmt = BigDecimal(it.realAmt).add(payAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                            val discount = payAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
                            updatePayDiscount(it.payId, realAmt.toString(), discount.toString())
                        } else {
                            val added = BigDecimal(it.realAmt).divide(microbizDiscount.rebate, 2, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal(it.realAmt))
                            payAmt = payAmt.subtract(added)
                            val realAmt = BigDecimal(it.realAmt).add(added).setScale(2, BigDecimal.ROUND_HALF_UP)
                            val discount = added.setScale(2, BigDecimal.ROUND_HALF_UP)
                            updatePayDiscount(it.payId, realAmt.toString(), discount.toString())
                        }
                    }
                }
            }
            // nextStep runs whether or not any discount applied.
            nextStep()
        } catch (e: Exception) {
            e.printStackTrace()
            nextStep()
        }
    }

    /**
     * Writes the adjusted real amount and the store discount to one payment row.
     */
    private fun updatePayDiscount(payId: String, realAmt: String, storeDiscount: String) {
        GlobalServiceDefines.db?.use(UpdatePayDiscountAction(realAmt, storeDiscount, payId))
    }

    /**
     * 请求网络获取小票数据
     * @param ticketNo
     */
    private fun reqGetBillInfo(ticketNo : String,successCallback: (PosCartH) -> Unit,failCallback: (String) -> Unit){
        // The ticket number is sent with the store id; the endpoint name shows it also accepts an
        // invoice number.
        val req =  ReqGetBillInfo()
        req.storId = GlobalDefines.comStoreId
        req.ticketNo = ticketNo
        // BillInfoResponseHandler gets this service, the ticket number and both callbacks, so the
        // caller's callbacks depend on that handler.
        BaseApiClient.getInstance().baseApiService.getBillInfoByTicketNoOrInvoiceNo(req)
                .compose(NetworkScheduler.compose<BLResponse<BillInfo>>())
                .subscribe(BillInfoResponseHandler(this, ticketNo, successCallback, failCallback, mContext))
    }

    /**
     * 根据小票明细退货 核心退货者
     * @param newCartId
     * @param origPosCartH
     * @param detailIds
     */
    private fun refundByTicket(newCartId: String, origPosCartH: PosCartH, detailIds: ArrayList<String>) {
        // The header link to the original ticket is written before any lines are copied.
        setOrigCartId(newCartId, origPosCartH)

        val posRtnCartDs = ArrayList<PosCartD>()
        val posCartDiscounts = ArrayList<PosCartDiscount>()
        // The original objects are changed in place: each match is moved to the new cart and gets
        // a fresh detailId. A repeated id in detailIds therefore matches nothing the second time.
        detailIds.forEach { detailId ->
            origPosCartH.posCartDS.forEach {
                if (detailId == it.detailId) {
                    // The old id is kept in origDetailId so the refund line can be traced back to
                    // the sold line.
                    it.origDetailId = it.detailId
                    it.detailId = UUID.randomUUID().toString()
                    it.cartId = newCartId
                    posRtnCartDs.add(it)
                    // Discounts are matched on the old id held in detailId, then pointed at the
                    // line's new id, so each discount follows its line.
                    origPosCartH.posCartDiscounts.forEach { discount ->
                        if (detailId == discount.detailId) {
                            discount.discountId = UUID.randomUUID().toString()
                            discount.cartId = newCartId
                            discount.detailId = it.detailId
                            posCartDiscounts.add(discount)
                        }
                    }
                }
            }
        }
        // Lines are inserted before discounts, and each insert step is skipped when its list is
        // empty.
        addItem(posRtnCartDs)
        addDiscount(posCartDiscounts)
    }

    /**
     *设置原始小票号
     */
    private fun setOrigCartId(
        newCartId: String,
        origPosCartH: PosCartH
    ) {
        GlobalServiceDefines.db?.use(SetOrigCartIdAction(origPosCartH, newCartId))
    }

    /**
     * 根据小票明细退货 添加商品
     * @param posCartDs
     */
    private fun addItem(posCartDs: ArrayList<PosCartD>) {
        // An empty list writes nothing.
        if (posCartDs.size > 0) {
            // All inserts share one transaction: if any insert or update throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    posCartDs.forEach {
                        // The column list follows the PosCartD fields one by one; for example
                        // bWeight is stored in the isWeight column.
                        insert(
                            "pos_cart_d",
                            "detailId" to it.detailId,
                            "storId" to it.storId,
                            "seq" to it.seq,
                            "cartId" to it.cartId,
                            "beId" to it.beId,
                            "itemRawCode" to it.itemRawCode,
                            "itemId" to it.itemId,
                            "itemCode" to it.itemCode,
                            "itemName" to it.itemName,
                            "barCode" to it.barCode,
                            "cateCode" to it.cateCode,
                            "vendrCode" to it.vendrCode,
                            "brandCode" to it.brandCode,
                            "isWeight" to it.bWeight,
                            "unit" to it.unit,
                            "qty" to it.qty,
                            "price0" to it.price0,
                            "rebate0" to it.rebate0,
                            "price" to it.price,
                            "normPrice" to it.normPrice,
                            "vipPrice" to it.vipPrice,
                            "origAmt" to it.origAmt,
                            "realAmt" to it.realAmt,
                            "discount" to it.discount,
                            "rebate" to it.rebate,
                            "pointDec" to it.pointDec,
                            "pointAdd" to it.pointAdd,
                            "pointInc" to it.pointInc,
                            "isOpenPrice" to it.isOpenPrice,
                            "isAllowDel" to it.isAllowDel,
                            "isAllowUpdDiscount" to it.isAllowUpdDiscount,
                            "isAllowUpdPrice" to it.isAllowUpdPrice,
                            "isAllowUpdQty" to it.isAllowUpdQty,
                            "createDate" to it.createDate,
                            "createUser" to it.createUser,
                            "updateDate" to it.updateDate,
                            "updateUser" to it.updateUser,
                            "weight" to it.weight,
                            "execRemark" to it.execRemark,
                            "isFormula" to it.isFormula,
                            "itemImgUrl" to it.itemImgUrl,
                            "formulaId" to it.formulaId,
                            "status" to it.status,
                            "bonusFlag" to it.bonusFlag,
                            "origDetailId" to it.origDetailId,
                            "categoryId" to it.categoryId,
                            "activationCode" to it.activationCode,
                            "storageGroup" to it.storageGroup,
                            "saleTax" to it.saleTax,
                            "otherPrice" to it.otherPrice,
                            "itemType" to it.itemType
                        )
                        // Only a line with seq "0" triggers the header update, giving the refund
                        // cart a new ticket number, an invoice number derived from it, and new
                        // create and update stamps.
                        if(it.seq == "0"){
                            val updateDate = Date().time.toString()
                            val newTicketNo = newTicketNo()
                            val newInvoiceNo = newInvoiceNo(newTicketNo)

                            execSQL("""
                                | update pos_cart_h
                                |     set createDate = ?,createUser = ?,updateDate = ?,updateUser = ?,
                                |     ticketNo = ?,invoiceNo = ?
                                |     where cartId = ?
                                """.trimMargin(),
                                arrayOf<Any?>(updateDate, GlobalDefines.userCode, updateDate, GlobalDefines.userCode,
                                    newTicketNo, newInvoiceNo, it.cartId))
                        }
                    }
                    // Marks the batch as committed; it is reached only when every row succeeded.
                    setTransactionSuccessful()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
        }
    }

    private fun addDiscount(posDiscount: ArrayList<PosCartDiscount>) {
        if (posDiscount.size > 0) {
            // AddDiscountTransaction is run inside the database's use block; the empty check above
            // skips it when there is nothing to add.
            GlobalServiceDefines.db?.use(AddDiscountTransaction(posDiscount))
        }
    }

    /**
     * 交班数据
     * @param startTime
     * @param endTime
     * @return
     */
    private fun getDailyBalanceCart(startTime: String, endTime: String): DailyBalanceRecordMsg?{
        try{
            // The pos number, store id and operator are filled before loading, so they are set
            // even if the loader adds nothing.
            val result = DailyBalanceRecordMsg()
            result.posNo = GlobalDefines.posNo
            result.storeId = GlobalDefines.comStoreId
            result.operator = GlobalDefines.userCode
            GlobalServiceDefines.db?.use(DailyBalanceCartLoader(startTime, endTime, result))
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }



    /**
     * 获取cartId
     *
     * @param code
     * @return
     */
    private fun getCartId(code: String): String? {
        // The holder starts as null, so null is returned when db is null or GetCartIdLookup sets
        // no value.
        val cartId = Ref.ObjectRef<String>()
        GlobalServiceDefines.db?.use(GetCartIdLookup(code, cartId))
        return cartId.element
    }


}

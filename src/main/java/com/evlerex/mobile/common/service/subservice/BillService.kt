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

import org.jetbrains.anko.db.StringParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

class BillService(mContext: Context) : CartService(mContext) {

    /**
     * 所有待上传单据数量
     */
    fun unUploadBills(callback: (Int) -> Unit ){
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
                var count = 0
                // If db is null, the count stays 0.
                GlobalServiceDefines.db?.use {
                    val cartIds = select("pos_cart_h", "cartId")
                        .whereSimple("payFlag = 1")
                        .exec { this.parseList(StringParser) }
                    cartIds.forEach {
                        count++
                    }
                }
                return count
            }

    /**
     * 检查支付异常的单据 补查支付状态并完结单据
     * @param cartId
     * @param successCallback
     * @param failCallback
     */
    fun checkErrorPayBill(cartId : String , successCallback: (PosCartH) -> Unit, failCallback: (String) -> Unit){
        thread {
            Log.d(logTag, "checkErrorPayBill(cartId: $cartId")
            val posCartH = getCartInfo(cartId, "checkErrorPayBill")
            val cartState = posCartH.status

            // Only carts in the pass-check state are re-checked. Any other state is reported back
            // through failCallback.
            if(cartState == CartConstant.SHOP_CART_ACT_STEP_PASS_CHECK){

                // #############################过账失败 请求微信、支付宝订单状态#################

                val posCartPays = getCartPays(cartId,true)
                posCartPays.forEach { posCartPay ->
                    if(posCartPay.status != "1"){
                        // Status queries are sent only for pay rows whose status is not "1", and
                        // their results are ignored by the empty callbacks. The totals below are
                        // read regardless.
                        GlobalDefines.tzService?.payService?.reqOrderReq(posCartH.cartId, posCartPay.payId, { }, { }, { })
                    }
                }

                // 计算合计金额
                val cartH = reCalculateCartAll(cartId, "checkErrorPayBill")
                val realAmt = cartH.realAmt
                val overpayAmt = cartH.overpayAmt
                // The bill counts as fully paid only when realAmt plus overpayAmt equals payAmt.
                // BigDecimal "==" uses equals, so the scales must match as well; for example, 10.0
                // does not equal 10.00.
                val totalRealAmt = BigDecimal(realAmt).add(BigDecimal(overpayAmt))
                val payAmt = BigDecimal(cartH.payAmt)

                // 付款完了 流水状态改变
                if (totalRealAmt == payAmt) {
                    // 执行单据完结逻辑
                    readyCart(cartId) {
                        // 完结成功  此处不做任何操作
                    }
                }
                successCallback(getCartInfo(cartId, "checkErrorPayBill"))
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
        thread {
            Log.d(logTag, "getBills(startDate: $startDate, endDate: $endDate, status: $status, payAmt: $payAmt)")
            var cartIds: List<String> = emptyList()
            GlobalServiceDefines.db?.use {
                cartIds = select("pos_cart_h", "cartId")
                    .whereArgs("createDate between {startDate} and {endDate}",
                        "startDate" to (startDate ?: "0"),
                        "endDate" to (endDate ?: Long.MAX_VALUE.toString()))
                    .exec { this.parseList(StringParser) }
            }
            val bills = ArrayList<PosCartH>()
            cartIds.forEach {
                val posCartH = getCartInfo(it, "getBills")
                // The status and amount filters run in memory after each header is loaded. A null
                // filter matches every bill.
                if ((status == null || posCartH.status == status) && (payAmt == null || posCartH.payAmt == payAmt)) {
                    bills.add(posCartH)
                }
            }
            callback(bills)
        }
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
        thread {
            Log.d(logTag, " refundByTicket(currentCartId: $currentCartId,refundCartId: $refundCartId" +
                    ", detailIds: ${JSON.toJSONString(detailIds)})")
            // The current cart is cleared first, so the return is built in a fresh cart fetched or
            // created by getCurrentCartIdOrNew.
            clearCart(currentCartId)
            val newCartId = getCurrentCartIdOrNew(GlobalDefines.cartType, GlobalDefines.comStoreId)
            val origPosCartH = getCartInfo(refundCartId, "refundByTicket")
            refundByTicket(newCartId, origPosCartH, detailIds)

            // The member is looked up again for the new cart. On network failure, offlineMemTfb
            // still stores the raw member code.
            if (origPosCartH.memberRawCode != null) {
                reqGetVipInfo(newCartId, origPosCartH.memberRawCode, {

                }, {

                })
            }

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
            if (ticketNo.isBlank()) {
                failCallback("订单号不能为空")
            } else {
                val posCartH = getLocalTicketInfo(ticketNo)
                if (posCartH == null) {
                    // The remote lookup is attempted only when both netStatus and iscsStatus are
                    // true.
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
        GlobalServiceDefines.db?.use {
            // This inserts a fresh header with only the number fields set. Whether an existing
            // cartId is duplicated depends on the table constraints.
            insert(
                "pos_cart_h",
                "cartId" to  billInfo.cartId,
                "storId" to  billInfo.storeId,
                "posNo" to  billInfo.posNo,
                "ticketNo" to  billInfo.ticketNo,
                "invoiceNo" to  billInfo.invoiceNo,
                "totalDec" to  billInfo.totalDec
            )
        }
    }

    /**
     * 获取本地结算信息
     *
     * @param cartId
     * @param callback
     */
    fun getLocalSettleInfo(cartId: String, callback: (PosCartH?) -> Unit) {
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
        try {
            val date = Date()
            val dateSdf = SimpleDateFormat("yyyy-MM-dd")// 日期
            val timeSdf = SimpleDateFormat("HH:mm:ss")// 时间
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)

            val begin = calendar.timeInMillis.toString()
            // Adding one day moves end to the next midnight. The "between" query includes both
            // ends, so a bill stamped exactly at the next midnight also counts.
            calendar.add(Calendar.DAY_OF_WEEK, 1)
            val end = calendar.timeInMillis.toString()
            val dailyBalance = getDailyBalanceCart(begin, end)
            dailyBalance?.banlanceDate =dateSdf.format(date)
            dailyBalance?.banlanceTime =timeSdf.format(date)
            // A null type is sent as "0".
            dailyBalance?.type = type?:"0"
            // Net quantity is sales minus returns, rounded to 0 places. Mode 4 is ROUND_HALF_UP,
            // and amounts use 2 places.
            dailyBalance?.saleNum = BigDecimal(dailyBalance?.saleNum?:"0").subtract(BigDecimal(dailyBalance?.rtnNum?:"0")).setScale(0, 4).toString()// 发生数量
            dailyBalance?.saleAmt = BigDecimal(dailyBalance?.saleAmt?:"0").subtract(BigDecimal(dailyBalance?.rtnAmt?:"0")).setScale(2, 4).toString()// 发生金额
            if (dailyBalance != null) {
                BaseApiClient.getInstance().baseApiService.receiveBalance(dailyBalance)
                    .compose(NetworkScheduler.compose<BLResponse<Any>>()).subscribe(object : ApiServiceResponse<BLResponse<Any>>(mContext) {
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
        val reqGetVipInfo =  ReqGetVipInfo()
        reqGetVipInfo.memRawCode = code
        reqGetVipInfo.memTypeCode = GlobalDefines.memType?.memTypeCode
        reqGetVipInfo.storId = GlobalDefines.comStoreId

        BaseApiClient.getInstance().baseApiService.getVIPInfo(reqGetVipInfo)
                .compose(NetworkScheduler.compose<BLResponse<ResGetVipInfo>>())
                .subscribe(object : ApiServiceResponse<BLResponse<ResGetVipInfo>>(mContext) {
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // 请求失败时离线保存会员卡号
                        offlineMemTfb(newCartId, code)
                        failCallback("${apiErrorModel.errorMsg}")
                    }

                    override fun success(data: BLResponse<ResGetVipInfo>) {
                        val vipInfo = data.data
                        if (vipInfo != null) {
                            saveMemInfo(newCartId, vipInfo, code)
                            successCallback(0)
                        } else {
                            failCallback("未获取到会员信息")
                        }
                    }
                })
    }

    /**
     * 离线保存会员卡号
     *
     * @param cartId
     * @param code
     */
    fun offlineMemTfb(cartId : String, code : String) {
        GlobalServiceDefines.db?.use {
            // Only the raw member code is stored, so the member can be resolved later when a
            // connection is available.
            update("pos_cart_h", "memberRawCode" to code)
                .whereArgs("cartId = {cartId}", "cartId" to cartId)
                .exec()
        }
    }

    fun saveMemInfo(
        cartId: String,
        getVipInfo: ResGetVipInfo,
        code: String
    ) {
        GlobalServiceDefines.db?.use {
            update("pos_cart_h",
                "memberRawCode" to code,
                "memberId" to  getVipInfo.memId,
                "memberCode" to  getVipInfo.memCode,
                "memberName" to  getVipInfo.memName,
                "websiteCode" to  getVipInfo.websiteCode,
                "webUserId" to  getVipInfo.webUserId,
                "webUserName" to  getVipInfo.webUserName,
                "memberPoint" to  getVipInfo.memberPoint,
                "memberPointDec" to  getVipInfo.memberPointDec,
                "memTypeCode" to  getVipInfo.memTypeCode,
                "discount" to  getVipInfo.discount,
                "memberBeginDate" to  getVipInfo.memberBeginDate,
                "memberEndDate" to  getVipInfo.memberEndDate,
                "memberMobile" to  getVipInfo.memberMobile,
                "memberEmail" to  getVipInfo.memberEmail,
                "memberSex" to  getVipInfo.memberSex?.toInt(),
                "memberCardCnt" to  getVipInfo.memberCardCnt?.toInt(),
                "creditLine" to  getVipInfo.creditLine?.toDouble(),
                "icCard" to  getVipInfo.icCard

            ).whereArgs("cartId = {cartId}", "cartId" to cartId)
            .exec()
        }
    }


    fun updatePayInfo(payId: String, payInfo: PayInfo, accountNo: String?, payUserId: String?) {
        val datetime = Date()
        val updateDate = datetime.time.toString()
        GlobalServiceDefines.db?.use {
            update(
                "pos_cart_pay",
                "status" to payInfo.status,
                "refNo" to payInfo.refNo,
                "updateDate" to updateDate,
                "orderTime" to payInfo.orderTime
            )
            .whereArgs("payId = {payId}","payId" to payId)
            .exec()

            // 刷卡支付时更新卡号及卡账户
            if (accountNo != null) {
                update(
                    "pos_cart_bank_card",
                    "accountNo" to accountNo,
                    "payUserId" to payUserId,
                    "updateDate" to updateDate
                )
                .whereArgs("payId = {payId}","payId" to payId)
                .exec()
            }
        }
    }

    fun readyCart(cartId: String, nextStep: () -> Unit) {
        thread {
            Log.d(logTag, "readyCart(cartId: $cartId)")
            // The order matters: pay discounts are written before the seq shift, and nextStep runs
            // only after both steps have finished.
            calculatePayDiscount(cartId) {
                updateCartItemSeq(cartId) {
                    nextStep()
                }
            }
        }
    }

    private fun updateCartItemSeq(cartId: String, nextStep: () -> Unit) {
        GlobalServiceDefines.db?.use {
            // Shifting every seq by 100 keeps the rows' relative order. It also moves them off seq
            // "0", which addItem treats as the trigger for assigning a new ticket number.
            execSQL("update pos_cart_d set seq = seq + 100 where cartId = ?", arrayOf<Any?>(cartId))
            nextStep()
        }
    }


    //金额处理
    private fun calculatePayDiscount(cartId: String, nextStep: () -> Unit) {
        try {
            val cartH = getCartInfo(cartId, "calculatePayDiscount")
            var overAmt = BigDecimal.ZERO
            var creditCardAmt = BigDecimal.ZERO
            var cashCardAmt = BigDecimal.ZERO
            val creditCardItem = ArrayList<PosCartPay>()
            val microbizItem = ArrayList<PosCartPay>()
            cartH.posCartPays.forEach {
                // 累加支付工具总金额(扣除溢出金额)
                val payRealAmt = it.realAmt
                val overPayAmt = it.overPayAmt
                // overAmt is the total paid across all tools with each tool's overpayment removed.
                // It is later compared with the header realAmt to find the uncovered gap.
                overAmt = overAmt.add(BigDecimal(payRealAmt)).subtract(BigDecimal(overPayAmt))
                if (it.payTypeCode == "64" || it.payTypeCode == "02") {
                    creditCardAmt = creditCardAmt.add(BigDecimal(it.realAmt))
                    creditCardItem.add(it)
                } else if (it.payTypeCode == "12") {
                    cashCardAmt = cashCardAmt.add(BigDecimal(it.realAmt))
                    microbizItem.add(it)
                }
            }

            // The "!!" throws when either service is null. The catch below still calls nextStep,
            // so the bill is completed without any pay discount.
            val creditCardDiscount = GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, "02")!!
            val microbizDiscount = GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, "12")!!

            val payReceive = BigDecimal(cartH.realAmt)
            var payAmt = payReceive.subtract(overAmt)
            // Discounts apply only when the paid-in amount, net of overpayment, is still below the
            // receivable. If payAmt is zero or negative, no pay row is rewritten.
            if (payAmt.compareTo(BigDecimal.ZERO) > 0) {
                // 信用卡优惠处理
                if (creditCardDiscount.hasDiscount &&
                        creditCardDiscount.rebate.compareTo(BigDecimal.ONE) < 0 &&
                        creditCardAmt.compareTo(creditCardDiscount.limit.multiply(creditCardDiscount.rebate)) >= 0) {
                    creditCardItem.forEachIndexed { index, it ->
                        if (index == creditCardItem.size - 1 && microbizItem.size == 0) {
                            val realAmt = BigDecimal(it.realAmt).add(payAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                            val discount = payAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
                            updatePayDiscount(it.payId, realAmt.toString(), discount.toString())
                        } else {
                            // Every card payment but the last is grossed up to its pre-rebate
                            // value and the difference is recorded as store discount. For example,
                            // 90.00 paid at rebate 0.9 becomes 100.00, and payAmt drops by 10.00.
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
            nextStep()
        } catch (e: Exception) {
            e.printStackTrace()
            nextStep()
        }
    }

    private fun updatePayDiscount(payId: String, realAmt: String, storeDiscount: String) {
        GlobalServiceDefines.db?.use {
            update(
                "pos_cart_pay",
                "realAmt" to realAmt,
                "storeDiscount" to storeDiscount
            ).whereArgs("payId = {payId}", "payId" to payId)
            .exec()
        }
    }

    /**
     * 请求网络获取小票数据
     * @param ticketNo
     */
    private fun reqGetBillInfo(ticketNo : String,successCallback: (PosCartH) -> Unit,failCallback: (String) -> Unit){
        val req =  ReqGetBillInfo()
        req.storId = GlobalDefines.comStoreId
        req.ticketNo = ticketNo
        BaseApiClient.getInstance().baseApiService.getBillInfoByTicketNoOrInvoiceNo(req)
                .compose(NetworkScheduler.compose<BLResponse<BillInfo>>())
                .subscribe(object : ApiServiceResponse<BLResponse<BillInfo>>(mContext) {
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        failCallback("${apiErrorModel.errorMsg}")
                    }

                    // The server row is saved locally and then read back through the local lookup.
                    // The caller always gets the locally stored header, never the raw response.
                    override fun success(data: BLResponse<BillInfo>) {
                        val billInfo = data.data
                        if (billInfo != null) {
                            saveBillNo(billInfo)
                        }
                        val posCartH = getLocalTicketInfo(ticketNo)
                        if (posCartH != null) {
                            successCallback(posCartH)
                        } else {
                            failCallback("未查询到小票信息")
                        }
                    }
                })
    }

    /**
     * 根据小票明细退货 核心退货者
     * @param newCartId
     * @param origPosCartH
     * @param detailIds
     */
    private fun refundByTicket(newCartId: String, origPosCartH: PosCartH, detailIds: ArrayList<String>) {
        setOrigCartId(newCartId, origPosCartH)

        val posRtnCartDs = ArrayList<PosCartD>()
        val posCartDiscounts = ArrayList<PosCartDiscount>()
        // The original lines and discounts are changed in place: new ids and a new cartId.
        // origDetailId keeps the link back to the sold line. The discount must be matched on the
        // old detailId before the line's new id is copied into it.
        detailIds.forEach { detailId ->
            origPosCartH.posCartDS.forEach {
                if (detailId == it.detailId) {
                    it.origDetailId = it.detailId
                    it.detailId = UUID.randomUUID().toString()
                    it.cartId = newCartId
                    posRtnCartDs.add(it)
                    origPosCartH.posCartDiscounts.forEach { discount ->
                        if (detailId == discount.detailId) {
                            discount.discountId = UUID.randomUUID().toString()
                            discount.cartId = newCartId
                            // it.detailId already holds the new UUID at this point, so the
                            // discount follows the cloned line rather than the original one.
                            discount.detailId = it.detailId
                            posCartDiscounts.add(discount)
                        }
                    }
                }
            }
        }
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
        GlobalServiceDefines.db?.use {
            update("pos_cart_h", "origCartId" to origPosCartH.cartId)
                .whereArgs("cartId = {cartId}", "cartId" to newCartId)
                .exec()
        }
    }

    /**
     * 根据小票明细退货 添加商品
     * @param posCartDs
     */
    private fun addItem(posCartDs: ArrayList<PosCartD>) {
        if (posCartDs.size > 0) {
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    posCartDs.forEach {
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
                        // The line copied with seq "0" stamps the return cart header with a fresh
                        // ticket and invoice number, creator and time. Because this runs inside
                        // the transaction, a failure rolls it back together with the line inserts.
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
                    // Any exception inside the loop skips this call, so endTransaction rolls back
                    // every line inserted in the batch.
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
            GlobalServiceDefines.db?.use {
                posDiscount.forEach {
                    insert(
                        "pos_cart_discount",
                        "discountId" to it.discountId,
                        "cartId" to it.cartId,
                        "detailId" to it.detailId,
                        "bestFlag" to it.bestFlag,
                        "itemId" to it.itemId,
                        "itemCode" to it.itemCode,
                        "discountTypeCode" to it.discountTypeCode,
                        "status" to it.status,
                        "discType" to it.discType,
                        "disc" to it.disc,
                        "discRate" to it.discRate,
                        "reasonCode" to it.reasonCode,
                        "remark" to it.remark,
                        "createDate" to it.createDate,
                        "createUser" to it.createUser,
                        "updateDate" to it.updateDate,
                        "updateUser" to it.updateUser
                    )
                }
            }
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
            val result = DailyBalanceRecordMsg()
            result.posNo = GlobalDefines.posNo
            result.storeId = GlobalDefines.comStoreId
            result.operator = GlobalDefines.userCode
            GlobalServiceDefines.db?.use {
                select("pos_cart_h"
                    ,"sum(case when saleQty > 0 then saleQty else 0 end) as saleNum"
                    ,"sum(case when rtnQty < 0 then -rtnQty else 0 end) as rtnNum"
                    ,"sum(totalAmt) as saleAmt"
                    ,"sum(case when rtnAmt < 0 then -rtnAmt else 0 end) as rtnAmt"
                ).whereArgs("status = '2' and createDate between {startTime} and {endTime} and createUser = {userCode}",
                    "startTime" to startTime,
                    "endTime" to endTime,
                    "userCode" to (GlobalDefines.userCode ?: "")
                ).exec {
                    // An empty result leaves the four fields null. The caller then treats them as
                    // "0".
                    if (moveToFirst()) {
                        result.saleNum = getString(0)
                        result.rtnNum = getString(1)
                        result.saleAmt = getString(2)// 发生金额
                        result.rtnAmt = getString(3)
                    }
                }
            }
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
        var cartId: String? = null
        GlobalServiceDefines.db?.use {
            select("pos_cart_h", "cartId")
                .whereArgs("ticketNo = {code} or invoiceNo = {code}", "code" to code)
                .limit(1)
                .exec {
                    val result = parseOpt(StringParser)
                    cartId = result
                }
        }
        return cartId
    }


}

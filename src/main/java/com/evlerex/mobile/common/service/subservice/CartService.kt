/*
 * Keeps POS carts in the local SQLite database reached through GlobalServiceDefines.db. It loads
 * cart headers, lines, payments and discounts, recomputes amounts, spreads and reverses whole-bill
 * discounts, suspends and resumes carts, and moves carts between sales and checkout. Most database
 * work is handed to an action object passed to db.use, which fills a list or Ref holder that the
 * method then returns. A recompute runs in a fixed order: line amounts are written first, then the
 * cart is reloaded and the header is totalled from lines and payments. Several callback methods
 * run on a new thread, and state is shared through GlobalDefines fields such as cartId, isMember
 * and refundPays.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.tao.TaoApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.CartDetailRebate
import com.evlerex.mobile.common.service.model.CommitReadyCart
import com.evlerex.mobile.common.service.model.ReqTaoCancelBill
import com.evlerex.mobile.common.service.model.db.CartAmt
import com.evlerex.mobile.common.service.model.db.CartSumAmt
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartDiscount
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.subservice.datasercvice.ConfigService
import com.evlerex.mobile.common.util.NetworkScheduler
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * Cart service built on ConfigService; the mContext it receives is also handed to the network
 * response handler in taoCancelBill.
 */
open class CartService (mContext: Context): ConfigService(mContext){

    //获取最新的暂挂单
    fun getReadyCart(): CommitReadyCart {
        // Holds at most one cart, because the loop below stops after the first non-empty cart.
        var readyCarts = ArrayList<PosCartH>()

        val readyCartIds = ArrayList<String>()
        // CartGetReadyCart fills readyCartIds in place; when db is null the list stays empty and
        // the result is total 0 with no carts.
        GlobalServiceDefines.db?.use(CartGetReadyCart(readyCartIds))

        //取购物车数据
        if (readyCartIds.size > 0) {
            for (readyCartId in readyCartIds) {
                //最多返回一个
                if (readyCarts.size >= 1) break

                // Each id loads a full cart with lines, payments and discounts; a cart with no
                // detail lines is skipped, so for ids [A, B, C] with A empty only B is returned.
                val tempCart = getCartInfo(readyCartId, "getReadyCart")

                //如果购物车是空的，则跳过
                if (tempCart.posCartDS.size == 0) continue

                readyCarts.add(tempCart)
            }
        }

        //返回条数
        val total = readyCartIds.size
        // total counts every id found, not the carts returned: ids [A, B, C] give total 3 with one
        // cart in readyCarts.
        val commitReadyCart = CommitReadyCart()
        commitReadyCart.total = total
        commitReadyCart.readyCarts = readyCarts
        return commitReadyCart
    }

    //获取最新的暂挂单
    fun getReadyCart(status: String): CommitReadyCart {
        var readyCarts = ArrayList<PosCartH>()

        val readyCartIds = ArrayList<String>()
        // Same flow as the overload above, except ReadyCartQuery filters the ids by the given
        // status.
        GlobalServiceDefines.db?.use(ReadyCartQuery(status, readyCartIds))

        //取购物车数据
        if (readyCartIds.size > 0) {
            for (readyCartId in readyCartIds) {
                //最多返回一个
                if (readyCarts.size >= 1) break

                val tempCart = getCartInfo(readyCartId, "getReadyCart")

                //如果购物车是空的，则跳过
                if (tempCart.posCartDS.size == 0) continue

                readyCarts.add(tempCart)
            }
        }

        //返回条数
        val total = readyCartIds.size
        val commitReadyCart = CommitReadyCart()
        commitReadyCart.total = total
        commitReadyCart.readyCarts = readyCarts
        return commitReadyCart
    }

    //获取发票编号
    fun newInvoiceNo(ticketNo: String): String{
        // The invoiceRule config value is JSON; a missing beNo or versionNo becomes an empty
        // string, so the invoice number just starts later.
        val config2 = GlobalDefines.tzService?.configService?.getConfig("invoiceRule")
        var beNo = ""
        var versionNo = ""

        val json = JSONObject.parseObject(config2?.regValue)
        beNo = json?.getString("beNo")?:""
        versionNo = json?.getString("versionNo")?:""

        var comStoreCode = GlobalDefines.comStoreCode

        // Short store codes are left-padded with zeros to six characters, for example "123"
        // becomes "000000123" and then "000123"; codes of six or more characters are used
        // unchanged.
        if(comStoreCode.length < 6){
            comStoreCode = "000000${comStoreCode}"
            comStoreCode = comStoreCode.substring(comStoreCode.length - 6, comStoreCode.length)
        }

        val baseTime = 60880039L

        // Current Unix time in seconds plus the fixed baseTime offset, written as a decimal
        // string.
        var now = ((System.currentTimeMillis() / 1000) + baseTime).toString()
        // HS210R and HS210 devices insert a literal "07" after posNo and take the last 3
        // characters of ticketNo; other models take the last 5. ticketNo must be at least that
        // long, or substring throws.
        when(Build.MODEL){
            "HS210R", "HS210" -> {
                val posNo = GlobalDefines.posNo
                val i = ticketNo.substring(ticketNo.length - 3, ticketNo.length)
                return versionNo + beNo + comStoreCode + posNo + "07" + now + i
            }
            else -> {
                val posNo = GlobalDefines.posNo
                val i = ticketNo.substring(ticketNo.length - 5, ticketNo.length)
                return versionNo + beNo + comStoreCode + posNo + now + i
            }
        }
    }

    //获取新ticketNo
    fun newTicketNo(): String{
        val random = Random()
        val dateTimeFormat = SimpleDateFormat("yyyyMMddHHmmss")
        // Default ticket number: posNo, then a yyyyMMddHHmmss timestamp, then one random digit
        // from 0 to 9.
        var ticketNo = GlobalDefines.posNo + dateTimeFormat.format(Date()) + random.nextInt(10)
        // With a ticketNoRule set, the number becomes sequential instead. The first three
        // characters of the last ticket are dropped, the rest is incremented and only the last 8
        // digits are kept. Example: last "00100001234" gives 1234, then 1235, and posNo +
        // "00001235".
        if(GlobalDefines.ticketNoRule != null) {
            try {
                val lastTicketNo = getLastTicketNo()
                var num = BigDecimal(lastTicketNo.substring(3))
                num = num + BigDecimal.ONE
                num = num.setScale(0, BigDecimal.ROUND_HALF_UP)
                var serialNo = "00000000$num"
                serialNo = serialNo.subSequence(serialNo.length - 8, serialNo.length) as String
                ticketNo = GlobalDefines.posNo + serialNo
            }catch (e: Exception){
                // Any failure, such as a non-numeric tail, leaves the timestamp-based number in
                // ticketNo.
                e.printStackTrace()
            }
        }
        return ticketNo
    }

    //获取新ticketNo
    fun newTicketNo2(cartType: String): String{
        val random = Random()
        val dateTimeFormat = SimpleDateFormat("yyyyMMddHHmmss")
        var ticketNo = GlobalDefines.posNo + dateTimeFormat.format(Date()) + random.nextInt(10)
        if(GlobalDefines.ticketNoRule != null) {
            try {
                // Same as newTicketNo, but only tickets of the given cartType are considered;
                // cartType is pasted into the SQL condition text.
                val lastTicketNo = getLastTicketNo(" and cartType = '$cartType'")
                var num = BigDecimal(lastTicketNo.substring(3))
                num = num + BigDecimal.ONE
                num = num.setScale(0, BigDecimal.ROUND_HALF_UP)
                var serialNo = "00000000$num"
                serialNo = serialNo.subSequence(serialNo.length - 8, serialNo.length) as String
                ticketNo = GlobalDefines.posNo + serialNo
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        return ticketNo
    }

    private fun getLastTicketNo():String{
        // An empty condition means the last ticket is taken across all cart types.
        return getLastTicketNo("")
    }

    //获取最后的ticketNo
    //@param whereArg 条件语句，格式： and ...
    fun getLastTicketNo(whereArg: String):String{
        // The Ref holder lets CartGetLastTicketNo write its result. The default posNo + "00001000"
        // is what comes back unless the action replaces it, including when db is null; with this
        // default, newTicketNo produces serial "00001001".
        val ticketNo = Ref.ObjectRef<String>()
        ticketNo.element = GlobalDefines.posNo + "00001000"

        GlobalServiceDefines.db?.use(CartGetLastTicketNo(whereArg, ticketNo))
        return ticketNo.element
    }

    //退可调退回退货的扣率
    fun subRebate(cartId: String){
        Log.d("DbService", "subRebate(cartId: $cartId)")

        //判断是否为可调退
        val cartH = getCartH(cartId)
        if(cartH.origCartId.isNullOrEmpty()){
            //历史折扣
            val posCartDiscounts = getCartDiscounts(cartId)
            GlobalServiceDefines.db?.use(SubRebateTransaction(posCartDiscounts))
        }
    }

    //获取购物车
    fun getSalesCartInfo(cartId: String): PosCartH {
        Log.d(logTag, "getSalesCartInfo((cartId:$cartId)")

        // Lines and header are recomputed and saved before the refund and member globals are
        // updated.
        val cartInfo = reCalculateCartAll(cartId, "getSalesCartInfo")

        //重算收银详情
        val origId = cartInfo.origCartId
        if(!origId.isNullOrEmpty()){//可调退-取原单付款明细
            // Payments of the original cart (isAll false) are kept in GlobalDefines.refundPays;
            // when there is no origCartId, refundPays keeps whatever it held before.
            GlobalDefines.refundPays = getCartPays(origId,false)//取得已结算付款
        }

        // reCalculateCartD reads isMember while building member-price hints, so the recompute
        // above used the value left by the previous call.
        GlobalDefines.isMember = !cartInfo.memberRawCode.isNullOrBlank()

        return cartInfo
    }

    //获取购物车
    fun getCartInfo(cartId: String, from: String, callback: (PosCartH) -> Unit){
        // Runs on a new thread, so the callback is invoked on that worker thread, not the
        // caller's.
        thread {
            callback(getCartInfo(cartId, from))
        }
    }

    //获取购物车
    fun getCartInfo(cartId: String, from: String): PosCartH {
        Log.d(logTag, "getCartInfo(cartId: $cartId, from: $from)")
        // The three lists are filled by CartServiceGetCartInfo2 and then attached to the header,
        // so the returned cart always has non-null lists, which are empty when db is null.
        var cartInfo = PosCartH()
        val posCartDS = ArrayList<PosCartD>()
        val posCartPays = ArrayList<PosCartPay>()
        val posCartDiscounts = ArrayList<PosCartDiscount>()

        GlobalServiceDefines.db?.use(CartServiceGetCartInfo2(cartId, cartInfo, posCartDS, posCartPays, posCartDiscounts))
        cartInfo.posCartDS = posCartDS
        cartInfo.posCartPays = posCartPays
        cartInfo.posCartDiscounts = posCartDiscounts
        return cartInfo
    }

    //获取付款行
    fun getCartPay(payId: String): PosCartPay?{
        // Stays null unless GetCartPayAction finds the payment, and also when db is null.
        val posCartPay = Ref.ObjectRef<PosCartPay?>()
        posCartPay.element = null
        GlobalServiceDefines.db?.use(GetCartPayAction(payId, posCartPay))
        return posCartPay.element
    }

    //重计算购物车行
    fun reCalculateCartAll(cartId: String, from: String): PosCartH {
        Log.d(logTag, "reCalculateCartAll(cartId: $cartId, from: $from)")

        //获取详情
        val posCartD = getCartInfo(cartId, "reCalculateCartAll-D")

        // The first load supplies the lines to recompute; reCalculateCartD writes their new
        // amounts to the table, and the cart is reloaded afterwards so the header totals use those
        // stored amounts.
        val posCartDS = posCartD.posCartDS

        //重算详情
        reCalculateCartD(posCartDS)

        //取头信息
        val posCartH = getCartInfo(cartId, "reCalculateCartAll-H")

        //组合信息
        val tempCartInfo = reCalculateCartH(posCartH)

        //回填扩展信息
        for (cartD1 in posCartD.posCartDS){
            // extMsg is set only in memory by reCalculateCartD and is never saved, so the reloaded
            // lines lack it and it is copied across by matching detailId. Blank messages are not
            // copied.
            if(!cartD1.extMsg.isNullOrBlank()){
                for (cartD2 in tempCartInfo.posCartDS){

                    if(cartD1.detailId == cartD2.detailId){
                        cartD2.extMsg = cartD1.extMsg
                    }
                }
            }
        }

        return tempCartInfo
    }

    private fun getDetailRebates(cartId: String): ArrayList<CartDetailRebate>{
        val cartDetailRebates = ArrayList<CartDetailRebate>()

        // Rows for the whole cart are returned; reCalculateCartD then picks the rows whose
        // detailId matches the line it is working on.
        GlobalServiceDefines.db?.use(CartGetDetailRebates(cartId, cartDetailRebates))

        return cartDetailRebates
    }

    //获取购物详情
    fun getPosCartD(detailId: String): PosCartD?{
        val posCartD = Ref.ObjectRef<PosCartD?>()
        posCartD.element = null
        // Null unless CartGetPosCartD finds the line.
        GlobalServiceDefines.db?.use(CartGetPosCartD(detailId, posCartD))
        return posCartD.element
    }

    fun reCalculateCartD(posCartDS: ArrayList<PosCartD>) {
        // Epoch milliseconds as a string, stored as updateDate on every updated line.
        val date = Date().time.toString()

        // All line updates share one transaction. Any exception is logged and the transaction ends
        // without setTransactionSuccessful, so the updates roll back, while lines already changed
        // in memory keep their new values.
        GlobalServiceDefines.db?.use {

            try {
                beginTransaction()
                for (posCartD in posCartDS) {
                    // Only lines with status "add" are recomputed; all others keep their stored
                    // amounts.
                    if(posCartD.status != "add") continue

                    val normPrice = BigDecimal(posCartD.price0 ?: "0")
                    var price = BigDecimal(posCartD.price ?: "0")

                    val cartId = posCartD.cartId ?: ""
                    var rebate = BigDecimal.ZERO
                    var plusRebate = BigDecimal.ZERO
                    // Called once for each line with that line's cartId; matching to the line
                    // happens by detailId below.
                    var detailRebates = getDetailRebates(cartId)

                    var qty = BigDecimal(posCartD.qty ?: "0")
                    var weight = BigDecimal(posCartD.weight ?: "0")
                    var realAmt = BigDecimal.ZERO
                    var origAmt = BigDecimal.ZERO
                    var rebate0 = BigDecimal.ZERO

                    // If several rebate rows share this detailId, the last one wins; a value that
                    // does not parse counts as zero.
                    for (det2 in detailRebates) {
                        if (det2.detailId == posCartD.detailId) {
                            rebate = try {
                                BigDecimal(det2.rebate ?: "0")
                            } catch (e: Exception) {
                                BigDecimal.ZERO
                            }
                            plusRebate = try {
                                BigDecimal(det2.plusRebate ?: "0")
                            } catch (e: Exception) {
                                BigDecimal.ZERO
                            }
                        }
                    }

                    // Weighed lines (bWeight "1") multiply by weight, others by qty. Example:
                    // price 10, qty 3, rebate 2 and price0 12 give origAmt 30, realAmt 28 and
                    // rebate0 36 − 28 = 8.
                    if (posCartD.bWeight == "1") {
                        realAmt = price * weight - rebate
                        origAmt = price * weight
                        rebate0 = normPrice * weight - realAmt
                    } else {
                        realAmt = price * qty - rebate
                        origAmt = price * qty
                        rebate0 = normPrice * qty - realAmt
                    }

                    // The in-memory line and the saved row receive the same values, each rounded
                    // half-up to 2 decimals.
                    posCartD.realAmt = realAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    posCartD.origAmt = origAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    posCartD.rebate = rebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    posCartD.plusRebate = plusRebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    posCartD.rebate0 = rebate0.setScale(2, BigDecimal.ROUND_HALF_UP).toString()

                    val data = ContentValues()
                    data.put("realAmt", realAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    data.put("origAmt", origAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    data.put("rebate", rebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    data.put("plusRebate", plusRebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    data.put("rebate0", rebate0.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    data.put("updateDate", date)
                    update("pos_cart_d", data, "detailId = ?", arrayOf(posCartD.detailId))

                    //显示扩展信息：会员价，及其他促销信息
                    var extMsg = ""
                    //会员价
                    if(GlobalDefines.isMember == false && posCartD.normPrice != posCartD.vipPrice) {
                        // The member-price hint appears only for non-members and only when
                        // normPrice differs from vipPrice.
                        extMsg = "会员价:" + posCartD.vipPrice + "  "
                    }
                    //促销
                    val cateCode = posCartD.cateCode
                    if (!cateCode.isNullOrBlank()) {
                        // The !! throws when tzService or promService is missing; the catch below
                        // then rolls back every line update.
                        val posProms = GlobalDefines.tzService?.promService?.getPosProms(cateCode)!!
                        for(posProm in posProms){
                            var promTitle = posProm.promTitle
                            // A promotion without a title is listed under a fixed fallback label.
                            if(promTitle.isNullOrBlank()) promTitle = "特殊促销"
                            extMsg += promTitle + "  "
                        }
                    }

                    posCartD.extMsg = extMsg
                }

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    //获取付款行
    fun getCartPayCoupon(coupon: String): PosCartPay?{
        val posCartPays = Ref.ObjectRef<PosCartPay?>()
        posCartPays.element = null

        // Null unless GetCartPayCouponAction finds a payment for this coupon.
        GlobalServiceDefines.db?.use(GetCartPayCouponAction(coupon, posCartPays))

        return posCartPays.element
    }

    //重计算购物车头
    fun reCalculateCartH(cartId: String): PosCartH {
        // Loads the cart fresh and totals it without recomputing line amounts first.
        val posCartH = getCartInfo(cartId,"reCalculateCartH")
        return reCalculateCartH(posCartH)
    }

    //重计算购物车头
    fun reCalculateCartH(cartId: String, nextStep: (posCartH: PosCartH) -> Unit){
        val posCartH = getCartInfo(cartId,"reCalculateCartH")
        // nextStep runs synchronously on the caller's thread with the updated header.
        nextStep(reCalculateCartH(posCartH))
    }

    //重计算购物车头
    private fun reCalculateCartH(posCartH: PosCartH): PosCartH {
        //取得总金额
        val cartAmt = getCartAmt(posCartH)

        // getCartAmt reads the header's stored realAmt, payAmt and overpayAmt before this call
        // saves new totals, and the in-memory header is updated only after the save.
        GlobalServiceDefines.db?.use(ReCalculateCartHAction(cartAmt,posCartH))

        posCartH.realAmt = cartAmt.sumRealAmt.toString()
        posCartH.origAmt = cartAmt.sumOrigAmt.toString()
        posCartH.payAmt = cartAmt.payAmt.toString()
        posCartH.overpayAmt = cartAmt.overPayAmt.toString()
        posCartH.changeAmt = cartAmt.changeAmt.toString()
        posCartH.cartAmt = cartAmt //设置金额统计信息

        return posCartH
    }

    fun getCartAmt(posCartH: PosCartH): CartAmt {
        val cartSumAmt = getCartSumAmt(posCartH)

        // Null sums count as zero when working out the deficit.
        val sumRealAmt = cartSumAmt.sumRealAmt?:BigDecimal.ZERO
        val payedAmt = cartSumAmt.payedAmt?:BigDecimal.ZERO

        //设置已付款信息
        // 总收款金额 > 重设金额-head
        var deficit = BigDecimal.ZERO//赚或赔
        // deficit is the amount still owed and is never negative: real 100 and paid 60 give 40,
        // while paid 120 gives 0.
        if ((sumRealAmt - payedAmt).toDouble() > 0)
            deficit = sumRealAmt - payedAmt

        val bdCurrentDeficit = getCurrentDeficit(deficit)

        //返回对象
        val cartAmt = CartAmt()
        cartAmt.sumOrigAmt = cartSumAmt.sumOrigAmt
        cartAmt.sumRealAmt = cartSumAmt.sumRealAmt

        cartAmt.payAmt = cartSumAmt.payedAmt
        cartAmt.cartPoint = cartSumAmt.sumCartPoint

        cartAmt.deficit = deficit

        // Overpay and change are carried over only when getCurrentDeficit returns zero; otherwise
        // both are zeroed.
        if(bdCurrentDeficit.compareTo(BigDecimal.ZERO) == 0){
            cartAmt.overPayAmt = cartSumAmt.overPayAmt
            cartAmt.changeAmt = cartSumAmt.changeAmt
        }
        else{
            cartAmt.overPayAmt = BigDecimal.ZERO
            cartAmt.changeAmt = BigDecimal.ZERO
        }

        return cartAmt
    }

    private fun getCartSumAmt(posCartH: PosCartH): CartSumAmt {
        val cartSumAmt = CartSumAmt()
        var sumOrigAmt = BigDecimal.ZERO
        var sumRealAmt = BigDecimal.ZERO
        var sumCartPoint = BigDecimal.ZERO
        var applyPay = BigDecimal.ZERO
        var applyUnChangePay = BigDecimal.ZERO
        var changeAmt = BigDecimal.ZERO

        var sumOverpay = BigDecimal.ZERO

        //明细汇总
        for (posCartD in posCartH.posCartDS) {
            // Deleted lines are left out of the totals. A line value that fails to parse skips the
            // rest of that line's sums, and the failure is logged.
            if (posCartD.status == "deleted") continue

            try {
                sumOrigAmt += BigDecimal(posCartD.origAmt ?: "0")
                sumRealAmt += BigDecimal(posCartD.realAmt ?: "0")
                if (!posCartD.pointInc.isNullOrEmpty()) {
                    // Points for a line are pointInc × realAmt, for example 0.5 × 40 = 20.
                    val pointInc = BigDecimal(posCartD.pointInc) * BigDecimal(posCartD.realAmt ?: "0")
                    sumCartPoint += pointInc
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var okRealAmt = BigDecimal.ZERO
        var okStoreDiscAmt = BigDecimal.ZERO
        var tfbRealAmt = BigDecimal.ZERO
        var tfbStoreDiscAmt = BigDecimal.ZERO
        var nonOkTfbRealAmt = BigDecimal.ZERO
        var nonOkTfbApplyAmt = BigDecimal.ZERO

        // Payments are grouped by payTypeCode: "02" and "64" go to the ok totals, "12" to the tfb
        // totals, and every other code to nonOkTfb.
        for (posCartPay in posCartH.posCartPays) {
            // 按支付方式累计支付总额
            when (posCartPay.payTypeCode) {
                "02", "64" -> {
                    okRealAmt += BigDecimal(posCartPay.realAmt ?: "0")
                    okStoreDiscAmt += BigDecimal(posCartPay.storeDiscAmt ?: "0")
                }
                "12" -> {
                    tfbRealAmt += BigDecimal(posCartPay.realAmt ?: "0")
                    tfbStoreDiscAmt += BigDecimal(posCartPay.storeDiscAmt ?: "0")
                }
                else -> {
                    nonOkTfbRealAmt += BigDecimal(posCartPay.realAmt)
                    nonOkTfbApplyAmt += BigDecimal(posCartPay.applyAmt)
                }
            }

            //可否找零的控制
            val bdApplyPayAmt = BigDecimal(posCartPay.applyAmt ?: "0")
            // Only payments with isChange "1" add to applyPay, which later caps the change; all
            // other payments add to applyUnChangePay.
            if (posCartPay.isChange == "1") {
                applyPay += bdApplyPayAmt//可找零
            } else {
                applyUnChangePay += bdApplyPayAmt//不可找零
            }

            //累加所有溢收
            sumOverpay += BigDecimal(posCartPay.overPayAmt ?: "0")
        }

        //计算已付款
        //分两类OK支付的刷卡额需要处理折扣率

        //支付时判断折扣率
        if ((BigDecimal(posCartH.realAmt ?: "0")).compareTo(
                        BigDecimal(posCartH.payAmt ?: "0") - BigDecimal(posCartH.overpayAmt ?: "0")
                ) > 0)//进行此处补充折扣率处理+
        {
            // This correction applies only while the stored header realAmt exceeds payAmt −
            // overpayAmt, and only for a group whose storeDiscAmt is zero. A rebate below 1
            // grosses the card amount back up once it reaches limit × rebate. Example: limit 100,
            // rebate 0.9, okRealAmt 90 meets 90 and becomes 90 / 0.9 = 100.00.
            if (okStoreDiscAmt.compareTo(BigDecimal.ZERO) == 0) {
                //取ok折扣率
                val payTypeDiscount = GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, "02")
                //使用OK折扣率
                val p1 = payTypeDiscount!!.limit
                val rebate = payTypeDiscount.rebate
                if (p1 != null && rebate != null && rebate.compareTo(BigDecimal.ONE) < 0//有折扣
                        && okRealAmt.compareTo(p1 * rebate) >= 0//刷卡金满足折扣
                ) {
                    okRealAmt = okRealAmt.divide(rebate, 2, BigDecimal.ROUND_HALF_UP)
                }
            }

            // Same correction for the "12" group, using that code's discount record.
            if (tfbStoreDiscAmt.compareTo(BigDecimal.ZERO) == 0) {
                //取TFB折扣率
                val payTypeDiscount = GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, "12")
                //使用TFB折扣率
                val p1 = payTypeDiscount!!.limit
                val rebate = payTypeDiscount.rebate
                if (p1 != null && rebate != null && rebate.compareTo(BigDecimal.ONE) < 0//有折扣
                        && tfbRealAmt.compareTo(p1 * rebate) >= 0//刷卡金满足折扣
                ) {
                    tfbRealAmt = tfbRealAmt.divide(rebate, 2, BigDecimal.ROUND_HALF_UP)
                }
            }


        }

        val okTfbRealAmt = okRealAmt + tfbRealAmt
        val okTfbApplyAmt = okRealAmt + tfbRealAmt
        //把OK+TFB+其他支付合并一起处理
        val cashAmt = nonOkTfbRealAmt//其他支付实际金额

        // The paid total is the ok and tfb card amounts, possibly grossed up above, plus all other
        // payments.
        val totalPayedAmt = okTfbRealAmt + cashAmt
        val totalApplyAmt = okTfbApplyAmt + nonOkTfbApplyAmt

        // 填写已付款信息
        val bdCurrentDeficit = totalPayedAmt - sumRealAmt
        val curDeficit = getCurrentDeficit(bdCurrentDeficit)

        //处理找零
        //可找零金额 = 应用金额-实付金额，不超过可找零支付
        if (totalApplyAmt.compareTo(sumRealAmt) > 0 || curDeficit.compareTo(BigDecimal.ZERO) == 0) {
            // Change is applied minus paid, capped by the changeable amount: 100 applied in
            // changeable cash against 80 paid gives 20, but only 10 if just 10 of that cash is
            // changeable.
            changeAmt = totalApplyAmt - totalPayedAmt
            if (changeAmt.compareTo(applyPay) > 0) {
                changeAmt = applyPay
            }
        }

        // overPayAmt keeps its sign for cartType "1" and "4", is negated for "2", and is not set
        // for any other type.
        cartSumAmt.payedAmt = totalPayedAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
        cartSumAmt.changeAmt = changeAmt.setScale(2, BigDecimal.ROUND_HALF_UP)

        when (posCartH.cartType) {
            "1" -> cartSumAmt.overPayAmt = sumOverpay.setScale(2, BigDecimal.ROUND_HALF_UP)
            "2" -> cartSumAmt.overPayAmt = (sumOverpay.setScale(2, BigDecimal.ROUND_HALF_UP) * BigDecimal("-1"))
            "4" -> cartSumAmt.overPayAmt = sumOverpay.setScale(2, BigDecimal.ROUND_HALF_UP)
            else -> { }
        }

        cartSumAmt.sumOrigAmt = sumOrigAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
        cartSumAmt.sumRealAmt = sumRealAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
        cartSumAmt.sumCartPoint = sumCartPoint.setScale(2, BigDecimal.ROUND_HALF_UP)

        return cartSumAmt
    }

    //获取购物车主单信息
    fun getCartH(cartId: String):PosCartH{
        val cartH = PosCartH()

        // GetCartHTransaction fills cartH in place; when db is null an empty PosCartH comes back.
        GlobalServiceDefines.db?.use(GetCartHTransaction(cartId, cartH))

        return cartH
    }

    //获取购物车明细
    fun getCartDList(cartId: String): ArrayList<PosCartD> {
        val cartDS = ArrayList<PosCartD>()

        // CartDListLoader fills cartDS; no status filter is applied here.
        GlobalServiceDefines.db?.use(CartDListLoader(cartId, cartDS))
        return cartDS
    }

    fun getCartPays(cartId: String, isAll: Boolean): ArrayList<PosCartPay> {
        // Passes a null payTypeCode to the three-argument overload.
        return getCartPays(cartId, isAll, null)
    }

    //获取付款行
    fun getCartPays(cartId: String, isAll: Boolean, payTypeCode: String?): ArrayList<PosCartPay> {
        val posCartPays = ArrayList<PosCartPay>()

        // isAll and payTypeCode are passed through to GetCartPaysAction.
        GlobalServiceDefines.db?.use(GetCartPaysAction(isAll, cartId, payTypeCode, posCartPays))
        return posCartPays
    }

    //获取历史折扣
    private fun getCartDiscounts(cartId: String): ArrayList<PosCartDiscount> {
        val posCartDiscounts = ArrayList<PosCartDiscount>()
        // Loads the discount history that subRebate hands to SubRebateTransaction.
        GlobalServiceDefines.db?.use(CartDiscountsLoader(cartId, posCartDiscounts))
        return posCartDiscounts
    }

    //获取当前正使用的购物车Id， 如果没有则创建新的购物车
    fun getCurrentCartIdOrNew(cartType: String, storeId: String):String{
        Log.d(logTag, "getCurrentCartIdOrNew(cartType: $cartType, storeId: $storeId)")

        val cartId = Ref.ObjectRef<String>()
        cartId.element = ""

        // The action receives this service instance and writes the chosen or new id into the Ref.
        GlobalServiceDefines.db?.use(GetCurrentCartIdOrNewAction(this, cartType, storeId, cartId))

        //保存到内存
        GlobalDefines.cartId = cartId.element

        return cartId.element
    }

    //清空购物车
    fun clearCart(cartId: String){
        GlobalServiceDefines.db?.use(ClearCartUpdate(cartId))
    }

    //获取当前正使用的购物车Id， 如果没有则创建新的购物车
    fun getCurrentCartOrNew(cartType: String, callback: (PosCartH) -> Unit){
        // On a worker thread: find or create the cart for the current store, recompute it fully,
        // then hand it to the callback on that thread.
        thread {
            Log.d(logTag, "getCurrentCartOrNew(cartType: $cartType)")

            val cartId = getCurrentCartIdOrNew(cartType, GlobalDefines.comStoreId)

            //重算购物车
            val cartInfo = reCalculateCartAll(cartId, "getCurrentCartOrNew")

            callback(cartInfo)
        }
    }

    //清空购物车
    fun clearCart(cartId: String,ticketNo:String, nextStep: () -> Unit){
        // ClearCartFinish does the work on a new thread and receives this service, the ticket
        // number and nextStep.
        thread(block = ClearCartFinish(this, cartId, nextStep, ticketNo))
    }

    //取消订单
    internal fun taoCancelBill(cartId: String, ticketNo: String) {
        try {
            val cartDS = getCartDList(cartId)
            var isTAO = false
            // A cart goes to the cancel call when any line has a bonusFlag that is not blank and
            // not "0" or "1".
            for (posCartD in cartDS) {
                if (posCartD.bonusFlag.isNullOrBlank()) continue
                if (posCartD.bonusFlag != "0" && posCartD.bonusFlag != "1") {
                    isTAO = true
                    break
                }
            }

            if (isTAO) {
                //Builds a tao cancel bill that needs to be sent.
                val reqTaoCancelBill = ReqTaoCancelBill()
                // The request carries the ticket number as saleNo and the current store id as
                // storId.
                reqTaoCancelBill.saleNo = ticketNo
                reqTaoCancelBill.storId = GlobalDefines.comStoreId

                //取消订单
                TaoApiClient.getInstance().taoApiService.taoCancelBill(reqTaoCancelBill)
                        .compose(NetworkScheduler.compose())
                        .subscribe(object : ApiServiceResponse<BLResponse<*>>(mContext) {
                            // Both results are ignored and the method does not wait, so the cart
                            // is cleared whatever the remote call returns.
                            override fun success(data: BLResponse<*>) {

                            }

                            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                            }
                        })
            }
        }
        catch (e: Exception){
            // Errors, such as a failing cart load, are logged and swallowed.
            e.printStackTrace()
        }
    }

    //检测购物车中有无可调退的退货行
    fun checkReturnSalesU(cartId: String, successCallback: () -> Unit){
        // Hands back the discounts on a worker thread, then calls successCallback on that thread.
        thread {
            Log.d(logTag, "checkReturnSalesU(cartId: $cartId)")

            //退可调退的折扣
            subRebate(cartId)

            successCallback()
        }
    }

    //检测购物车中有无非可调退的退货行
    fun checkReturnSales(cartId: String, callback: (Boolean) -> Unit){
        // CheckReturnSales runs on a new thread with this service, the cart id and the callback.
        thread(block = CheckReturnSales(this, cartId, callback))
    }

    //过账
    fun passCartStatus(cartId: String, callback: () -> Unit){
        // PassCartStatusAction runs on a new thread.
        thread(block = PassCartStatusAction(cartId, callback))
    }

    //整单打折
    fun checkBillDiscount(cartId: String, discType:String, value: String, successCallback: (cartInfo:PosCartH) -> Unit, failCallback: (message:String) -> Unit){
        thread {
            Log.d(logTag, "checkBillDiscount(cartId: $cartId,discType: $discType, value: $value)")

            // A value that does not parse throws on the worker thread, and neither callback is
            // called.
            var bdAmt = BigDecimal(value)

            val cartH = getCartH(cartId)
            // discType "3" treats value as an amount, which may not exceed the header realAmt.
            if(discType == 3.toString()){
                if(bdAmt.compareTo(BigDecimal(cartH.realAmt)) > 0){
                    failCallback("折让金额不能大于订单总金额:" + cartH.realAmt)
                    return@thread
                }
            }
            else{
                // Any other type treats value as a percent and computes realAmt × (1 − value/100);
                // realAmt 200 and value 10 give 180.
                bdAmt = BigDecimal(cartH.realAmt) * (BigDecimal.ONE - bdAmt.divide(BigDecimal(100)))
            }

            setAllRebate(cartId, bdAmt, discType)

            //返回重计算的购物车
            val cartInfo = reCalculateCartAll(cartId, "checkBillDiscount")
            successCallback(cartInfo)
        }
    }

    //按比例把整单折让分摊到各明细，最后一行补足差额
    private fun setAllRebate(cartId: String, rebate: BigDecimal, discType:String){
        val cartH = getCartH(cartId)
        val cartDS = getCartDList(cartId)
        // Share rate = rebate / header realAmt to 8 decimals; a header realAmt of zero throws
        // ArithmeticException.
        val bdRebateRate = rebate.divide(BigDecimal(cartH.realAmt), 8, BigDecimal.ROUND_HALF_UP)
        var detailIndex = 0
        var totalRealRebate = BigDecimal(0)//总折让
        var bdDetailRebate = BigDecimal.ZERO
        cartDS.forEach { cartD ->

            var bdRebate = BigDecimal(cartD.realAmt) * bdRebateRate
            bdRebate = bdRebate.setScale(2, BigDecimal.ROUND_HALF_UP)
            bdDetailRebate = bdRebate

            //最后一个
            if (detailIndex == cartDS.size - 1) {
                //如果是1个直接写满，否则写减后的金额
                if (detailIndex == 0)
                    // With a single line the whole rebate goes to it, without using the rounded
                    // share.
                    cartD.rebate = (BigDecimal(cartD.rebate) + rebate).toString()
                else {
                    bdDetailRebate = rebate - totalRealRebate
                    cartD.rebate = (BigDecimal(cartD.rebate) + bdDetailRebate).toString()
                }
            } else {
                cartD.rebate = (BigDecimal(cartD.rebate) + bdRebate).toString()
            }

            totalRealRebate += bdDetailRebate
            cartD.realAmt = (BigDecimal(cartD.realAmt) - bdDetailRebate).toString()

            // Each line is saved in its own db.use call with the running total so far, so the
            // lines are not saved in one shared transaction.
            GlobalServiceDefines.db?.use(SetAllRebateDiscountAction(cartD, bdDetailRebate, bdRebateRate, cartDS, rebate, totalRealRebate, cartId, discType))

            detailIndex++
        }
    }

    //撤扣折让
    fun returnAllRebate(cartId: String, nextStep: () -> Unit){
        val cartDS = getCartDList(cartId)
        // Works synchronously on the caller's thread, then recomputes the cart before nextStep
        // runs.
        GlobalServiceDefines.db?.use(ReturnAllRebateAction(cartDS))

        reCalculateCartAll(cartId, "returnAllRebate")

        nextStep()
    }

    //获取暂挂单
    fun getSuspendCart(cartType: String, callback: (ArrayList<PosCartH>) -> Unit){
        thread {
            Log.d(logTag, "getSuspendCart(cartType: $cartType)")
            // The suspended carts are loaded and passed to the callback on a new worker thread.
            callback(getSuspendCart(cartType))
        }
    }

    //获取暂挂单
    private fun getSuspendCart(cartType: String): ArrayList<PosCartH>{
        val posCartHS = ArrayList<PosCartH>()

        // SuspendCartQuery fills the list for the given cart type.
        GlobalServiceDefines.db?.use(SuspendCartQuery(cartType, posCartHS))
        return posCartHS
    }

    //挂单
    fun suspendCart(cartType:String,cartId: String, successCallback: (cartInfo: PosCartH) -> Unit, failCallback: (message: String) -> Unit){
        // SuspendCartAction runs on a new thread and receives this service.
        thread(block = SuspendCartAction(this, cartType, cartId, successCallback, failCallback))
    }

    fun suspendCartDB(cartType: String, cartId: String, successCallback: () -> Unit, failCallback: (message:String) -> Unit){
        // Runs synchronously; SuspendCartDBTransaction receives both callbacks.
        GlobalServiceDefines.db?.use(SuspendCartDBTransaction(cartType, cartId, successCallback, failCallback))
    }

    //恢复挂单
    fun unSuspendCart(unSuspendCartId: String,currentCartId: String, successCallback: (cartInfo: PosCartH) -> Unit, failCallback: (message: String) -> Unit){
        // UnSuspendCartAction runs on a new thread and receives this service.
        thread(block = UnSuspendCartAction(this, unSuspendCartId, currentCartId, successCallback, failCallback))
    }

    internal fun unSuspendCartDB(unSuspendCartId: String, currentCartId: String, successCallback: (String) -> Unit, failCallback: (message:String) -> Unit){
        // Runs synchronously; UnSuspendCartDBTransaction receives both callbacks.
        GlobalServiceDefines.db?.use(UnSuspendCartDBTransaction(unSuspendCartId, currentCartId, successCallback, failCallback))
    }

    //删除一个销售行信息
    fun deleteCartItem(cartId: String, detailId: String, callback: (PosCartH) -> Unit){
        thread {
            Log.d(logTag, "deleteCartItem(cartId: $cartId,detailId: $detailId)")
            // The line is removed first, then getSalesCartInfo recomputes the cart and refreshes
            // isMember and refundPays before the callback.
            deleteCartItem(detailId)

            val cartInfo = getSalesCartInfo(cartId)
            callback(cartInfo)
        }
    }

    //删除一个销售行信息
    private fun deleteCartItem(detailId: String){
        GlobalServiceDefines.db?.use(DeleteCartItemUpdate(detailId))
    }

    //销售转结算
    fun sales2checkout(cartId: String?, successCallback: () -> Unit, failCallback: (String) -> Unit){
        // A null id fails at once, without touching the database.
        if(cartId != null){
            GlobalServiceDefines.db?.use(Sales2CheckoutAction(cartId, successCallback, failCallback))
        }
        else{
            failCallback("购物车ID异常")
        }
    }

    //结算转销售
    fun checkout2sales(cartId: String?, successCallback: () -> Unit, failCallback: (String) -> Unit){
        if(cartId != null){
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()

                    // The status is read inside the transaction, so the check and the update below
                    // belong to the same transaction.
                    val sql = "select status from pos_cart_h where cartId = ?"
                    val cursor = rawQuery(sql, arrayOf(cartId))

                    if(cursor.count > 0){
                        cursor.moveToNext()
                        val status = cursor.getString(cursor.getColumnIndex("status"))
                        // Only a cart in status "2" may go back to sales status "1"; any other
                        // status, or a missing cart, fails without changes.
                        if(status != "2"){
                            failCallback("购物车【$cartId】状态【$status】异常")
                        }
                        else{
                            //切换回销售
                            execSQL("update pos_cart_h set status = '1' where cartId = ?", arrayOf(cartId))
                            //退回折扣
                            subRebate(cartId)

                            // successCallback runs before the transaction is committed.
                            successCallback()
                        }
                    }
                    else{
                        failCallback("购物车【$cartId】不存在")
                    }

                    cursor.close()

                    setTransactionSuccessful()
                } catch (e: Exception) {
                    // Any exception, including one thrown by successCallback, is reported through
                    // failCallback, and the update rolls back.
                    e.printStackTrace()
                    failCallback("程序异常：" + e.message)
                } finally {
                    endTransaction()
                }
            }
        }
        else{
            failCallback("购物车ID异常")
        }
    }

    fun setMealNo(storeId: String, cartId: String){
        // SetMealNoTransaction does the work for the given store and cart.
        GlobalServiceDefines.db?.use(SetMealNoTransaction(storeId, cartId))
    }

    //清空检查单--异步进行
    fun clearCurrentCheckCart(callback: () -> Unit){
        // ClearCurrentCheckCart runs on a new thread with the callback.
        thread(block = ClearCurrentCheckCart(callback))
    }
}

/*
 * Adds product lines to a sales cart kept in a local SQLite database and reports every outcome as
 * a ResAddItemBo whose type field tells the caller what to do next. The public addItem entry point
 * refuses overlapping requests through the shared GlobalDefines.isAddItem flag and runs
 * AddItemAction on a worker thread. Scanned codes pass through salesAddItemStep1 to
 * salesAddItemStep5 in order: optional warn-item check, check-digit test, local lookup, and
 * classification into results the caller must resolve, such as several matches, open price,
 * formula or activation-code items. The last step sets prices and inserts the line. The other
 * sales* methods each add one special kind of line directly, and all of them build the row with
 * buildAddCartD, write it through the transactional addItem, then call reCalculateCartAll so the
 * returned cartInfo reflects the cart after the insert.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.os.Build
import android.util.Log
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosItem
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.concurrent.thread
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

/**
 * Result type for refused requests; several branches below write the literal 99, which is the same
 * value.
 */
const val restErrorType = 99

/**
 * Declares no properties of its own; each method reads shared settings from GlobalDefines and the
 * database from GlobalServiceDefines.db, so results depend on that global state at call time.
 */
class AddItemService(mContext: Context) : CartService(mContext) {

    /**
     * The callback runs on the worker thread when the request is accepted, but synchronously on
     * the caller's thread when it is refused as too fast with type 100. The barcode, itemId and
     * type are logged before the gate is checked, so refused attempts still appear in the
     * operation log.
     */
    fun addItem(cartId: String, bo: AddItemBo, callback: (ResAddItemBo) -> Unit) {
        saveLog("operate", logTag, "添加商品[${bo.barCode}][${bo.itemId}][${bo.type}]")
        Log.d(logTag, "addItem(addItem: ${JSON.toJSONString(bo)})")
        when {
            // isAddItem is the shared busy flag: while one request runs, any further call is
            // answered at once instead of being queued.
            GlobalDefines.isAddItem -> {
                val res = ResAddItemBo()
                res.type = 100
                res.msg = "操作过快"
                callback.invoke(res)
            }
            else -> {
                // Set before the thread starts, so a second call arriving before the worker has
                // begun already sees the flag.
                GlobalDefines.isAddItem = true

                // Every listed type goes to the same AddItemAction; the split only keeps the
                // types apart in one place.
                thread {
                    // A type outside the listed values matches no branch; no callback is made and
                    // the flag is simply cleared again.
                    when (bo.type) {
                        AddItemType.NORMAL,
                        AddItemType.ANALYSIS_BAR_CODE,
                        AddItemType.OPEN_PRICE
                        -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                        AddItemType.WEIGHING -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                        AddItemType.FORMULA -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                        AddItemType.GYSY -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                        AddItemType.SALES_KAGOU -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                        AddItemType.SALES_HONGKA -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                        AddItemType.SALES_CONFIRM_ITEM -> {
                            AddItemAction(this, cartId, bo, callback)()
                        }
                    }
                    // Cleared only after the action's invoke returns, so the gate stays closed for
                    // the whole run of one request.
                    GlobalDefines.isAddItem = false
                }
            }
        }
    }

    //region addKaGouItem
    /**
     * 销售添加卡购
     */
    internal fun salesItemKagou(posCartH: PosCartH, bo: AddItemBo): ResAddItemBo {
        // Returns its result directly instead of through a callback. Success is type 1 with the
        // refreshed cartInfo, and a refusal is restErrorType with a message.
        val res = ResAddItemBo()
        // Looked up by itemCode, itemId or barCode; zero or several matches are refused.
        val itemList = getItem(bo.itemId!!)
        // 商品可以1:1匹配
        if (itemList.size != 1) {
            res.type = restErrorType
            res.msg = "商品确认：查询商品数量错误[" + itemList.size + "]！"
            return res
        }
        //判断是否有相同卡购卡领单
        posCartH.posCartDS.forEach { item ->
            if ((item.itemType == "KA_GOU" || item.itemType == "KA_GOU_S" || item.itemType == "KA_GOU_F")
                    && item.itemRawCode == bo.activationCode && item.status == "add") {
                // A card line counts as a duplicate when it has any of the three card item types,
                // carries the same activation code as its raw code and is still in status add. The
                // return is a non-local return from the inline forEach and leaves the whole
                // method.
                res.type = restErrorType
                res.msg = "[${bo.activationCode}]已添加！！！"
                return res
            }
        }

        val posItem = itemList[0]
        val cartId = posCartH.cartId
        // The activation code becomes itemRawCode, which is the field the duplicate check above
        // compares on later calls.
        val posCartD = buildAddCartD(cartId, bo.activationCode, posItem)
        // priceA of the master row fills every price field, so member and non-member carts pay the
        // same and this method computes no rebate.
        val vipPrice = posItem.priceA

        posCartD.isFormula = "0"
        posCartD.price = vipPrice
        posCartD.vipPrice = vipPrice
        posCartD.normPrice = vipPrice
        posCartD.price0 = vipPrice
        // The line is locked: quantity, price and discount edits are switched off whatever the
        // master flags copied by buildAddCartD said.
        posCartD.isAllowUpdQty = "0"
        posCartD.isAllowUpdPrice = "0"
        posCartD.isAllowUpdDiscount = "0"
        posCartD.itemType = "KA_GOU"
        posCartD.activationCode = bo.activationCode

        // cartType must be non-null; with a null header type the !! throws before anything is
        // inserted.
        addItem(posCartD, posCartH.cartType!!)
        res.type = 1
        // Runs after the insert, so the recalculation sees a cart that already holds the new row.
        res.cartInfo = reCalculateCartAll(cartId, "salesItemKG")
        return res
    }
    //endregion addKaGouItem

    //region addHongKaItem
    /**
     * 销售添加红卡
     */
    internal fun salesItemHongka(posCartH: PosCartH, bo: AddItemBo, callback: (ResAddItemBo) -> Unit) {
        // No master lookup is made here: bo.posItem is used as given, and bo.price replaces its
        // priceA when present.
        val res = ResAddItemBo()
        val posItem = bo.posItem
        val vipPrice = bo.price ?: posItem.priceA

        // Turns false when an existing HONG_KA line in status add has the same activation code;
        // only then is the insert skipped.
        var addFlag = true
        posCartH.posCartDS.forEach { item ->
            if (item.itemType=="HONG_KA"
                    && item.itemRawCode==bo.activationCode
                    && item.status=="add") {
                addFlag = false
                res.type = restErrorType
                res.msg = "[${bo.activationCode}]已添加！！！"
                callback.invoke(res)
            }
        }
        if (addFlag) {
            val cartId = posCartH.cartId
            // The activation code becomes itemRawCode, the field the duplicate check above reads.
            val posCartD = buildAddCartD(cartId, bo.activationCode, posItem)

            posCartD.isFormula = "0"
            posCartD.price = vipPrice
            posCartD.vipPrice = vipPrice
            posCartD.normPrice = vipPrice
            posCartD.price0 = vipPrice
            posCartD.isAllowUpdQty = "0"
            posCartD.isAllowUpdPrice = "0"
            posCartD.isAllowUpdDiscount = "0"
            // Card lines use different item types, so this duplicate check and the one in
            // salesItemKagou never match each other's lines.
            posCartD.itemType = "HONG_KA"
            posCartD.activationCode = bo.activationCode

            // Same insert and recalculation sequence as the card path; the result is delivered
            // through callback instead of returned.
            addItem(posCartD, posCartH.cartType!!)
            res.type = 1
            res.cartInfo = reCalculateCartAll(cartId, "salesItemHongKa")
            callback.invoke(res)
        }
    }
    //endregion addHongKaItem

    //region addGysyItem
    /**
     * 销售添加公用事业单
     */
    internal fun salesItemGysy(posCartH: PosCartH, rawCode: String ,itemId: String ,price: String ,price3: String,callback: (ResAddItemBo) -> Unit) {
        // Reports through callback on every path; the values arrive as separate strings rather
        // than in an AddItemBo.
        val cartId = posCartH.cartId
        val itemList = getItem(itemId)
        val bo = ResAddItemBo()
        // 商品可以1:1匹配
        when {
            itemList.size != 1 -> {
                bo.type = restErrorType
                bo.msg = "商品确认：查询商品数量错误[" + itemList.size + "]！"
                callback.invoke(bo)
            }
            else -> {
                // Any existing line with the same raw code blocks the add, whatever its item type
                // or status. The return is a non-local return from the inline forEach and leaves
                // the method.
                posCartH.posCartDS.forEach { item ->
                    if (item.itemRawCode == rawCode) {
                        bo.type = restErrorType
                        bo.msg = "已添加[$rawCode]公用事业单，不允许再次添加！！！"
                        callback.invoke(bo)
                        return
                    }
                }
                val posItem = itemList[0]
                val posCartD = buildAddCartD(cartId, rawCode, posItem)
                posCartD.isFormula = "0"
                posCartD.itemRawCode = rawCode
                // Only a strictly positive price is accepted, so "0" or "-5" lead to the price
                // error. The comparison is numeric, so "12.0" and "12.00" are treated alike.
                if (BigDecimal(price).compareTo(BigDecimal.ZERO) > 0) {
                    posCartD.price = price
                    posCartD.vipPrice = price
                    posCartD.normPrice = price
                    posCartD.price0 = price
                    posCartD.isAllowUpdQty = "0"
                    posCartD.isAllowUpdPrice = "0"
                    posCartD.isAllowUpdDiscount = "0"
                    // price3 is kept separately in otherPrice, while every regular price field
                    // holds price.
                    posCartD.otherPrice = price3
                    posCartD.itemType = "GYSY"
                    addItem(posCartD, posCartH.cartType!!)
                    bo.type = 1
                    bo.cartInfo = reCalculateCartAll(cartId, "salesItemConfirm")
                    callback.invoke(bo)
                } else {
                    bo.type = restErrorType
                    bo.msg = "价格异常[$price]"
                    callback.invoke(bo)
                }
            }
        }
    }
    //endregion addGysyItem

    //region addItemCommon
    /**
     * 解析条码
     */
    private fun analysisRowCode(posCartD: PosCartD, successCallback: () -> Unit, failCallback: (ResAddItemBo) -> Unit) {
        // Fills weight, amount and prices on an existing line from a weighed-item barcode; lines
        // whose bWeight is not "1" go straight to successCallback. Exceptions thrown while
        // parsing, such as from a code that is too short or has non-digits, are turned into a type
        // 99 result carrying the raw code and the exception message.
        val bo = ResAddItemBo()
        val rawCode= posCartD.itemRawCode ?: ""
        try {
            if (posCartD.bWeight=="1") {
                // 称重商品
                val barCode = rawCode.substring(0, 7) + "000000"
                posCartD.barCode = barCode
                val amt = rawCode.substring(7, 12)
                // Exact division by 100, so chars 7–11 "01250" give 12.5 with no rounding
                // involved.
                val realAmt = BigDecimal(amt).divide(BigDecimal(100))
                posCartD.origAmt = realAmt.toString()
                posCartD.realAmt = realAmt.toString()
                when {
                    realAmt.signum() <= 0 -> {
                        bo.type = 99
                        bo.msg = "条码解析金额小于等于0"
                        failCallback.invoke(bo)
                    }
                    else -> {
                        // The code length decides where the weight comes from. At 13 it is derived
                        // from the master price, at 18 it is read from the code, and at 26 it is
                        // read together with a date; any other length fails.
                        when (rawCode.length) {
                            13 -> {
                                // 按主档单价反算重量
                                val itemList = getItem(barCode)
                                // 商品可以1:1匹配
                                when {
                                    itemList.size != 1 -> {
                                        bo.type = 99
                                        bo.msg = "[$barCode]主档数据异常"
                                        failCallback.invoke(bo)
                                    }
                                    else -> {
                                        // Here vipPrice takes priceB as it is, whereas
                                        // buildAddCartD uses the lower of priceA and priceB.
                                        posCartD.price = itemList[0].priceA
                                        posCartD.normPrice = itemList[0].priceA
                                        posCartD.vipPrice = itemList[0].priceB
                                        posCartD.price0 = itemList[0].priceNormal
                                        val price = posCartD.price ?: "0"
                                        // Weight = amount / unit price at 8 decimals, rounding
                                        // half up, e.g. 12.5 / 25.00 = 0.50000000.
                                        val weight = realAmt.divide(BigDecimal(price), 8, BigDecimal.ROUND_HALF_UP)
                                        posCartD.weight = weight.toString()
                                        successCallback.invoke()
                                    }
                                }
                            }
                            18 -> {
                                // 条码含重量
                                val weightStr = rawCode.substring(12, 17)
                                // Chars 12–16 hold the weight in thousandths; "00500" becomes
                                // 0.500 after the division below.
                                val weight = BigDecimal(weightStr)
                                if (weight.signum() <= 0) {
                                    bo.type = 99
                                    bo.msg = "条码解析重量小于等于0"
                                    failCallback.invoke(bo)
                                } else {
                                    posCartD.weight = weight.divide(BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP).toString()
                                    val realAmt1 = BigDecimal(posCartD.realAmt)
                                    val weightDec = BigDecimal(posCartD.weight)
                                    // The unit price is derived back from amount and weight, e.g.
                                    // 12.5 / 0.500 = 25.00000000, and is then copied into every
                                    // price field.
                                    posCartD.price = realAmt1.divide(weightDec, 8, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.normPrice = posCartD.price
                                    posCartD.vipPrice = posCartD.price
                                    posCartD.price0 = posCartD.price
                                    successCallback.invoke()
                                }
                            }
                            26 -> {
                                // 条码含重量和保质期
                                val weightStr = rawCode.substring(12, 17)
                                val weight = BigDecimal(weightStr)
                                posCartD.weight = weight.divide(BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP).toString()
                                val realAmt1 = BigDecimal(posCartD.realAmt)
                                val weightDec = BigDecimal(posCartD.weight)
                                posCartD.price = realAmt1.divide(weightDec, 8, BigDecimal.ROUND_HALF_UP).toString()
                                posCartD.normPrice = posCartD.price
                                posCartD.vipPrice = posCartD.price
                                posCartD.price0 = posCartD.price
                                // Chars 17–24 are a yyMMddHH date. Both strings have the same
                                // fixed-width digit format, so string order matches time order. A
                                // date equal to or earlier than the current hour is refused.
                                val dateStr = rawCode.substring(17, 25)
                                val sdf = SimpleDateFormat("yyMMddHH")
                                val nowDateStr = sdf.format(Date())
                                when {
                                    dateStr.compareTo(nowDateStr) <= 0 -> {
                                        bo.type = 99
                                        bo.msg = "商品已过保质期，不能销售"
                                        failCallback.invoke(bo)
                                    }
                                    weight.signum() <= 0 -> {
                                        bo.type = 99
                                        bo.msg = "条码数量小于等于0"
                                        failCallback.invoke(bo)
                                    }
                                    else -> successCallback.invoke()
                                }
                            }
                            else -> {
                                bo.type = 99
                                bo.msg = "称重商品，条码长度非法。"
                                failCallback.invoke(bo)
                            }
                        }
                    }
                }
            } else {
                successCallback.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bo.type = 99
            bo.msg = "条码异常[${rawCode}][${e.message}]"
            failCallback.invoke(bo)
        }
    }

    /**
     * 解析称重条码
     */
    private fun analysisWeightRowCode(rawCode:String, successCallback: (String, BigDecimal, BigDecimal ,BigDecimal) -> Unit, failCallback: (ResAddItemBo) -> Unit) {
        // Uses the same barcode layout as analysisRowCode but writes nothing. successCallback
        // receives the 13-char master barcode, the amount, the unit price and the weight, and the
        // caller decides how to round them.
        val bo = ResAddItemBo()
        try {
            // 条码转换商品编码
            val barCode = rawCode.substring(0, 7) + "000000"
            // 金额
            val amountCode = rawCode.substring(7, 12)
            // 解析金额
            val amount = BigDecimal(amountCode).divide(BigDecimal(100))
            when {
                amount.signum() <= 0 -> {
                    bo.type = 99
                    bo.msg = "条码解析金额小于等于0"
                    failCallback.invoke(bo)
                }
                else -> {
                    when (rawCode.length) {
                        // At 13 chars there is no weight in the code, so it is derived from priceA
                        // of the single master row found for the padded barcode.
                        13 -> {
                            // 按主档单价反算重量
                            val itemList = getItem(barCode)
                            // 商品可以1:1匹配
                            when {
                                itemList.size != 1 -> {
                                    bo.type = 99
                                    bo.msg = "[$barCode]主档数据异常"
                                    failCallback.invoke(bo)
                                }
                                else -> {
                                    val priceA = itemList[0].priceA
                                    val unitPrice = BigDecimal(priceA)
                                    // E.g. amount 12.5 with priceA "25.00" gives a weight of
                                    // 0.50000000.
                                    val weight = amount.divide(unitPrice, 8, BigDecimal.ROUND_HALF_UP)
                                    successCallback.invoke(barCode, amount, unitPrice ,weight)
                                }
                            }
                        }
                        18 -> {
                            // 条码含重量
                            val weightStr = rawCode.substring(12, 17)
                            val weight = BigDecimal(weightStr)
                            when {
                                weight.signum() <= 0 -> {
                                    bo.type = 99
                                    bo.msg = "条码解析重量小于等于0"
                                    failCallback.invoke(bo)
                                }
                                else -> {
                                    val itemWeight = weight.divide(BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP)
                                    // E.g. weight digits "00500" and amount 12.5 give an
                                    // itemWeight of 0.500 and a unit price of 25.00000000.
                                    val unitPrice = amount.divide(itemWeight, 8, BigDecimal.ROUND_HALF_UP)
                                    successCallback.invoke(barCode, amount, unitPrice ,itemWeight)
                                }
                            }
                        }
                        26 -> {
                            // 条码含重量和保质期
                            val weightStr = rawCode.substring(12, 17)
                            val weight = BigDecimal(weightStr)
                            val itemWeight = weight.divide(BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP)
                            val unitPrice = amount.divide(itemWeight, 8, BigDecimal.ROUND_HALF_UP)
                            // The date is compared as text in the same yyMMddHH form as the
                            // current time; an expiry at or before the current hour is refused.
                            val dateStr = rawCode.substring(17, 25)
                            val sdf = SimpleDateFormat("yyMMddHH")
                            val nowDateStr = sdf.format(Date())
                            when {
                                dateStr.compareTo(nowDateStr) <= 0 -> {
                                    bo.type = 99
                                    bo.msg = "商品已过保质期，不能销售"
                                    failCallback.invoke(bo)
                                }
                                weight.signum() <= 0 -> {
                                    bo.type = 99
                                    bo.msg = "条码数量小于等于0"
                                    failCallback.invoke(bo)
                                }
                                else -> successCallback.invoke(barCode, amount, unitPrice ,itemWeight)
                            }
                        }
                        else -> {
                            bo.type = 99
                            bo.msg = "称重商品，条码长度非法。"
                            failCallback.invoke(bo)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bo.type = 99
            bo.msg = "条码异常[${rawCode}][${e.message}]"
            failCallback.invoke(bo)
        }
    }

    /**
     * 条码校验位
     */
    private fun rowCodeParityCheck(rawCode:String,successCallback: () -> Unit, failCallback: (ResAddItemBo) -> Unit) {
        // Only codes of 13, 18 or 26 characters are checked, and any other length passes at once.
        // The last digit is the check digit, and the rest are weighted 1 and 3 from the right,
        // with the digit next to the check digit weighted 3.
        try {
            when (rawCode.length) {
                13, 18, 26 -> {
                    // 条码校验位
                    val parityFigure = rawCode.substring(rawCode.length - 1)
                    val codeParityNum = Integer.parseInt(parityFigure)
                    // 条码字符串拆分成整型数组
                    val rowCodeArr = splitStringToIntArray(rawCode)
                    val oddSum = getSum(rowCodeArr, "ODD")
                    val evenSum = getSum(rowCodeArr, "EVEN")
                    // 计算单双位得出最终计算校验位
                    val oddVerify = 10 - (oddSum + evenSum * 3) % 10
                    // 校验位为10时取0
                    val verifyInt = if (oddVerify == 10) 0 else oddVerify

                    // Both digits are written to standard output on every checked code.
                    println("检验位是$verifyInt")
                    println("实际值是$codeParityNum")
                    if (verifyInt == codeParityNum) {
                        successCallback.invoke()
                    } else {
                        // A code starting with GlobalDefines.prefix gets a second try with the
                        // weights swapped; a code without the prefix fails on the first mismatch.
                        if (rawCode.startsWith(GlobalDefines.prefix)) {
                            // 称重商品，单双位调换
                            val evenVerify = 10 - (oddSum * 3 + evenSum) % 10
                            val verifyInt1 = if (evenVerify == 10) 0 else evenVerify
                            if (verifyInt1 == codeParityNum) {
                                successCallback.invoke()
                            } else {
                                val res = ResAddItemBo()
                                res.type = 99
                                res.msg = "称重商品，奇校验失败"
                                failCallback.invoke(res)
                            }
                        } else {
                            val res = ResAddItemBo()
                            res.type = 99
                            res.msg = "非称重商品，偶校验失败"
                            failCallback.invoke(res)
                        }
                    }
                }
                else -> successCallback.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            successCallback.invoke()
        }
    }
    //endregion addItemCommon

    //region addFormulaItem
    /**
     * 销售添加配方商品
     */
    internal fun salesAddFormulaItem(posCartH: PosCartH,itemId:String,remark:String,qty:String,callback: (ResAddItemBo) -> Unit) {
        // Looked up by itemCode, itemId or barCode using the itemId that was passed in.
        val cartId = posCartH.cartId
        val itemList = getItem(itemId)
        // Reports through callback. No raw code is passed to buildAddCartD, so itemRawCode falls
        // back to the item's itemId.
        val bo = ResAddItemBo()
        // 商品可以1:1匹配
        when {
            itemList.size != 1 -> {
                bo.type = restErrorType
                bo.msg = "获取商品数量异常：" + itemList.size
                callback.invoke(bo)
            }
            else -> {
                val posItem = itemList[0]
                val posCartD = buildAddCartD(cartId, null, posItem)
                // Marks the line as a formula line with the requested quantity and remark.
                posCartD.isFormula = "1"
                posCartD.bWeight = "0"
                posCartD.qty = qty
                posCartD.execRemark = remark
                // 会员积分生成
                if (posCartD.pointInc != null && posCartD.origAmt != null) {
                    // pointAdd = pointInc × origAmt, e.g. "2" × "12.50" = "25.00".
                    posCartD.pointAdd = BigDecimal(posCartD.pointInc).multiply(BigDecimal(posCartD.origAmt)).toString()
                }
                // 判断自助收银禁售商品
                if (!posItem.memdiscRule.isNullOrEmpty() && (Build.MODEL == "HS210R" ||
                        Build.MODEL == "HS210")) {
                    val memdiscRule = posItem.memdiscRule!!
                    val bPidu = memdiscRule.substring(18, 19)
                    if (bPidu == "2") {
                        bo.type = restErrorType
                        bo.msg = "该商品无法在自助收银上购买"
                        callback.invoke(bo)
                        return
                    }
                }
                // The line is inserted before the rebate is set, so the member service receives a
                // line that already exists in the table.
                addItem(posCartD, posCartH.cartType!!)
                if (GlobalDefines.isMember) {
                    // 把会员价与特殊价格的差异做成返利
                    val diff = BigDecimal(posCartD.vipPrice).compareTo(BigDecimal(posCartD.price0))
                    if (diff != 0) {
                        val rebate = BigDecimal(posCartD.price0).subtract(BigDecimal(posCartD.vipPrice))
                        GlobalDefines.tzService?.memberService?.setVipDiscount(posCartD, rebate)
                    }
                } else {
                    // 把普通价格与特殊价格的差异做成返利
                    val diff = BigDecimal(posCartD.normPrice).compareTo(BigDecimal(posCartD.price0))
                    if (diff != 0) {
                        val rebate = BigDecimal(posCartD.price0).subtract(BigDecimal(posCartD.normPrice))

                        GlobalDefines.tzService?.memberService?.setNormalDiscount(posCartD, rebate)
                    }
                }
                bo.type = 1
                bo.cartInfo = reCalculateCartAll(cartId, "salesAddFormulaItem")
                callback.invoke(bo)
            }
        }
    }
    //endregion addFormulaItem

    //region Tool
    /**
     * 添加商品
     */
    private fun addItem(posCartD: PosCartD, cartType: String) {
        // Wraps one line in a list so that single inserts and batch inserts share the same
        // transactional path.
        val posCartDS = ArrayList<PosCartD>()
        posCartDS.add(posCartD)
        addItem(posCartDS, cartType)
    }

    /**
     * Writes every line in one transaction. An exception in any insert or header update skips
     * setTransactionSuccessful, so endTransaction rolls the whole batch back. An empty list, or a
     * null db, writes nothing.
     */
    private fun addItem(posCartDS: ArrayList<PosCartD>, cartType: String) {
        if (posCartDS.size > 0) {
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    // Column isWeight receives bWeight; every other column has the same name as
                    // the field it stores.
                    posCartDS.forEach { cartD ->
                        insert("pos_cart_d",
                                "detailId" to cartD.detailId,
                                "storId" to cartD.storId,
                                "seq" to cartD.seq,
                                "cartId" to cartD.cartId,
                                "beId" to cartD.beId,
                                "itemRawCode" to cartD.itemRawCode,
                                "itemId" to cartD.itemId,
                                "itemCode" to cartD.itemCode,
                                "itemName" to cartD.itemName,
                                "barCode" to cartD.barCode,
                                "cateCode" to cartD.cateCode,
                                "cateCodeList" to cartD.cateCodeList,
                                "vendrCode" to cartD.vendrCode,
                                "brandCode" to cartD.brandCode,
                                "isWeight" to cartD.bWeight,
                                "unit" to cartD.unit,
                                "qty" to cartD.qty,
                                "price0" to cartD.price0,
                                "rebate0" to cartD.rebate0,
                                "price" to cartD.price,
                                "normPrice" to cartD.normPrice,
                                "vipPrice" to cartD.vipPrice,
                                "origAmt" to cartD.origAmt,
                                "realAmt" to cartD.realAmt,
                                "discount" to cartD.discount,
                                "rebate" to cartD.rebate,
                                "pointDec" to cartD.pointDec,
                                "pointAdd" to cartD.pointAdd,
                                "pointInc" to cartD.pointInc,
                                "isOpenPrice" to cartD.isOpenPrice,
                                "isAllowDel" to cartD.isAllowDel,
                                "isAllowUpdDiscount" to cartD.isAllowUpdDiscount,
                                "isAllowUpdPrice" to cartD.isAllowUpdPrice,
                                "isAllowUpdQty" to cartD.isAllowUpdQty,
                                "createDate" to cartD.createDate,
                                "createUser" to cartD.createUser,
                                "updateDate" to cartD.updateDate,
                                "updateUser" to cartD.updateUser,
                                "weight" to cartD.weight,
                                "execRemark" to cartD.execRemark,
                                "isFormula" to cartD.isFormula,
                                "itemImgUrl" to cartD.itemImgUrl,
                                "formulaId" to cartD.formulaId,
                                "status" to cartD.status,
                                "bonusFlag" to cartD.bonusFlag,
                                "origDetailId" to cartD.origDetailId,
                                "categoryId" to cartD.categoryId,
                                "activationCode" to cartD.activationCode,
                                "storageGroup" to cartD.storageGroup,
                                "saleTax" to cartD.saleTax,
                                "otherPrice" to cartD.otherPrice,
                                "itemType" to cartD.itemType
                        )
                        // 判断是否是第一笔商品，如果是则生成小票号
                        if (cartD.seq == "0") {
                            // 未启用小票规则，生成本地小票号
                            if (GlobalDefines.ticketNoRule == null) {
                                // 更新cartH小票号
                                val time = Date().time.toString()
                                // Local ticket and invoice numbers come from cartType and are set
                                // on the header only while the first line (seq "0") is inserted,
                                // so later lines leave them unchanged.
                                val newTicketNo = newTicketNo2(cartType)
                                val invoiceNo = newInvoiceNo(newTicketNo)
                                // createDate and updateDate hold epoch milliseconds as text, the
                                // same form buildAddCartD uses for lines. The header update runs
                                // inside the same transaction as the insert.
                                execSQL("""
                                | update pos_cart_h
                                |     set createDate = '$time',createUser = '${GlobalDefines.userCode}',updateDate = '$time',updateUser = '${GlobalDefines.userCode}',
                                |     ticketNo = '$newTicketNo',invoiceNo = '$invoiceNo'
                                |     where cartId = '${cartD.cartId}'
                                """.trimMargin())
                            } else {
                                // With a ticket-number rule configured, only the header's
                                // timestamps and users are reset, and the ticket and invoice
                                // numbers are left as they are.
                                val time = Date().time.toString()
                                // 更新cartH时间
                                execSQL("""
                                | update pos_cart_h
                                |     set createDate = '$time',createUser = '${GlobalDefines.userCode}',updateDate = '$time',updateUser = '${GlobalDefines.userCode}'
                                |     where cartId = '${cartD.cartId}'
                                """.trimMargin())
                            }
                        }
                    }
                    // Reached only after every insert and header update succeeded; endTransaction
                    // then commits.
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
        }
    }

    /**
     * Matches itemCode, itemId or barCode in the current store and can return several rows;
     * callers treat any count other than one as a distinct case.
     */
    private fun getItem(code: String): ArrayList<PosItem> {
        // Stays empty when db is null, because the use block does not run.
        val posItemList = ArrayList<PosItem>()
        GlobalServiceDefines.db?.use(GetItemAction(code, posItemList))
        return posItemList
    }

    /**
     * 删除cartD商品
     */
    fun deleteCartItem(cartId:String,itemType:String) {
        // Removes every line of the given type in the cart using bound arguments; cart totals are
        // not recalculated here.
        GlobalServiceDefines.db?.use {
            // 删除该订单中指定类型的商品数据
            execSQL("delete from pos_cart_d where cartId = ? and itemType = ?", arrayOf(cartId, itemType))
        }
    }

    /**
     * 销售确认前添加
     */
    internal fun salesItemConfirm(posCartH: PosCartH, bo: AddItemBo): ResAddItemBo {
        // Synchronous path for an item chosen by its row id; bo.itemId must be non-null. It
        // returns type 1 with cartInfo, or restErrorType with a message.
        val cartId = posCartH.cartId
        // 取得商品
        val item = getItemByID(bo.itemId!!)
        val res = ResAddItemBo()
        // 商品可以1:1匹配
        if (item.size != 1) {
            res.type = restErrorType
            res.msg = "商品确认：查询商品数量错误！"
            return res
        }
        val posItem = item[0]
        // 红卡商品需扫描激活码
        if (!posItem.memdiscRule.isNullOrEmpty()) {
            // Items with "2" at index 13 of memdiscRule are refused here with a prompt to scan
            // their activation code instead.
            val bHongka = posItem.memdiscRule!!.substring(13, 14)
            if (bHongka == "2") {
                res.type = restErrorType
                res.msg = "红卡商品 请扫描29位或32位激活码"
                return res
            }
        }
        // 判断自助收银禁售商品
        if (Build.MODEL == "HS210R" ||
                Build.MODEL == "HS210") {
            val memdiscRule = posItem.memdiscRule
            if (!memdiscRule.isNullOrEmpty()) {
                // Same index-18 flag check as in salesAddFormulaItem, applied only on the two
                // listed Build.MODEL values.
                val bPidu = memdiscRule.substring(18, 19)
                if (bPidu == "2") {
                    res.type = restErrorType
                    res.msg = "该商品无法在自助收银上购买"
                    return res
                }
            }
        }

        val priceA = BigDecimal(posItem.priceA)
        val priceB = BigDecimal(posItem.priceB)
        // The member price is the lower of priceA and priceB, e.g. 12.00 and 9.90 give 9.90; on a
        // tie priceB is taken.
        val vipPrice = if (priceA.compareTo(priceB) >= 0) priceB else priceA

        // 构建CartD数据
        val posCartD = buildAddCartD(cartId, null, posItem)

        posCartD.isFormula = "0"
        // A null bo.price keeps the prices set by buildAddCartD. A positive value overrides all
        // four price fields, so price0 equals both compared prices and no rebate arises. Zero or
        // negative recomputes the master-based prices as buildAddCartD did.
        if (bo.price != null) {
            if (BigDecimal(bo.price).compareTo(BigDecimal.ZERO) > 0) {
                posCartD.price = bo.price
                posCartD.vipPrice = bo.price
                posCartD.normPrice = bo.price
                posCartD.price0 = bo.price
            } else {
                posCartD.vipPrice = vipPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                posCartD.normPrice = posItem.priceA
                posCartD.price = if (GlobalDefines.isMember) posCartD.vipPrice else posCartD.normPrice
                posCartD.price0 = posItem.priceNormal
            }
        }

        if (bo.itemType != null) posCartD.itemType = bo.itemType

        // A weight in the request turns the line into a weighed one carrying that weight; qty
        // stays at 1 from buildAddCartD.
        if (bo.weight != null) {
            posCartD.bWeight = "1"
            posCartD.weight = bo.weight
        } else {
            posCartD.bWeight = "0"
        }

        // The activation code also replaces itemRawCode, the field the card paths compare when
        // looking for duplicates.
        if (bo.activationCode != null) {
            posCartD.activationCode = bo.activationCode
            posCartD.itemRawCode = bo.activationCode
        }
        if (bo.itemType != null) posCartD.itemType = bo.itemType
        // Quantity and price edits are always allowed on this path, replacing the master flags
        // copied by buildAddCartD.
        posCartD.isAllowUpdQty = "1"
        posCartD.isAllowUpdPrice = "1"

        // 是否合并商品
        when {
            GlobalDefines.itemMerge == "0" -> {
                addItem(posCartD, posCartH.cartType!!)
            }
            else -> {
                addItem(posCartD, posCartH.cartType!!)
            }
        }
        if (GlobalDefines.isMember) {
            // 把会员价与特殊价格的差异做成返利
            val diff = BigDecimal(posCartD.vipPrice).compareTo(BigDecimal(posCartD.price0))
            if (diff != 0) {
                val rebate = BigDecimal(posCartD.price0).subtract(BigDecimal(posCartD.vipPrice))
                GlobalDefines.tzService?.memberService?.setVipDiscount(posCartD, rebate)
            }
        } else {
            // 把普通价格与特殊价格的差异做成返利
            val diff = BigDecimal(posCartD.normPrice).compareTo(BigDecimal(posCartD.price0))
            if (diff != 0) {
                val rebate = BigDecimal(posCartD.price0).subtract(BigDecimal(posCartD.normPrice))

                GlobalDefines.tzService?.memberService?.setNormalDiscount(posCartD, rebate)
            }
        }
        res.type = 1
        res.cartInfo = reCalculateCartAll(cartId, "salesItemConfirm")
        return res
    }

    private fun buildAddCartD(cartId: String, rawCode: String?, posItem: PosItem): PosCartD {
        // Builds an unsaved line: a fresh UUID detailId, qty 1, discount 100, rebate 0, status
        // add, and master data copied from posItem. Callers override prices and flags afterwards,
        // and nothing is written until addItem runs.
        val time = Date().time.toString()
        val posCartD = PosCartD()
        posCartD.detailId = UUID.randomUUID().toString()
        posCartD.storId = GlobalDefines.comStoreId
        posCartD.beId = GlobalDefines.beId
        posCartD.cartId = cartId
        // Without a raw code, itemRawCode falls back to the item's itemId, so raw-code duplicate
        // checks also see lines added this way.
        posCartD.itemRawCode = rawCode ?: posItem.itemId
        posCartD.barCode = posItem.barCode
        posCartD.weight = "0"
        posCartD.bWeight = "0"
        posCartD.qty = "1"
        posCartD.discount = "100"
        posCartD.rebate = "0"
        posCartD.createUser = GlobalDefines.userCode
        posCartD.createDate = time
        posCartD.updateUser = GlobalDefines.userCode
        posCartD.updateDate = time
        posCartD.isAllowDel = posItem.isAllowDel
        posCartD.isAllowUpdQty = posItem.isAllowUpdQty
        posCartD.isAllowUpdPrice = posItem.isAllowUpdPrice
        posCartD.isAllowUpdDiscount = posItem.isAllowUpdPrice

        posCartD.itemId = posItem.itemId
        posCartD.itemCode = posItem.itemCode
        posCartD.itemName = posItem.itemName
        posCartD.barCode = posItem.barCode
        posCartD.cateCode = posItem.cateCode
        posCartD.cateCodeList = posItem.cateCodeList
        posCartD.vendrCode = posItem.vendCode
        posCartD.brandCode = posItem.brandCode
        posCartD.pointDec = posItem.pointDec ?:"0"
        posCartD.pointInc = posItem.pointInc ?:"0"
        posCartD.categoryId = posItem.categoryId
        posCartD.unit = posItem.unitCode
        posCartD.isOpenPrice = posItem.openPrice
        posCartD.status = "add"
        posCartD.saleTax = posItem.saleTax
        val priceA = BigDecimal(posItem.priceA)
        val priceB = BigDecimal(posItem.priceB)
        // Lower of priceA and priceB, rounded half up to 2 places, e.g. 9.905 becomes "9.91".
        val vipPrice = if (priceA.compareTo(priceB) >= 0) priceB else priceA
        posCartD.vipPrice = vipPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        posCartD.normPrice = posItem.priceA
        // price is vipPrice for member carts and normPrice otherwise, decided by
        // GlobalDefines.isMember at build time.
        posCartD.price = if (GlobalDefines.isMember) posCartD.vipPrice else posCartD.normPrice
        posCartD.price0 = posItem.priceNormal
        // seq is the number of lines already in the cart, so the first line gets "0", which makes
        // addItem set up the header. This costs one query per line built.
        posCartD.seq = getCartDSize(cartId).toString()
        posCartD.bonusFlag = posItem.bonusFlag
        posCartD.storageGroup = posItem.storageGroup
        posCartD.formulaId = posItem.formulaId
        return posCartD
    }

    private fun getCartDSize(cartId: String): Int {
        // Counts rows by parsing each matching detailId through a row parser that only increments;
        // stays 0 when db is null.
        var result = 0
        GlobalServiceDefines.db?.use {
            select("pos_cart_d")
                    .column("detailId")
                    .whereSimple("cartId = ?", cartId)
                    .parseList(object : MapRowParser<Unit> {
                        override fun parseRow(columns: Map<String, Any?>) {
                            result++
                        }
                    } )
        }
        return result
    }

    /**
     * Same lookup as getItem, but matched on the row id of pos_item.
     */
    private fun getItemByID(id: String): ArrayList<PosItem> {
        val posItemList = ArrayList<PosItem>()
        GlobalServiceDefines.db?.use(GetItemByIdAction(id, posItemList))
        return posItemList
    }

    //endregion Tool

    //region addItemStep1
    /**
     * 销售添加第一步
     */
    internal fun salesAddItemStep1(
        posCartH: PosCartH,
        rawCode: String,
        callback: (ResAddItemBo) -> Unit
    ) {
        // Codes starting with a non-blank warnPrefix go through warnItemService.checkWarnItem
        // first. Its first lambda continues with Step2, and the other three report type 99 with
        // the given message or a fixed one. Other codes, or a blank prefix, go straight to Step2.
        val res = ResAddItemBo()
        val prefix = GlobalDefines.warnPrefix
        if (!prefix.isNullOrBlank()) {
            if (rawCode.startsWith(prefix)) {
                GlobalDefines.tzService?.warnItemService?.run {
                    checkWarnItem(rawCode, {
                        salesAddItemStep2(posCartH, rawCode, callback)
                    }, { message ->
                        res.type = 99
                        res.msg = message
                        callback.invoke(res)
                    }, { _, message ->
                        res.type = 99
                        res.msg = message
                        callback.invoke(res)
                    }, {
                        res.type = 99
                        res.msg = "自动维护服务错误"
                        callback.invoke(res)
                    })
                }
            } else salesAddItemStep2(posCartH, rawCode, callback)
        } else salesAddItemStep2(posCartH, rawCode, callback)
    }
    //endregion addItemStep1

    //region addItemStep2
    /**
     * 销售添加第二步
     */
    private fun salesAddItemStep2(
        posCartH: PosCartH,
        rawCode: String,
        callback: (ResAddItemBo) -> Unit
    ) {
        // Chains the check-digit test to the local lookup: a code whose check digit fails reports
        // that result and is never looked up.
        val cartId = posCartH.cartId
        // 校验位：判断条码是否符合校验位，添加正常商品
        rowCodeParityCheck(rawCode, {
            getItemList(rawCode) { itemsList ->
                salesAddItemStep3(cartId, rawCode, itemsList, callback)
            }
        }, { res ->
            // 失败
            callback.invoke(res)
        })
    }
    //endregion addItemStep2

    //region addItemStep3
    /**
     * 销售添加第三步
     */
    internal fun salesAddItemStep3(
        cartId: String,
        rawCode: String,
        itemsList: ArrayList<PosItem>,
        callback: (ResAddItemBo) -> Unit
    ) {
        // Classifies the lookup result. No match gives restErrorType with rawCode in code, more
        // than one gives type 3 with the list for the caller to choose from, and exactly one
        // continues.
        val res = ResAddItemBo()
        when {
            itemsList.size == 0 -> {
                when {
                    // The message tells an offline terminal (either status false) apart from a
                    // code that is simply unknown while online.
                    !GlobalDefines.netStatus || !GlobalDefines.iscsStatus -> {
                        res.type = restErrorType
                        res.msg = "本地无商品 POS机无网络"
                    }
                    else -> {
                        res.type = restErrorType
                        res.msg = "商品：$rawCode 数据异常"
                    }
                }
                res.code = rawCode
                callback.invoke(res)
            }
            itemsList.size > 1 -> {

                res.type = 3
                res.itemList = itemsList
                callback.invoke(res)
            }
            else -> {

                val posItem = itemsList[0]
                // 红卡商品
                if (!posItem.memdiscRule.isNullOrEmpty()) {
                    val memdiscRule = posItem.memdiscRule!!
                    // "2" at index 13 of memdiscRule marks a red-card item. It is handed back with
                    // its code and item instead of being added, so the caller can collect the
                    // activation code.
                    val bHongka = memdiscRule.substring(13, 14)
                    if (bHongka == "2") {
                        // 2030门店返回单独的类型
                        if (GlobalDefines.beCode=="2030") {
                            res.type = 8
                            res.code = rawCode
                            res.posItem = posItem
                            callback.invoke(res)
                        } else {
                            res.type = 9
                            res.code = rawCode
                            res.posItem = posItem
                            callback.invoke(res)
                        }
                        return
                    }
                }


                salesAddItemStep4(cartId, rawCode, posItem, callback)
            }
        }
    }
    //endregion addItemStep3

    //region addItemStep4
    /**
     * 销售添加第四步
     */
    private fun salesAddItemStep4(
        cartId: String,
        rawCode: String,
        posItem0: PosItem,
        callback: (ResAddItemBo) -> Unit
    ) {
        // Checks run in order and the first match returns: a 5-char code gives type 5, an
        // open-price item type 4, and an item with a formulaId type 7. Each hands posItem back for
        // the caller to complete, so none of these adds a line here.
        val res = ResAddItemBo()
        when {
            rawCode.length == 5 -> {
                // 其它商品
                res.type = 5
                res.posItem = posItem0
                callback.invoke(res)
            }
            "1" == posItem0.openPrice -> {
                // 开放价格商品
                res.type = 4
                res.posItem = posItem0
                callback.invoke(res)
            }
            !posItem0.formulaId.isNullOrBlank() -> {
                // 有配方的商品
                res.type = 7
                res.posItem = posItem0
                callback.invoke(res)
            }
            else -> {
                if (!posItem0.memdiscRule.isNullOrEmpty()) {
                    // Same index-18 flag check as the other paths, applied only on the two listed
                    // Build.MODEL values.
                    if (Build.MODEL == "HS210R" ||
                            Build.MODEL == "HS210") {
                        val memdiscRule = posItem0.memdiscRule!!
                        val bPidu = memdiscRule.substring(18, 19)
                        if (bPidu == "2") {
                            res.type = restErrorType
                            res.msg = "该商品无法在自助收银上购买"
                            callback.invoke(res)
                            return
                        }
                    }
                }

                // 构建CartD数据
                val posCartD = buildAddCartD(cartId, rawCode, posItem0)
                // Only prefixed codes of length 13, 18 or 26 are parsed as weighed barcodes;
                // prefixed codes of other lengths and all unprefixed codes are added as ordinary
                // lines.
                val prefix = GlobalDefines.prefix
                when {
                    // 生鲜或一户
                    rawCode.startsWith(prefix) -> {
                        when (rawCode.length) {
                            13, 18, 26 -> {
                                // 解析条码
                                analysisWeightRowCode(rawCode, { barCode, realAmt, price, weight ->
                                    posCartD.bWeight = "1"
                                    // E.g. amount 12.5, unit price 25.00000000 and weight
                                    // 0.50000000 are stored as realAmt and origAmt "12.50", price,
                                    // normPrice, otherPrice and vipPrice "25.00", and weight
                                    // "0.500". price0 keeps priceNormal from buildAddCartD.
                                    posCartD.barCode = barCode
                                    posCartD.realAmt = realAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.origAmt = realAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.price = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.normPrice = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.otherPrice = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.vipPrice = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                    posCartD.weight = weight.setScale(3, BigDecimal.ROUND_HALF_UP).toString()
                                    salesAddItemStep5(cartId, posItem0, posCartD, callback)
                                }, { failRes ->
                                    // 解析条码失败
                                    callback.invoke(failRes)
                                })
                            }
                            else -> {
                                salesAddItemStep5(cartId, posItem0, posCartD, callback)
                            }
                        }
                    }
                    else -> salesAddItemStep5(cartId, posItem0, posCartD, callback)
                }
            }
        }
    }
    //endregion addItemStep4

    //region addItemStep5
    private fun salesAddItemStep5(
        cartId: String,
        posItem0: PosItem,
        posCartD: PosCartD,
        callback: (ResAddItemBo) -> Unit
    ) {
        // Completes and inserts a line prepared by Step4. Weighed lines (bWeight "1") keep the
        // prices parsed from the barcode, and ordinary ones get master prices here.
        val priceA = BigDecimal(posItem0.priceA)
        val priceB = BigDecimal(posItem0.priceB)
        val vipPrice = if (priceA.compareTo(priceB) >= 0) priceB else priceA
        when (posCartD.bWeight) {
            "0" -> {
                // 普通商品
                posCartD.vipPrice = vipPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                posCartD.normPrice = posItem0.priceA
                posCartD.price0 = posItem0.priceNormal
            }
        }

        // Chosen after the branch above, so for weighed lines it is the parsed unit price whether
        // or not the cart is a member cart.
        posCartD.price = if (GlobalDefines.isMember) posCartD.vipPrice else posCartD.normPrice

        // 设置商品各项规则
        posCartD.isAllowUpdQty = posItem0.isAllowUpdQty
        posCartD.isAllowDel = posItem0.isAllowDel
        posCartD.isAllowUpdPrice = posItem0.isAllowUpdPrice
        // isAllowUpdDiscount comes from the master's isAllowUpdDisc here, replacing the value
        // buildAddCartD copied.
        posCartD.isAllowUpdDiscount = posItem0.isAllowUpdDisc

        // barCode is reset to the master barcode, replacing the value Step4 derived from a weighed
        // code.
        posCartD.barCode = posItem0.barCode
        posCartD.unit = posItem0.unitCode
        posCartD.itemId = posItem0.itemId
        posCartD.itemCode = posItem0.itemCode
        posCartD.itemName = posItem0.itemName
        posCartD.brandCode = posItem0.brandCode
        posCartD.vendrCode = posItem0.vendCode
        posCartD.categoryId = posItem0.categoryId
        posCartD.cateCode = posItem0.cateCode
        posCartD.isOpenPrice = posItem0.openPrice
        posCartD.pointDec = posItem0.pointDec ?:"0"
        posCartD.pointInc = posItem0.pointInc ?:"0"
        // pointAdd needs origAmt, which the weighed path of Step4 fills, e.g. pointInc "1" with
        // origAmt "12.50" gives "12.50".
        if (!posCartD.pointInc.isNullOrBlank() && !posCartD.origAmt.isNullOrBlank()) {
            posCartD.pointAdd = BigDecimal(posCartD.pointInc).multiply(BigDecimal(posCartD.origAmt)).toString()
        }
        posCartD.itemImgUrl = posItem0.itemImgUrl
        posCartD.formulaId = posItem0.formulaId
        posCartD.bonusFlag = posItem0.bonusFlag
        posCartD.storageGroup = posItem0.storageGroup
        posCartD.saleTax = posItem0.saleTax
        // The header is read again to get cartType, since Step3 onward carry only the cart id.
        val cartH = getCartH(cartId)
        addItem(posCartD, cartH.cartType!!)
        if (GlobalDefines.isMember) {
            // 把会员价与特殊价格的差异做成返利
            val diff = BigDecimal(posCartD.vipPrice).compareTo(BigDecimal(posCartD.price0))
            if (diff != 0) {
                // The member rebate subtracts the minimum of priceA and priceB computed at the top
                // of this method, not the line's stored vipPrice.
                val rebate = BigDecimal(posCartD.price0).subtract(vipPrice)

                GlobalDefines.tzService?.memberService?.setVipDiscount(posCartD, rebate)
            }
        } else {
            // 把普通价格与特殊价格的差异做成返利
            val diff = BigDecimal(posCartD.normPrice).compareTo(BigDecimal(posCartD.price0))
            if (diff != 0) {
                val rebate = BigDecimal(posCartD.price0).subtract(BigDecimal(posCartD.normPrice))
                GlobalDefines.tzService?.memberService?.setNormalDiscount(posCartD, rebate)
            }
        }
        val res = ResAddItemBo()
        // Success is always type 1 with cartInfo recalculated after the insert and the rebate
        // call.
        res.type = 1
        res.cartInfo = reCalculateCartAll(cartId, "salesAddItem")
        callback.invoke(res)
    }
    //endregion

    //region 获取本地商品数据
    internal fun getItemList(rawCode: String, successCallback: (ArrayList<PosItem>) -> Unit) {
        // Maps a scanned code to a lookup key and passes the getItem result to successCallback
        // synchronously on every path, including when it is empty.
        when (rawCode.length) {
            5 -> {
                // 五位编码
                val itemList = getItem(GlobalDefines.prefix + rawCode + "000000")
                successCallback.invoke(itemList)
            }
            13, 18, 26 -> {
                if (rawCode.startsWith(GlobalDefines.prefix)) {
                    // 生鲜，直接转换成主条码
                    val barCode = rawCode.substring(0, 7) + "000000"
                    val itemList = getItem(barCode)
                    successCallback.invoke(itemList)
                } else {
                    // 普通商品
                    val itemList = getItem(rawCode)
                    successCallback.invoke(itemList)
                }
            }
            else -> {
                if (rawCode.length == 29 || rawCode.length == 32) {
                    // 红卡激活码，取前13位查询商品
                    val barCode = rawCode.substring(0, 13)
                    val itemList = getItem(barCode)
                    successCallback.invoke(itemList)
                } else {
                    val itemList = getItem(rawCode)
                    successCallback.invoke(itemList)
                }
            }
        }
    }
    //endregion

    //region 辅助方法
    private fun splitStringToIntArray(s: String): IntArray {
        // split("") yields an empty string before the first char and after the last, so char i
        // sits at index i + 1; "12" gives ["", "1", "2", ""]. A non-digit makes parseInt throw
        // NumberFormatException.
        val strings = s.split("")
        val len = s.length
        val array = IntArray(len)
        for (i in 0 until len) {
            array[i] = Integer.parseInt(strings[i + 1])
        }
        return array
    }

    private fun getSum(array: IntArray, type: String): Int {
        // ODD sums every second digit starting two places before the check digit, and EVEN every
        // second digit starting right before it; the check digit is in neither. For 13 digits, ODD
        // covers indices 10, 8, …, 0 and EVEN covers 11, 9, …, 1.
        var sum = 0
        if ("ODD" == type) //奇数
        {
            for (i in array.indices.reversed().step(2)) {
                // Only the first index visited, the check digit, passes this test, since the
                // stepping then moves two places down.
                if (i >= array.size - 2) continue
                sum += array[i]
            }
        }
        if ("EVEN" == type) //偶数
        {
            // Starts right before the check digit, e.g. index 16 of an 18-digit code, then 14, …,
            // 0.
            for (i in array.size - 2 downTo 0 step 2) {
                sum += array[i]
            }
        }
        return sum
    }
    //endregion

}

/*
 * Handles cart lines of itemType GYSY in three ways: it adds a fee line priced from a pay-type
 * rebate, it queries a bill by barcode at a remote gateway, and it pays each such line there. The
 * fee path runs saveGysyItemStep1, then saveGysyItemStep2, then getGysyItemAmt. It reads local
 * tables and then calls the item, pay-type and add-item services through GlobalDefines.tzService.
 * The query path (reqKkGysyCxStep1 to reqKkGysyCxStep2) and the pay path (payKkGysyStep1 to
 * payKkGysyStep3) both post form fields signed with encodeMD5 over the fields plus a configured
 * key. Results come back only through callbacks, mostly from worker threads, so callers return
 * before any outcome is known.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.kk.ResKkSearch
import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.subservice.PayService
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

/**
 * Holds no state of its own, so each call works only from its arguments, the config entries and
 * the database.
 */
class KkGysyService(mContext: Context) : PayService(mContext) {
    /**
     * Entry point for the fee line. When payTypeCode is null it picks one from the cart's
     * payments; otherwise it goes straight to step 2 with the given code.
     */
    fun saveGysyItemStep1(cartId: String, itemCode: String, payTypeCode: String?,
                          addCallback: (PosCartH) -> Unit,
                          notAddCallback: () -> Unit,
                          addErrorCallback: (String) -> Unit) {

        thread {
            // Null means no pay type was given. One is looked up instead: a payment row with
            // status '1' on this cart whose pay type has a discount for the weekday value from
            // getWeek.
            if (payTypeCode == null) {
                //检测当前的订单流水是否有适用的公用事业付款方式
                GlobalServiceDefines.db?.use {
                    try {
                        beginTransaction()
                        val week = getWeek()
                        // The WHERE clause filters on p's columns, so only discount rows that
                        // match a cart payment survive the left join. Several rows may match.
                        val cursor = rawQuery("""
                            | select ptd.payTypeCode 
                            | from pos_pay_type_discount ptd 
                            | left join pos_cart_pay p 
                            | on ptd.payTypeCode = p.payTypeCode
                            | where p.cartId = ? and p.status = '1' and ptd.weekDay = ?
                        """.trimMargin(), arrayOf(cartId, week.toString()))
                        if (cursor.count > 0) {
                            // Only the first matching pay type is used, because break stops after
                            // it. A cart paid with two discounted types gets a fee for just one of
                            // them.
                            while (cursor.moveToNext()) {
                                val myPayTypeCode = cursor.getString(cursor.getColumnIndex("payTypeCode"))
                                // saveGysyItemStep2 starts its own thread, so the fee work goes on
                                // after this transaction has ended.
                                saveGysyItemStep2(cartId, itemCode, myPayTypeCode, addCallback, notAddCallback, addErrorCallback)
                                break
                            }
                        } else {
                            notAddCallback()
                        }
                        cursor.close()
                        setTransactionSuccessful()
                    } catch (e: Exception) {
                        // On a database error the cart is recalculated and passed to addCallback,
                        // so the caller still gets a current PosCartH instead of an error.
                        addCallback(reCalculateCartAll(cartId, "saveGysyItemStep1"))
                        e.printStackTrace()
                    } finally {
                        endTransaction()
                    }
                }
            } else {
                saveGysyItemStep2(cartId, itemCode, payTypeCode, addCallback, notAddCallback, addErrorCallback)
            }
        }
    }

    private fun saveGysyItemStep2(cartId: String, itemCode: String, payTypeCode: String,
                                  addCallback: (PosCartH) -> Unit,
                                  notAddCallback: () -> Unit,
                                  addErrorCallback: (String) -> Unit) {

        thread {
            // The fee uses the first item found for itemCode. An empty result is reported through
            // addErrorCallback as a missing fee item master.
            GlobalDefines.tzService?.itemService?.queryItem(itemCode) { items ->
                if (items.size > 0) {
                    val item = items[0]
                    // The second lambda runs when no discount exists for this store and pay type,
                    // and that case is treated as no fee.
                    GlobalDefines.tzService?.payTypeService?.getPayTypeDiscount(GlobalDefines.comStoreId, payTypeCode, { _, rebate ->
                        val gysyAmt = getGysyItemAmt(cartId, payTypeCode)
                        // The fee is the amount above the base, gysyAmt × rebate − gysyAmt.
                        // Example: 200.00 of matching bills with rebate 1.005 gives 201.000 −
                        // 200.00 = 1.00. A rebate of 1 or less gives zero or a negative cost, and
                        // no line is added.
                        val costAmt = gysyAmt.multiply(BigDecimal(rebate)).subtract(gysyAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                        if (costAmt > BigDecimal.ZERO) {
                            // The fee line goes in as type 2 with itemType GYSY_COST and
                            // cartStatus "2". Only resAddItem.type 1 counts as success; any other
                            // type sends its msg to addErrorCallback.
                            val bo = AddItemBo()
                            bo.type = 2
                            bo.itemId = item.id
                            bo.price = costAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                            bo.itemType = "GYSY_COST"
                            bo.cartStatus = "2"
                            GlobalDefines.tzService?.addItemService?.addItem(cartId, bo) { resAddItem ->
                                if (resAddItem.type != 1) {
                                    addErrorCallback(resAddItem.msg ?: "")
                                } else {
                                    addCallback(resAddItem.cartInfo)
                                }
                            }
                        } else {
                            notAddCallback()
                        }
                    }, {
                        //如果没有
                        notAddCallback()
                    })
                } else {
                    addErrorCallback("未下发[$itemCode]公用事业手续费商品主档")
                }
            }
        }
    }

    /**
     * Sums realAmt over the cart's GYSY lines whose itemCode is listed for payTypeCode in
     * pos_pay_type_discount_item, or whose itemCode is '*'. It returns ZERO if the database is
     * absent or the query throws.
     */
    private fun getGysyItemAmt(cartId: String, payTypeCode: String): BigDecimal {

        var gysyAmt = BigDecimal.ZERO

        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val cursor = rawQuery("""
                    | select sum(realAmt) realAmt from pos_cart_d
                    |  where cartId = ? and itemType = 'GYSY'
                    |  and (itemCode in 
                    |  (select itemCode from pos_pay_type_discount_item 
                    |  where payTypeCode = ?) or itemCode = '*')
                """.trimMargin(), arrayOf(cartId, payTypeCode))
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        // The double read from SQLite is rounded half-up to 2 places, so a value
                        // such as 100.0999999999999943… becomes 100.10.
                        gysyAmt = BigDecimal(cursor.getDouble(cursor.getColumnIndex("realAmt"))).setScale(2, BigDecimal.ROUND_HALF_UP)
                        break
                    }
                }
                cursor.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }

        return gysyAmt
    }


    /**
     * Queries a bill by barcode. If kkGysyShopNum, kkGysyPosNum or kkGysyKey is null or blank,
     * nothing is sent and failCallback gets a message listing the values read.
     */
    fun reqKkGysyCxStep1(barcode: String, successCallback: (ResKkSearch) -> Unit, failCallback: (String) -> Unit) {

        val shopNum = getConfig("kkGysyShopNum")?.regValue
        val posNum = getConfig("kkGysyPosNum")?.regValue
        val key = getConfig("kkGysyKey")?.regValue

        if (shopNum.isNullOrBlank() || posNum.isNullOrBlank() || key.isNullOrBlank()) {
            failCallback("没有配置示例公用事业费参数：kkGysyShopNum:[$shopNum]kkGysyPosNum:[$posNum]kkGysyKey:[$key]")
            return
        }

        // The blank check returns early otherwise, so the three values are smart-cast to non-null
        // String here.
        reqKkGysyCxStep2(shopNum, posNum, barcode, key, successCallback, failCallback)
    }
    private fun reqKkGysyCxStep2(shopNum: String, posNum: String, barcode: String, key: String, successCallback: (ResKkSearch) -> Unit, failCallback: (String) -> Unit) {
        // The same timestamp string is posted as times and included in the signature, so the MAC
        // can be rebuilt from the posted fields plus the shared key.
        val now = Date()
        val nowString = SimpleDateFormat("yyyyMMddHHmmss").format(now)
        // The MAC covers shopNum, posNum, barcode, timestamp and key, in that order. Changing the
        // order changes the MAC.
        val sign = encodeMD5(shopNum + posNum + barcode + nowString + key)

        // If the kkGysyUrlCx entry is missing, the built-in URL is used.
        val url = getConfig("kkGysyUrlCx")?.regValue ?: "https://gateway.example/esale/web/kkgysy_cx.php"

        OkGo.post<String>(url)
                .tag(this)
                .params("shopnum", shopNum)
                .params("posnum", posNum)
                .params("barcode", barcode)
                .params("times", nowString)
                .params("mac", sign)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        GlobalDefines.tzService?.dbService?.saveLog("http<-", url, response?.body() ?: "")
                        val body = response?.body() ?: "{}"
                        // A null parse result becomes an empty object. result_code then reads as
                        // null and the fail branch runs.
                        val obj = JSONObject.parseObject(body) ?: JSONObject()
                        val resultCode = obj.getString("result_code")
                        val resultMsg = obj.getString("result_msg")
                        // Only result_code "200" means success. Its data object supplies type and
                        // the amounts zje, zdje and znje, each defaulting to "0" when absent.
                        if (resultCode == "200") {
                            val jsonObject = obj.getJSONObject("data")
                            val type = jsonObject.getString("type")
                            val zje = jsonObject.getString("zje") ?: "0"
                            val zdje = jsonObject.getString("zdje") ?: "0"
                            val znje = jsonObject.getString("znje") ?: "0"
                            val search = ResKkSearch(type, zje, zdje, znje)
                            successCallback(search)
                        } else {
                            failCallback(resultMsg)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        // onError passes on whatever body came back, or an empty one.
                        failCallback("请求失败：[${response?.body() ?: ""}]")
                    }
                })

    }

    /**
     * Pays every GYSY line in the cart, then stores each line's outcome through saveItemRemark
     * before calling successCallback. A cart without GYSY lines succeeds at once with an empty
     * list. failCallback fires only for missing config, because a failure on one line is kept in
     * that line's execRemark instead.
     */
    fun payKkGysyStep1(cartId: String, successCallback: (ArrayList<PosCartD>) -> Unit, failCallback: (String) -> Unit) {

        thread {
            val cartH = getCartH(cartId)
            val allCartDList = getCartDList(cartId)
            //把所有其中订单里有 公用事业 费商品筛选出来
            val gysyItemList = ArrayList<PosCartD>()
            allCartDList.forEach { cartDItem: PosCartD ->
                if (cartDItem.itemType == "GYSY") {
                    gysyItemList.add(cartDItem)
                }
            }

            if (gysyItemList.size > 0) {
                //有公用事业费商品

                val shopNum = getConfig("kkGysyShopNum")?.regValue
                val posNum = getConfig("kkGysyPosNum")?.regValue
                val key = getConfig("kkGysyKey")?.regValue
                // urlCx and urlNew are only shown in the error message; the check does not cover
                // them.
                val urlCx = getConfig("kkGysyUrlCx")?.regValue
                val urlNew = getConfig("kkGysyUrlNew")?.regValue

                if (shopNum.isNullOrBlank() || posNum.isNullOrBlank() || key.isNullOrBlank()) {
                    //没有配置参数
                    failCallback("没有配置示例公用事业费参数：kkGysyShopNum:[$shopNum]kkGysyPosNum:[$posNum]kkGysyKey:[$key]kkGysyUrlCx:[$urlCx]kkGysyUrlNew:[$urlNew]]")
                } else {
                    //开始一对一的缴费
                    val ticketNo = cartH.ticketNo
                    // The non-empty check above makes sure index 0 exists for payKkGysyStep2.
                    payKkGysyStep2(gysyItemList, ticketNo, shopNum, posNum, key, 0) {
                        saveItemRemark(gysyItemList) {
                            successCallback(gysyItemList)
                        }
                    }
                }
            } else {
                //没有公用事业费商品
                successCallback(gysyItemList)
            }
        }
    }

    /**
     * Pays gysyItemList[index], then moves to index+1 from inside the result callback, so lines
     * are paid strictly one after another. Success and failure both move on, and nextStep runs
     * once, after the last line. Example: with 3 lines the calls go 0, 1, 2 and then nextStep.
     */
    private fun payKkGysyStep2(gysyItemList: ArrayList<PosCartD>, ticketNo: String, shopNum: String, posNum: String, key: String, index: Int, nextStep: () -> Unit) {
        // itemRawCode is sent as the bill barcode and must be non-null.
        val barcode = gysyItemList[index].itemRawCode!!

        payKkGysyStep3(ticketNo, shopNum, posNum, barcode, key, {
            //success
            thread {
                gysyItemList[index].execRemark = "缴费成功"
                if (index + 1 < gysyItemList.size) {
                    payKkGysyStep2(gysyItemList, ticketNo, shopNum, posNum, key, index + 1, nextStep)
                } else {
                    nextStep()
                }
            }
        }, { failMsg ->
            //fail
            thread {
                // A failed line keeps the gateway or exception message as its remark, and the loop
                // still goes on to the next line.
                gysyItemList[index].execRemark = failMsg
                if (index + 1 < gysyItemList.size) {
                    payKkGysyStep2(gysyItemList, ticketNo, shopNum, posNum, key, index + 1, nextStep)
                } else {
                    nextStep()
                }
            }
        })


    }

    /**
     * Sends one payment request. Any exception while building it, such as a ticketNo shorter than
     * 11 characters, goes to failCallback instead of being thrown.
     */
    private fun payKkGysyStep3(ticketNo: String, shopNum: String, posNum: String, barcode: String, key: String, successCallback: () -> Unit, failCallback: (String) -> Unit) {

        try {
            val now = Date()
            val nowString = SimpleDateFormat("yyyyMMddHHmmss").format(now)
            // outOrderId is the store code, then timestamp characters 2 to 7 (two-digit year,
            // month, day), then the last 11 characters of ticketNo. Example: store "S01", day part
            // "YYMMDD" and ticket "T000012345678901" give "S01YYMMDD12345678901".
            val outOrderId = GlobalDefines.comStoreCode + nowString.substring(2, 8) + ticketNo.substring(ticketNo.length - 11, ticketNo.length)
            // Unlike the query request, this MAC puts outOrderId between barcode and timestamp.
            val sign = encodeMD5(shopNum + posNum + barcode + outOrderId + nowString + key)

            val url = getConfig("kkGysyUrlNew")?.regValue ?: "https://gateway.example/esale/web/kkgysy_new.php"
            // The outgoing fields are logged before the post, so a request that fails still leaves
            // a record.
            saveLog("http->", url, "shopNum：$shopNum,posNum：$posNum,barcode：$barcode,outOrderId：$outOrderId,nowString：$nowString,sign：$sign,")
            OkGo.post<String>(url)
                    .tag(this)
                    .params("shopnum", shopNum)
                    .params("posnum", posNum)
                    .params("barcode", barcode)
                    .params("outorderid", outOrderId)
                    .params("times", nowString)
                    .params("mac", sign)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            saveLog("http<-", url, response?.body() ?: "")
                            val body = response?.body() ?: "{}"
                            val obj = JSONObject.parseObject(body) ?: JSONObject()
                            val resultCode = obj.getString("result_code")
                            val resultMsg = obj.getString("result_msg")
                            // Only result_code "200" counts as paid. Any other code passes
                            // result_msg on, and it becomes the line's remark.
                            if (resultCode == "200") {
                                successCallback()
                            } else {
                                failCallback(resultMsg)
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            // Unlike the query path, this path also logs the error response.
                            saveLog("http<-", url, response?.body() ?: "")
                            failCallback("请求失败：[${response?.body() ?: ""}]")
                        }
                    })

        } catch (e: Exception) {
            e.printStackTrace()
            failCallback(e.message ?: "")
        }

    }
}

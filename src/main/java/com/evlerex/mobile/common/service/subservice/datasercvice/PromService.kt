/*
 * Reads store promotions from the local pos_prom table and works out promotion rebates for a cart,
 * either through a remote service or locally. calculateProm and calculateBlProm each start a
 * worker thread and recalculate the cart first. They take the remote path only when the global
 * network, ISCS and online-mode flags all hold and a cart-specific condition is met. The remote
 * path sends the cart's non-deleted lines through TaoApiClient. When the success code comes back,
 * one of the two setRebate overloads stores the returned discounts in pos_cart_discount, and for
 * member discounts in pos_cart_discount_rule, inside one database transaction. Results reach
 * callers only through the success and failure callbacks.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import android.util.Log
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.tao.TaoApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqCalculateBlPromotion
import com.evlerex.mobile.common.service.model.ReqCalculateBlPromotionItem
import com.evlerex.mobile.common.service.model.ReqCalculateProm
import com.evlerex.mobile.common.service.model.ResCalculateBlPromotion
import com.evlerex.mobile.common.service.model.ResCalculateProm
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosProm
import com.evlerex.mobile.common.service.model.db.PosPromId
import com.evlerex.mobile.common.service.subservice.CartService
import com.evlerex.mobile.common.util.NetworkScheduler
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Passes the context up to CartService; the mContext used by the API subscribers below is that
 * inherited property.
 */
class PromService(mContext : Context) : CartService(mContext) {

    /**
     * Wraps the single code in a list. The value is matched against prom_id as well as the four
     * category codes, so either a promotion id or a category code finds rows.
     */
    fun getPosProms(cateCode: String) : ArrayList<PosProm> {
        val codes = ArrayList<String>()
        codes.add(cateCode)
        return getPosProms(codes)
    }

    /**
     * Collects every pos_prom row of the current store that matches any given code. If the
     * database handle is null, the list comes back empty. A row that matches several codes in the
     * list is added once for each code.
     */
    private fun getPosProms(cateCodes: List<String>) : ArrayList<PosProm> {
        val result : ArrayList<PosProm> = ArrayList()
        GlobalServiceDefines.db?.use {
            try {
                // The transaction only groups the reads; nothing is written here.
                beginTransaction()
                cateCodes.forEach {
                    select("pos_prom").whereSimple("(prom_id = ? or cate_code_a = ? or cate_code_b = ? or cate_code_c = ? or cate_code_d = ?) and storeId = ? ", it, it, it, it, it, "${GlobalDefines.comStoreId}").exec {
                        // The cursor starts before the first row, so one moveToNext is needed
                        // before the isAfterLast loop. An empty result skips the loop entirely.
                        if(count >= 1) {
                            moveToNext()
                            while(!isAfterLast) {
                                val prom = PosProm().apply {
                                    id = PosPromId().apply {
                                        promId = getString(getColumnIndex("prom_id"))
                                        storId = getString(getColumnIndex("stor_id"))
                                    }
                                    promTitle = getString(getColumnIndex("prom_title"))
                                    promType = getString(getColumnIndex("prom_type"))
                                    cateCodeA = getString(getColumnIndex("cate_code_a"))
                                    cateCodeB = getString(getColumnIndex("cate_code_b"))
                                    cateCodeC = getString(getColumnIndex("cate_code_c"))
                                    cateCodeD = getString(getColumnIndex("cate_code_d"))
                                    qtyA = getString(getColumnIndex("qty_a"))
                                    qtyB = getString(getColumnIndex("qty_b"))
                                    qtyC = getString(getColumnIndex("qty_c"))
                                    qtyD = getString(getColumnIndex("qty_d"))
                                    rebateA = getString(getColumnIndex("rebate_a"))
                                    rebateB = getString(getColumnIndex("rebate_b"))
                                    rebateC = getString(getColumnIndex("rebate_c"))
                                    rebateD = getString(getColumnIndex("rebate_d"))
                                    discType = getString(getColumnIndex("disc_type"))
                                }
                                result.add(prom)
                                moveToNext()
                            }
                        }
                    }
                }
                setTransactionSuccessful()
            } catch (e : Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return result
    }

    /**
     * Runs on a new thread; a non-positive priority leaves the thread at its default priority.
     * Callbacks are therefore never invoked on the calling thread directly.
     */
    fun calculateProm(cartId: String, successCallback: () -> Unit, failCallback: (String) -> Unit) {
        thread(name = null, priority = -1) {
            Log.d(logTag, "calculateProm(cartId: $cartId)")
            val posCartH = getCartH(cartId)
            // A cart with an original cart id is treated as a return against an earlier sale and
            // is rejected through failCallback before any rebate is removed or recalculated.
            if(!posCartH.origCartId.isNullOrEmpty()) {
                // 有单退货，无需计算优惠
                failCallback("有单退货，无需计算优惠")
                return@thread
            }
            // 取消现有返利优惠
            subRebate(cartId)
            // 计算购物车所有商品
            val newCartH = reCalculateCartAll(cartId, "calculateProm")
            // 判断是否有特殊返利标志的商品
            var hasSpecBonusFlag = false
            // The scan does not stop at the first match. Flags "2" or "A" set hasSpecBonusFlag,
            // while null, blank, "0" and "1" do not.
            newCartH.posCartDS.forEach {
                if(!it.bonusFlag.isNullOrBlank() && it.bonusFlag != "0" && it.bonusFlag != "1") {
                    hasSpecBonusFlag = true
                }
            }
            // All four conditions must hold for the remote call; losing any one, such as posModel
            // not being exactly "online", routes the cart to local calculation instead.
            if (GlobalDefines.netStatus && GlobalDefines.iscsStatus && hasSpecBonusFlag && GlobalDefines.posModel == "online") {
                // 请求返利并重新计算
                reqCalculateProm(newCartH, successCallback, failCallback)
            } else {
                // 其他情况（无网、ISCS不可用、无特殊返利商品、非线上模式）本地计算
                GlobalDefines.tzService?.calculatePromService?.calculateLocalProm(newCartH, successCallback, failCallback)
            }
        }
    }

    /**
     * Unlike calculateProm, this path neither rejects return carts nor clears earlier rebates
     * before recalculating, and its success callback receives the cart itself.
     */
    fun calculateBlProm(cartId: String, successCallback: (PosCartH) -> Unit, failCallback: (String) -> Unit) {
        thread(name = null, priority = -1) {
            Log.d(logTag, "calculateBlProm(cartId: $cartId)")
            // 计算购物车所有商品
            val newCartH = reCalculateCartAll(cartId, "calculateBlProm")
            // The remote call also needs a member id on the cart and a global member type matching
            // the BAILIAN code; otherwise the recalculated cart is returned unchanged as a
            // success.
            if (GlobalDefines.netStatus && GlobalDefines.iscsStatus && GlobalDefines.memType?.memTypeCode == CartConstant.MemberType.BAILIAN.code && newCartH.memberId != null && GlobalDefines.posModel == "online") {
                // 请求返利并重新计算
                reqCalculateBlProm(newCartH, successCallback, failCallback)
            } else {
                // 其他情况（无网、ISCS不可用、不是百联会员、非线上模式）直接返回
                successCallback(newCartH)
            }
        }
    }

    /**
     * 保存后台返利金额
     */
    fun setRebate(cartId: String, resProms: ArrayList<ResCalculateProm>) {
        // The rows come from the remote calculatePromotion response. The same nowDate is written
        // as create and update time on every row of the batch, as epoch milliseconds in text form.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val nowDate = Date().time.toString()
                resProms.forEach { resProm ->
                    var itemName = ""
                    var seq = ""
                    // resProm.rebate decides whether the line is written at all; the stored
                    // amounts come from each discount entry.
                    val rebate = resProm.rebate
                    // compareTo is used rather than equals, so "0.00" and "0" both count as zero
                    // and are skipped. A non-numeric rebate throws here, which rolls back the
                    // whole batch because the transaction is never marked successful, and the
                    // caller reports it.
                    if(BigDecimal(rebate).compareTo(BigDecimal.ZERO) != 0) {
                        // itemName and seq are copied from the cart line. If the detailId matches
                        // no row, or more than one, both stay empty strings and the discount rows
                        // are still inserted.
                        select("pos_cart_d")
                                .whereSimple("detailId = ?", "${resProm.detailId}")
                                .exec {
                                    if(count == 1) {
                                        moveToNext()
                                        itemName = getString(getColumnIndex("itemName"))
                                        seq = getString(getColumnIndex("seq"))
                                    }
                                }

                        // Writes one pos_cart_discount row per discount entry, each with a fresh
                        // random UUID. A rebate with an empty discounts list writes nothing.
                        resProm.discounts.forEach { discount ->
                            insert("pos_cart_discount",
                                    "discountId" to UUID.randomUUID().toString(),
                                    "storId" to GlobalDefines.comStoreId,
                                    "beId" to GlobalDefines.beId,
                                    "cartId" to cartId,
                                    "detailId" to resProm.detailId,
                                    "itemId" to resProm.itemId,
                                    "preferType" to discount.preferType,
                                    "preferRebate" to discount.rebate,
                                    "preferNum" to discount.qty,
                                    "discType" to discount.discType,
                                    "beforeRebateAmt" to discount.beforeRebateAmt,
                                    "afterRebateAmt" to discount.afterRebateAmt,
                                    "discName" to discount.promTitle,
                                    "salesReturn" to "1",
                                    "itemName" to itemName,
                                    "seq" to seq,
                                    // 记录创建者与更新者
                                    "createDate" to nowDate,
                                    "createUser" to GlobalDefines.userCode,
                                    "updateDate" to nowDate,
                                    "updateUser" to GlobalDefines.userCode)

                        }
                    }
                }
                setTransactionSuccessful()
            } catch (e : Exception) {
                // Rethrown after logging, so endTransaction rolls the batch back and
                // reqCalculateProm's catch turns the error into a failCallback message.
                e.printStackTrace()
                throw e
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 保存百联返利金额
     */
    fun setRebate(cartId: String, resProm: ResCalculateBlPromotion) {
        // Stores member discounts from calculateBlPromotion. Each integralList entry's itemId is
        // used as the cart detailId and its goodsId as the itemId.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val nowDate = Date().time.toString()
                resProm.integralList.forEach { item ->
                    val discountAmount = item.discountAmount
                    // Only strictly positive amounts are stored: zero and negative discounts are
                    // skipped, and a non-numeric amount throws and rolls back the whole batch.
                    if(BigDecimal(discountAmount).compareTo(BigDecimal.ZERO) > 0) {
                        var itemName = ""
                        var seq = ""
                        var weight = ""
                        var qty = ""
                        var isWeight = ""
                        // The fallbacks "0", "1" and "0" stand in for null weight, qty and
                        // isWeight columns.
                        select("pos_cart_d")
                                .whereSimple("detailId = ?", "${item.itemId}")
                                .exec {
                                    // Unlike the other overload, the insert sits inside the exec
                                    // block after this check. When the lookup does not find
                                    // exactly one row, the discount is still written with empty
                                    // name and seq, and preferNum falls back to an empty qty.
                                    if(count == 1) {
                                        moveToNext()
                                        itemName = getString(getColumnIndex("itemName"))
                                        seq = getString(getColumnIndex("seq"))
                                        weight = getString(getColumnIndex("weight")) ?: "0"
                                        qty = getString(getColumnIndex("qty")) ?: "1"
                                        isWeight = getString(getColumnIndex("isWeight")) ?: "0"
                                    }

                                    val discountId = UUID.randomUUID().toString()
                                    // preferType and discType are fixed at 22 for every member
                                    // discount. preferNum holds the weight for weighed lines
                                    // (isWeight "1") and the quantity otherwise, so a 0.5 kg item
                                    // records 0.5.
                                    insert("pos_cart_discount",
                                            "discountId" to discountId,
                                            "storId" to GlobalDefines.comStoreId,
                                            "beId" to GlobalDefines.beId,
                                            "cartId" to cartId,
                                            "detailId" to item.itemId,
                                            "itemId" to item.goodsId,
                                            "preferType" to 22,
                                            "discType" to 22,
                                            "discName" to "百联会员折扣",
                                            "preferRebate" to item.discountAmount,
                                            "preferNum" to if(isWeight == "1") {weight} else {qty},
                                            "salesReturn" to "1",
                                            "itemName" to itemName,
                                            "seq" to seq,
                                            // 记录创建者与更新者
                                            "createDate" to nowDate,
                                            "createUser" to GlobalDefines.userCode,
                                            "updateDate" to nowDate,
                                            "updateUser" to GlobalDefines.userCode)

                                    // 清除该明细原有的折扣规则
                                    execSQL("delete from pos_cart_discount_rule where cartId = ? and detailId = ? ", arrayOf<Any?>(cartId, "${item.itemId}"))

                                    // 写入新的折扣规则
                                    item.discountRuleList?.forEach {
                                        // Every rule row carries the discountId just generated,
                                        // linking it to the discount row above. A null
                                        // discountRuleList leaves the detail with no rules, since
                                        // the old ones were already deleted.
                                        insert("pos_cart_discount_rule",
                                                "cartId" to cartId,
                                                "discountId" to discountId,
                                                "detailId" to item.itemId,
                                                "discountDetailId" to it.discountDetailId,
                                                "discountType" to it.discountType,
                                                "discountFold" to it.discountFold,
                                                "type" to it.type,
                                                "code" to it.code,
                                                "name" to it.name,
                                                "discountAmount" to it.discountAmount,
                                                "discountRate" to it.discountRate)
                                    }

                                }
                    }
                }
                setTransactionSuccessful()
            } catch (e : Exception) {
                e.printStackTrace()
                throw e
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 请求后台计算返利接口
     */
    private fun reqCalculateProm(posCartH: PosCartH, successCallback: () -> Unit, failCallback: (String) -> Unit) {
        // Lines with status "deleted" are left out of the request. memberCode is sent as an empty
        // string when the cart has no member.
        val promList = ArrayList<ReqCalculateProm>()
        posCartH.posCartDS.forEach {
            if(it.status != "deleted") {
                promList.add(ReqCalculateProm().apply {
                    saleNo = posCartH.ticketNo
                    storId = posCartH.storId
                    memberCode = posCartH.memberId ?: ""
                    detailId = it.detailId
                    barCode = it.barCode
                    itemCode = it.itemCode
                    qty = it.qty
                    weight = it.weight
                    // Unit price is realAmt divided by weight for weighed lines (bWeight "1") and
                    // by qty otherwise, kept to 8 decimals with HALF_UP. For example, realAmt 10
                    // and qty 3 give 3.33333333. A zero or non-numeric divisor throws before any
                    // request is sent.
                    price = if(it.bWeight == "1") {
                        BigDecimal(it.realAmt).divide(BigDecimal(it.weight), 8, RoundingMode.HALF_UP).toString()
                    } else {
                        BigDecimal(it.realAmt).divide(BigDecimal(it.qty), 8, RoundingMode.HALF_UP).toString()
                    }
                    rebate = it.rebate
                    realAmt = it.realAmt
                })
            }
        }
        // The subscriber receives the outcome; the callbacks are the only way success or failure
        // reaches the caller.
        TaoApiClient.instance.getTaoApiService().calculatePromotion(promList)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<ArrayList<ResCalculateProm>>>(mContext) {
                    override fun success(data: BLResponse<ArrayList<ResCalculateProm>>) {
                        // Only this exact resCode counts as success. Any other code sends
                        // data.msg, or an empty string, to failCallback.
                        if(data.resCode == "00100000") {
                            // A missing obj is treated as an empty list, so nothing is stored and
                            // the call still succeeds.
                            val resProms: ArrayList<ResCalculateProm> = data.obj ?: ArrayList()
                            // 保存后台返利金额
                            try {
                                setRebate(posCartH.cartId, resProms)
                            } catch (e: Exception) {
                                // If the exception has no message, the text passed on is "null".
                                failCallback(e.message.toString())
                                return
                            }
                            // 回调成功
                            successCallback()
                        } else {
                            // successCallback here takes no cart; callers must reload the cart to
                            // see the stored rebates.
                            failCallback(data.msg ?: "")
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // Transport and HTTP errors are reported as "status: message" built from
                        // the ApiErrorModel.
                        failCallback("${apiErrorModel.status}: ${apiErrorModel.message}")
                    }
                })
    }

    /**
     * 请求百联会员优惠计算
     */
    private fun reqCalculateBlProm(posCartH: PosCartH, successCallback: (PosCartH) -> Unit, failCallback: (String) -> Unit) {
        // Header fields come partly from global state (store and POS number) and partly from the
        // cart (member, ticket and cart type).
        val pro = ReqCalculateBlPromotion()
        pro.storId = GlobalDefines.comStoreId
        pro.memberId = posCartH.memberId
        pro.posNo = GlobalDefines.posNo
        pro.ticketNo = posCartH.ticketNo
        pro.calculateType = posCartH.cartType
        val items = ArrayList<ReqCalculateBlPromotionItem>()
        posCartH.posCartDS.forEach {
            if(it.status != "deleted") {
                items.add(ReqCalculateBlPromotionItem().apply {
                    bardCode = it.brandCode
                    categoryId = it.categoryId
                    itemCode = it.itemCode
                    itemName = it.itemName
                    // seq carries the cart detailId so the discounts returned by the service can
                    // be mapped back to cart lines.
                    seq = it.detailId
                    nomPrice = (it.price0 ?: "0").getPrice2String()
                    // Prices here are rounded to 2 decimals, not 8 as in reqCalculateProm. For
                    // example, realAmt 10 over weight 3 gives 3.33. For weighed lines, qty carries
                    // the weight.
                    if(it.bWeight == "1") {
                        qty = (it.weight ?: "0").getPrice2String()
                        price = BigDecimal(it.realAmt).divide(BigDecimal(it.weight), 2, RoundingMode.HALF_UP).toString()
                    } else {
                        qty = (it.qty ?: "0").getPrice2String()
                        price = BigDecimal(it.realAmt).divide(BigDecimal(it.qty), 2, RoundingMode.HALF_UP).toString()
                    }
                    vendrCode = it.vendrCode
                })
            }
        }
        pro.itemList = items
        // With no non-deleted lines no request is sent, and the cart is returned as it is.
        if(items.size > 0) {
            TaoApiClient.instance.getTaoApiService().calculateBlPromotion(pro)
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : ApiServiceResponse<BLResponse<ResCalculateBlPromotion>>(mContext) {
                        override fun success(data: BLResponse<ResCalculateBlPromotion>) {
                            // The same success code as reqCalculateProm is checked, and on any
                            // other code data.msg or an empty string goes to failCallback.
                            if(data.resCode == "00100000") {
                                val res = data.obj!!
                                // 保存后台返利金额
                                try {
                                    // A storage failure stops here, so the cart is not
                                    // recalculated and the caller gets only the error message.
                                    setRebate(posCartH.cartId, res)
                                } catch (e: Exception) {
                                    failCallback(e.message.toString())
                                    return
                                }
                                // 本地重新计算商品信息
                                successCallback(reCalculateCartAll(posCartH.cartId, "calculateBlPromotion"))
                            } else {
                                failCallback(data.msg ?: "")
                            }
                        }

                        // Failures are formatted the same way as in reqCalculateProm, so callers
                        // cannot tell which request produced the message.
                        override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                            failCallback("${apiErrorModel.status}: ${apiErrorModel.message}")
                        }
                    })
        } else {
            // The cart passed in is returned without contacting the service or writing any
            // discount rows.
            successCallback(posCartH)
        }
    }
}

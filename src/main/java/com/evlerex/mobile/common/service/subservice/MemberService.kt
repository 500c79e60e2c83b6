/*
 * MemberService logs a customer in and out as a member on a cart, moves cart lines between member
 * price and normal price, records per-line discount rows in pos_cart_discount, and precomputes TFB
 * points. Every method works on the local database from GlobalServiceDefines.db and reads store,
 * user and mode flags from GlobalDefines. calculateTfbPoint and setVipPrice run on a new thread.
 * The other public methods run on the caller's thread. Applying member prices writes price and
 * realAmt on each added line, then adds a discType 13 row per line through setVipDiscount.
 * Removing the member clears the header fields, deletes those rows, and then restores normal
 * prices.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import kotlin.concurrent.thread
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

class MemberService(mContext: Context): CartService(mContext) {

    /**
     * tfb积分预计算
     */
    fun calculateTfbPoint(cartId: String, callback: (String?) -> Unit) {
        // The work runs on a new thread, so the callback is called off the caller's thread.
        // Callers that touch the UI must switch back themselves.
        thread {
            Log.d(logTag, "calculateTfbPoint(cartId: ${cartId})")
            // Calls the private one-argument overload below. The callback gets the summed points
            // as a string, or "0" when nothing could be read.
            callback(calculateTfbPoint(cartId))
        }
    }

    /**
     * 切换会员价
     */
    fun setVipPrice(cartId: String, callback: (PosCartH?) -> Unit) {
        thread {
            Log.d(logTag, "setVipPrice(cartId: ${cartId})")
            // If tzService, its cartService or the returned list is null, the !! throws inside the
            // thread and the callback below is never reached.
            setVipPrice(GlobalDefines.tzService?.cartService?.getCartDList(cartId)!!)
            // The header is read only after the line prices have been rewritten, so the callback
            // sees the new totals.
            callback(getSalesCartInfo(cartId))
        }
    }

    /**
     * 会员登入
     */
    fun getMemberInfo(cartId: String, code: String,  successCallback: (Int?) -> Unit, failCallback: (String?) -> Unit){
        // In the offline branch everything below finishes synchronously before this method
        // returns.
        Log.d(logTag, "getMemberInfo(code: ${code})")
        // 非离线模式下, 直接请求会员信息
        if(GlobalDefines.netStatus && GlobalDefines.iscsStatus && GlobalDefines.posModel == "online") {
            // Both callbacks are handed on unchanged, so isMember is not set on this path by this
            // method.
            GlobalDefines.tzService?.billService?.reqGetVipInfo(cartId, code, successCallback, failCallback)
        }
        else { // 离线模式下, 默认下标准会员
            // A TFB member type also stores the entered code as memberId. Any other type stores
            // only the raw code and the channel.
            if(GlobalDefines.memType?.memTypeCode == CartConstant.MemberType.TFB.code){
                offlineMemTfb(cartId, code)
            } else {
                offlineMem(cartId, code)
            }
            // The flag is set before the success callback, which always receives 2 on the offline
            // path.
            GlobalDefines.isMember = true
            successCallback(2)
        }
    }

    /**
     * 取消会员登入
     */
    fun removeMemberInfo(cartId: String, callback: (PosCartH?) -> Unit){
        // Unlike setVipPrice, this runs on the caller's thread, and the callback is invoked before
        // the method returns.
        Log.d(logTag, "removeMemberInfo(cartId: ${cartId})")
        removeMemberInfo(cartId)
        callback(getSalesCartInfo(cartId))
    }

    /**
     * 修改, 并记录会员折扣
     */
    fun setVipDiscount(posCartD: PosCartD, rebate0: BigDecimal){
        // The zero check is made after rounding to cents. For example, 0.004 becomes 0.00, so the
        // method returns early and leaves any existing discount rows in place.
        if(rebate0.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) == 0) return
        // Epoch milliseconds as a string. The same value is used for every date column of the
        // inserted row.
        val now = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()
                // Deletes this line's normal-promotion rows (14), member rows (13) and type-10
                // rows before inserting. Running the method again therefore leaves a single member
                // row.
                this.delete("pos_cart_discount", "detailId = ? and preferType = '5' and discType = '14'", arrayOf(posCartD.detailId))
                this.delete("pos_cart_discount", "detailId = ? and preferType = '5' and discType = '13'", arrayOf(posCartD.detailId))
                this.delete("pos_cart_discount", "detailId = ? and preferType = '1' and discType = '10'", arrayOf(posCartD.detailId))
                // Quantity, weight and names are read from the stored line rather than from
                // posCartD.
                this.select("pos_cart_d").whereSimple("detailId = ?", "${posCartD.detailId}").exec {
                    // If detailId matches no row or several rows, nothing is inserted, but the
                    // deletes above are still committed.
                    if (this.count == 1) {
                        this.moveToNext()
                        val isWeight = this.getString(this.getColumnIndex("isWeight"))
                        val itemId = this.getString(this.getColumnIndex("itemId"))
                        val itemName = this.getString(this.getColumnIndex("itemName"))
                        val seq = this.getString(this.getColumnIndex("seq"))
                        // A weighted line counts by weight and any other line by qty. For example,
                        // isWeight "1" with weight 0.456 gives a count of 0.456.
                        val count = if(isWeight == "1") BigDecimal(this.getString(this.getColumnIndex("weight"))) else BigDecimal(this.getString(this.getColumnIndex("qty")))
                        // Example: price0 12.50, rebate0 2.30 and qty 3 give a rebate of 6.90, a
                        // before amount of 37.50 and an after amount of 30.60. With weight 0.456
                        // and rebate0 1.00, the rebate rounds to "0.46".
                        val rebateAmt = rebate0.multiply(count)
                        val beforeRebateAmt = BigDecimal(posCartD.price0).multiply(count).setScale(2, BigDecimal.ROUND_HALF_UP)
                        val preferRebate = rebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        val afterRebateAmt = beforeRebateAmt.subtract(BigDecimal(preferRebate).setScale(2, BigDecimal.ROUND_HALF_UP))
                        val discountId = UUID.randomUUID().toString()

                        // this@use is needed because inside exec the receiver is the cursor, not
                        // the database.
                        this@use.insert("pos_cart_discount",
                            "discountId" to discountId,
                            "storId" to GlobalDefines.comStoreId,
                            "cartId" to posCartD.cartId,
                            "beId" to GlobalDefines.beId,
                            "detailId" to posCartD.detailId,
                            "itemId" to itemId,
                            "discType" to "13",
                            "discName" to "会员价优惠",
                            "preferRebate" to preferRebate, // 值
                            "preferType" to "5",
                            "createDate" to now,
                            "itemName" to itemName,// 名称
                            "preferNum" to count.setScale(3, BigDecimal.ROUND_HALF_UP).toString(),
                            "seq" to seq,
                            "salesReturn" to "1",
                            "beforeRebateAmt" to beforeRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "afterRebateAmt" to afterRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "createDate" to now,
                            "createUser" to GlobalDefines.userCode,
                            "updateDate" to now,
                            "updateUser" to GlobalDefines.userCode
                        )
                    }
                }
                // Reached only if no exception was thrown. Otherwise endTransaction runs without
                // success, and the deletes are rolled back too.
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /**
     * 修改, 并记录普通促销折扣
     */
    fun setNormalDiscount(posCartD: PosCartD, rebate0: BigDecimal){
        // Same cent-rounded zero guard as setVipDiscount. A rebate that rounds to 0.00 writes
        // nothing.
        if(rebate0.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) == 0) return
        val now = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()
                // Unlike setVipDiscount, this keeps discType 13 member rows. A normal promotion
                // row can therefore sit next to a member row on the same line, while any earlier
                // type-14 row is replaced.
                this.delete("pos_cart_discount", "detailId = ? and preferType = '5' and discType = '14'", arrayOf(posCartD.detailId))
                this.delete("pos_cart_discount", "detailId = ? and preferType = '1' and discType = '10'", arrayOf(posCartD.detailId))
                this.select("pos_cart_d").whereSimple("detailId = ?", "${posCartD.detailId}").exec {
                    if (this.count == 1) {
                        this.moveToNext()
                        val isWeight = this.getString(this.getColumnIndex("isWeight"))
                        val itemId = this.getString(this.getColumnIndex("itemId"))
                        val itemName = this.getString(this.getColumnIndex("itemName"))
                        val seq = this.getString(this.getColumnIndex("seq"))
                        val count = if(isWeight == "1") BigDecimal(this.getString(this.getColumnIndex("weight"))) else BigDecimal(this.getString(this.getColumnIndex("qty")))
                        val rebateAmt = rebate0.multiply(count)
                        val beforeRebateAmt = BigDecimal(posCartD.price0).multiply(count).setScale(2, BigDecimal.ROUND_HALF_UP)
                        val preferRebate = rebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        val afterRebateAmt = beforeRebateAmt.subtract(BigDecimal(preferRebate).setScale(2, BigDecimal.ROUND_HALF_UP))
                        val discountId = UUID.randomUUID().toString()

                        // The amounts are derived exactly as in setVipDiscount. Only discType "14"
                        // and the name differ.
                        this@use.insert("pos_cart_discount",
                            "discountId" to discountId,
                            "storId" to GlobalDefines.comStoreId,
                            "cartId" to posCartD.cartId,
                            "beId" to GlobalDefines.beId,
                            "detailId" to posCartD.detailId,
                            "itemId" to itemId,
                            "discType" to "14",
                            "discName" to "普通促销",
                            "preferRebate" to preferRebate, // 值
                            "preferType" to "5",
                            "createDate" to now,
                            "itemName" to itemName,// 名称
                            "preferNum" to count.setScale(3, BigDecimal.ROUND_HALF_UP).toString(),
                            "seq" to seq,
                            "salesReturn" to "1",
                            "beforeRebateAmt" to beforeRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "afterRebateAmt" to afterRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "createDate" to now,
                            "createUser" to GlobalDefines.userCode,
                            "updateDate" to now,
                            "updateUser" to GlobalDefines.userCode
                        )
                    }
                }
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /****************************************************************************
     * TFB积分算法
     * cartId: 流水id
     ***************************************************************************/

    private fun calculateTfbPoint(cartId: String): String? {
        // Stays "0" when the database is null, the query fails, or the sum is null.
        var point: String? = "0"
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()
                // pointAdd is recomputed on every line of the cart before summing. For example,
                // pointInc 0.5 with realAmt 20 gives 10.
                this.execSQL(" update pos_cart_d set pointAdd = pointInc*realAmt where cartId = ?", arrayOf(cartId))

                var cursor = this.rawQuery(" select sum(pointAdd) as point from pos_cart_d where cartId = ?", arrayOf(cartId))
                if(cursor.count > 0){
                    cursor.moveToNext()
                    // SUM over no rows, or over only null values, yields NULL, which becomes "0".
                    point = cursor.getString(cursor.getColumnIndex("point"))?: "0"
                }
                cursor.close()
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
        return point
    }

    /****************************************************************************
     * 取消vip
     * 重新设置商品原价
     ***************************************************************************/

    //移除VIP价后,将商品原价重设
    private fun setNormPrice(cartItems: ArrayList<PosCartD>) {

        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                // map is used only for its side effects. If any line fails to parse, the catch
                // below rolls back the updates of every line.
                cartItems.map {
                    val normPrice = BigDecimal(it.normPrice)
                    val qty = BigDecimal(it.qty)
                    val weight = BigDecimal(it.weight ?: "0")

                    val discount = BigDecimal(it.discount)
                    val rebate = BigDecimal(it.rebate)
                    // discount is a percentage. For example, normPrice 10, qty 2, discount 90 and
                    // rebate 1 give 20 × 0.9 − 1 = 17.0.
                    val realAmt = (if (it.bWeight == "1"){normPrice.multiply(weight)} else {normPrice.multiply(qty)}).multiply(discount.divide(BigDecimal(100))).subtract(rebate)
                    it.realAmt = normPrice.toString()

                    val values = ContentValues()
                    values.put("price", it.normPrice)
                    values.put("realAmt", realAmt.toString())

                    // The WHERE clause excludes weighted rows, so only non-weighted lines have
                    // price and realAmt restored.
                    this.update("pos_cart_d", values, "detailId = ?  and isWeight <> '1'", arrayOf(it.detailId))
                }

                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /****************************************************************************
     * 离线登入会员
     ***************************************************************************/

    private fun offlineMem(cartId: String, code: String) {
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                // Only the raw code and the channel are written. The other member columns on the
                // header keep their current values.
                val values = ContentValues()
                values.put("memberRawCode", code)
                values.put("memberChannel", GlobalDefines.memType?.memTypeCode)

                // 更新pos_cart_h中的member相关字段
                this.update("pos_cart_h", values, "cartId = ?", arrayOf(cartId))

                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /**
     * Same update as offlineMem, with memberId also set to the raw code.
     */
    private fun offlineMemTfb(cartId: String, code: String) {
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                val values = ContentValues()
                values.put("memberId", code)
                values.put("memberRawCode", code)
                values.put("memberChannel", GlobalDefines.memType?.memTypeCode)

                // 更新pos_cart_h中的member相关字段
                this.update("pos_cart_h", values, "cartId = ?", arrayOf(cartId))

                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /****************************************************************************
     * 取消会员
     ***************************************************************************/

    private fun removeMemberInfo(cartId: String) {

        // Clearing the header and deleting member rows share one transaction. The price restore
        // afterwards runs in its own transaction, so a failure there leaves the member cleared
        // while lines keep member prices.
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                val values = ContentValues()

                // memberChannel is not in this list, so it keeps whatever value it had.
                values.putNull("memberType")
                values.putNull("memberRawCode")
                values.putNull("memberId")
                values.putNull("memberName")
                values.putNull("memberLevel")
                values.putNull("memberLevelName")
                values.putNull("memberCardNo")
                values.putNull("memberMobile")
                values.putNull("memberPointAmt")
                values.putNull("memberPoint")
                values.putNull("memberPlus")

                // 更新pos_cart_h中的member相关字段
                this.update("pos_cart_h", values, "cartId = ?", arrayOf(cartId))
                // Only member-price rows (preferType 5, discType 13) are removed for the cart.
                // Normal-promotion and type-10 rows stay.
                this.delete("pos_cart_discount", "cartId = ? and preferType = '5' and discType = '13'", arrayOf(cartId))
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }

        // 取消会员后, 交易价格需恢复为正常价格
        setNormPrice(this.getCartDList(cartId))
    }

    /******************************************************************************
     * 设置会员价
     *****************************************************************************/

    private fun setVipPrice(cartItems: ArrayList<PosCartD>) {

        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                // Only lines whose status is "add" are repriced. All other lines keep their
                // current price and no discount row.
                cartItems.filter { it.status == "add" }.map {
                    val memPrice = BigDecimal(it.vipPrice)
                    val qty = BigDecimal(it.qty)
                    val weight = BigDecimal(it.weight ?: "0")
                    val rebate = BigDecimal(it.rebate ?: "0")
                    // No discount percentage is applied here, unlike setNormPrice. For example,
                    // vipPrice 8, qty 3 and rebate 0.5 give 23.5.
                    val realAmt = if (it.bWeight == "1"){memPrice.multiply(weight).subtract(rebate)} else {memPrice.multiply(qty).subtract(rebate)}
                    val values = ContentValues()
                    values.put("price", it.vipPrice)
                    values.put("realAmt", realAmt.toString())

                    // This is the per-unit gap between the original and member price. For example,
                    // 10 − 8 = 2, which setVipDiscount multiplies by the stored quantity or
                    // weight. A zero gap records nothing.
                    val rebate0 = BigDecimal(it.price0).subtract(BigDecimal(it.vipPrice))

                    //记录会员折扣
                    //local db
                    setVipDiscount(it, rebate0)

                    // Weighted lines are excluded from the price update, but setVipDiscount above
                    // still records a member discount row for them.
                    this.update("pos_cart_d", values, "detailId = ? and isWeight <> '1'", arrayOf(it.detailId))
                }

                // Commits the price updates only if no line threw. The discount rows were written
                // through setVipDiscount's own calls.
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

}

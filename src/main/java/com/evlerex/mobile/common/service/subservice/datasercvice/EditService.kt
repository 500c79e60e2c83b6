/*
 * Applies manual edits to one line of a sales cart stored in SQLite: a new quantity or weight, a
 * new price, a percentage discount, a fixed rebate, or a huanGou price. editCartItem runs the flow
 * on a background thread. editItem records the input in pos_cart_d_edit, and getCardEditDB reads
 * back the active edits for the line. The edit methods then rewrite pos_cart_d or add and remove
 * rows in pos_cart_discount. Each database method opens its own transaction through
 * GlobalServiceDefines.db?.use and does nothing when db is null. Manual discount rows have
 * preferType '1' and discType 10 (price), 11 (discount), 12 (rebate) or 15 (huanGou).
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.subservice.CartService
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import kotlin.concurrent.thread
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

/**
 * Relies on CartService for getPosCartD, reCalculateCartD, getSalesCartInfo and logTag.
 */
class EditService(mContext: Context) : CartService(mContext) {

    // 获取更改后的值
        fun getCardEditDB(cartId: String, detailId: String, callback: (number: BigDecimal?, price: BigDecimal?, discount: BigDecimal?, rebate: BigDecimal?, huanGou: BigDecimal?) -> Unit){
        // Each variable stays null unless an active (status '1') row of that type exists for the
        // cart line. The callback runs after the use block has closed, so the edit methods that
        // editCartItem calls from inside it open their own db?.use without being nested in this
        // one.
        var cEDNumber: BigDecimal? = null
        var cEdPrice: BigDecimal? = null
        var cEdDiscount: BigDecimal? = null
        var cEdRebate: BigDecimal? = null
        var cEdHuanGou: BigDecimal? = null

        // When db is null the block is skipped, and the callback still runs with five nulls.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val cEdCursor = rawQuery(
                    """
                    |select type,value from pos_cart_d_edit where cartId = ? and detailId = ? and status = '1'
                """.trimMargin(),
                    arrayOf(cartId, detailId)
                )
                // moveToNext first steps from before the first row onto it; the loop ends once the
                // cursor passes the last row.
                if (cEdCursor.count > 0) {
                    cEdCursor.moveToNext()
                    while (!cEdCursor.isAfterLast) {
                        val cEdType = cEdCursor.getString(cEdCursor.getColumnIndex("type"))
                        // BigDecimal(Double) keeps the double's exact binary value, so a stored
                        // 8.8 arrives with a long tail of digits; the setScale calls in the edit
                        // methods round it later.
                        val cEdValue = cEdCursor.getDouble(cEdCursor.getColumnIndex("value"))
                        // If several active rows share a type, each later row overwrites the
                        // earlier value. Types other than these five constants are ignored.
                        if (cEdType == CartConstant.NUMBER) {
                            cEDNumber = BigDecimal(cEdValue)
                        } else if (cEdType == CartConstant.PRICE) {
                            cEdPrice = BigDecimal(cEdValue)
                        } else if (cEdType == CartConstant.DISCOUNT) {
                            cEdDiscount = BigDecimal(cEdValue)
                        } else if (cEdType == CartConstant.REBATE) {
                            cEdRebate = BigDecimal(cEdValue)
                        } else if (cEdType == CartConstant.HUAN_GOU) {
                            cEdHuanGou = BigDecimal(cEdValue)
                        }
                        cEdCursor.moveToNext()
                    }
                }
                // The cursor is closed before the commit. An exception thrown earlier skips this
                // close and the commit; the catch only prints it.
                cEdCursor.close()

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                endTransaction()
            }
        }
        // 回调
        callback(cEDNumber, cEdPrice, cEdDiscount, cEdRebate, cEdHuanGou)
    }

    // 手工改单ED
    fun editCartItem(cartId: String, type: String, detailId: String, newValue: String,callback: (cart: PosCartH) -> Unit){
        // The whole edit runs on a new thread, so the callback is invoked on that thread and not
        // on the caller's. A caller that updates UI from the callback must switch threads itself.
        thread {

            // The raw newValue is logged as given; editItem stores it as text, and getCardEditDB
            // later reads it back with getDouble.
            Log.d(logTag, "editCartItem(cartId: $cartId,type: $type, detailId: $detailId, newValue: $newValue)")

            //更新最新改变值
            editItem(cartId, detailId,type, newValue)
            // An active number edit takes priority. It only rescales quantity and the existing
            // discount rows. Otherwise the line's manual discount rows are cleared first, so the
            // chosen edit replaces them rather than stacking on them.
            getCardEditDB(cartId, detailId){cEdNumber:BigDecimal?, cEdPrice:BigDecimal?, cEdDiscount:BigDecimal?, cEdRebate:BigDecimal?, cEdHuanGou:BigDecimal? ->
                if (cEdNumber != null) {
                    //数量处理
                    editNumber(detailId, cEdNumber)
                } else {
                    //删除后之前打折逻辑
                    subEditRebate(cartId, detailId)
                    // Only the first non-null value is applied, in the order price, discount,
                    // rebate, huanGou. Because editItem deactivates every other type on a
                    // non-number edit, usually only one of these is set.
                    if (cEdPrice != null) {
                        //更改价格逻辑
                        editPrice(cartId, detailId, cEdPrice)

                    } else if (cEdDiscount != null) {
                        //折扣逻辑
                        editDiscount(cartId, detailId, cEdDiscount)

                    } else if (cEdRebate != null) {
                        //折让
                        editRebate(cartId, detailId, cEdRebate)

                    } else if (cEdHuanGou != null) {
                        //换购
                        editHuanGou(cartId, detailId, cEdHuanGou)

                    }
                }
            }
            // 回调
            callback(getSalesCartInfo(cartId))
        }
    }
    // 手工修改输入
    internal fun editItem(cartId: String, detailId: String, type: String, newValue: String){
        // Every method here uses the same pattern: setTransactionSuccessful marks the work for
        // commit, and endTransaction in finally commits it. If an exception skips that mark,
        // endTransaction rolls back everything done since beginTransaction.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The two types are handled differently. A number edit deactivates only earlier
                // number rows, so an active price or discount edit survives a quantity change. Any
                // other edit deactivates all other types, including number, but leaves earlier
                // rows of its own type active.
                if (type == CartConstant.NUMBER) {
                    execSQL("update pos_cart_d_edit set status = '0' where cartId = ? and detailId = ? and type = ?", arrayOf(cartId, detailId, type))
                } else {
                    execSQL("update pos_cart_d_edit set status = '0' where cartId = ? and detailId = ? and type <> ?", arrayOf(cartId, detailId, type))
                }
                // pos_cart_d_edit数据
                execSQL("insert into pos_cart_d_edit (storId,cartId,detailId,type,value,status) values ('${GlobalDefines.comStoreId}',?,?,?,?,'1') ", arrayOf(cartId, detailId, type, newValue))

                // Commits both the deactivation and the insert of the new active row, so a failure
                // leaves the previous edit state unchanged.
                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    // 手工修改数量
    internal fun editNumber(detailId: String, number: BigDecimal) {

        // Milliseconds since the epoch, stored as text in updateDate.
        val time = Date().time.toString()

        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // update pos_cart_d number
                this.select("pos_cart_d").whereSimple("detailId = ?", detailId).exec {
                    // The line is only changed when exactly one pos_cart_d row matches the
                    // detailId; zero or duplicate matches leave it untouched.
                    if (count == 1) {
                        moveToNext()
                        val bWeight = getString(getColumnIndex("isWeight"))
                        // isWeight decides the column: "0" writes qty, "1" writes weight, and any
                        // other value writes nothing.
                        if (bWeight == "0") {
                            val updateContent = ContentValues()
                            // The value is rounded half-up to three places; for example, 2.0005 is
                            // stored as "2.001".
                            updateContent.put("qty", number.setScale(3, BigDecimal.ROUND_HALF_UP).toString())
                            updateContent.put("updateDate", time)
                            updateContent.put("updateUser", GlobalDefines.userCode)

                            this@use.update("pos_cart_d", updateContent, "detailId = ?", arrayOf(detailId) )
                        } else if (bWeight == "1") {
                            val updateContent = ContentValues()
                            updateContent.put("weight", number.setScale(3, BigDecimal.ROUND_HALF_UP).toString())
                            updateContent.put("updateDate", time)
                            updateContent.put("updateUser", GlobalDefines.userCode)

                            this@use.update("pos_cart_d", updateContent, "detailId = ?", arrayOf(detailId))
                        }
                    }
                }

                // update pos_cart_discount preferNum
                this.select("pos_cart_discount").whereSimple("detailId = ?", detailId).exec {
                    // Walks every discount row of the line. Only the listed preferType/discType
                    // pairs are rescaled to the new quantity.
                    if (count > 0) {
                        moveToNext()
                        while (!isAfterLast) {
                            val preferType = getString(getColumnIndex("preferType"))
                            val discType = getString(getColumnIndex("discType"))
                            val preferRebate = getString(getColumnIndex("preferRebate"))
                            val preferNum = getString(getColumnIndex("preferNum"))
                            val discountId = getString(getColumnIndex("discountId"))
                            // For these rows the rebate is scaled by new quantity over old
                            // preferNum. For example, preferRebate 6.00 with preferNum 3 and a new
                            // number 2 gives 6.00 × 2 / 3 = 4.00.
                            if (preferType == "1" && discType == "10" || preferType == "5" && discType == "13" || preferType == "5" && discType == "14") {
                                /*
                                                       preferRebate = preferRebate / preferNum * number
                                                    */
                                val preferNum2 = number
                                val preferNum1 = BigDecimal(preferNum)

                                // A stored preferNum of zero makes divide throw an
                                // ArithmeticException. The catch swallows it, and the whole
                                // transaction, including the qty or weight update, is rolled back.
                                val rebate = BigDecimal(preferRebate).multiply(preferNum2).divide(preferNum1, 2, BigDecimal.ROUND_HALF_UP).toString()

                                val updateContent = ContentValues()
                                // preferNum is stored at four decimal places here, while the other
                                // methods write it at three.
                                updateContent.put("preferNum", number.setScale(4, BigDecimal.ROUND_HALF_UP).toString())
                                updateContent.put("preferRebate", rebate)
                                updateContent.put("updateDate", time)
                                updateContent.put("updateUser", GlobalDefines.userCode)
                                // The row is updated by its own discountId while the select cursor
                                // stays open on the same table.
                                this@use.update("pos_cart_discount", updateContent, "discountId = ?", arrayOf(discountId) )

                            }

                            // Manual discount, rebate and huanGou rows (11, 12, 15) for this line
                            // are deleted rather than rescaled. The statement runs once for each
                            // row the loop visits.
                            execSQL("delete from pos_cart_discount where preferType = '1' and discType in ('11','12','15') and detailId = ?", arrayOf(detailId))

                            moveToNext()

                        }
                    }

                }

                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
    // 手工修改价格
    internal fun editPrice(cartId: String, detailId: String, price:BigDecimal) {
        // Records the price change as a discType 10 discount row measured from price0. It then
        // overwrites the price column itself.
        val time = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                this.select("pos_cart_d").whereSimple("detailId = ?", detailId).exec {
                    if (count == 1) {
                        moveToNext()
                        // The rebate is measured against price0, not the current price column, so
                        // editing the price again still uses price0 as the base.
                        val oldPrice = getString(getColumnIndex("price0"))
                        val bWeight = getString(getColumnIndex("isWeight"))
                        val itemId = getString(getColumnIndex("itemId"))
                        val itemName = getString(getColumnIndex("itemName"))
                        val seq = getString(getColumnIndex("seq"))

                        // Example: price0 10.00, new price 8.00 and qty 3 give a unit rebate of
                        // 2.00, before 30.00, preferRebate2 6.00 and after 24.00. A price above
                        // price0 yields a negative rebate, and that row is still inserted.
                        val preferRebate = BigDecimal(oldPrice).subtract(price)
                        var preferNum = BigDecimal.ZERO;
                        if (bWeight == "1") {
                            preferNum = BigDecimal(getString(getColumnIndex("weight")))
                        } else {
                            preferNum = BigDecimal(getString(getColumnIndex("qty")))
                        }
                        val beforeRebateAmt = BigDecimal(oldPrice).multiply(preferNum)
                        val preferRebate2 = preferRebate.multiply(preferNum)
                        val afterRebateAmt = beforeRebateAmt.subtract(preferRebate2)

                        // If the new price equals price0, no discount row is written, but the
                        // price column is still updated below.
                        if (preferRebate2.compareTo(BigDecimal.ZERO) != 0) {
                            val discountId = UUID.randomUUID().toString()

                            this@use.insert(
                                "pos_cart_discount", "discountId" to discountId, "storId" to GlobalDefines.comStoreId, "cartId" to cartId,
                                "beId" to GlobalDefines.beId, "detailId" to detailId, "itemId" to itemId,
                                "discType" to "10", "discName" to "手工修改价格" , "preferRebate" to preferRebate2.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                                "preferType" to 1, "beforeRebateAmt" to beforeRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                                "afterRebateAmt" to afterRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "createDate" to time,
                                "itemName" to itemName, "preferNum" to preferNum.setScale(3, BigDecimal.ROUND_HALF_UP).toString(), "seq" to seq,
                                "createDate" to time, "createUser" to GlobalDefines.userCode, "updateDate" to time,
                                "updateUser" to GlobalDefines.userCode
                            )

                        }
                    }
                }

                // This update runs even when the select matched no single row; it stays inside the
                // same transaction, so a failure above also undoes it.
                execSQL("update pos_cart_d set price = ? where detailId = ?", arrayOf(price.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), detailId))

                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
    // 手工折扣
    internal fun editDiscount(cartId: String, detailId: String, discount:BigDecimal) {
        // Treats discount as the percentage of price the customer still pays, and records the
        // difference as a discType 11 row.
        val time = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                this.select("pos_cart_d").whereSimple("detailId = ?", detailId).exec {
                    if (count == 1) {
                        moveToNext()
                        val bWeight = getString(getColumnIndex("isWeight"))
                        // Uses the current price column, which a previous editPrice may have
                        // changed, not price0.
                        val price = getString(getColumnIndex("price"))
                        val itemId = getString(getColumnIndex("itemId"))
                        val itemName = getString(getColumnIndex("itemName"))
                        val seq = getString(getColumnIndex("seq"))
                        val realAmt = getString(getColumnIndex("realAmt"))
                        var preferNum = BigDecimal.ZERO;
                        if (bWeight == "1") {
                            preferNum = BigDecimal(getString(getColumnIndex("weight")))
                        } else {
                            preferNum = BigDecimal(getString(getColumnIndex("qty")))
                        }
                        // rebate = price × quantity × (100 − discount) / 100. For example, price
                        // 10, qty 2 and discount 80 give 10 × 2 × 20 / 100 = 4. A discount of 100
                        // gives 0, and this method still inserts that zero row.
                        val preferRebate = BigDecimal(price).multiply(preferNum).multiply(BigDecimal("100").subtract(discount)).divide(BigDecimal("100"))

                        // beforeRebateAmt comes from the line's stored realAmt, not from price ×
                        // quantity. With realAmt 20.00 and the 4.00 above, afterRebateAmt is
                        // 16.00.
                        val beforeRebateAmt = BigDecimal(realAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                        val afterRebateAmt = beforeRebateAmt.subtract(BigDecimal(preferRebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()).setScale(2, BigDecimal.ROUND_HALF_UP))

                        // Each call inserts a fresh row with a random UUID as its key; earlier
                        // manual rows have already been removed by subEditRebate in editCartItem.
                        val discountId = UUID.randomUUID().toString()

                        this@use.insert(
                            "pos_cart_discount", "discountId" to discountId, "storId" to GlobalDefines.comStoreId, "cartId" to cartId,
                            "beId" to GlobalDefines.beId, "detailId" to detailId, "itemId" to itemId,
                            "discType" to "11", "discName" to "手工折扣", "preferRebate" to preferRebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "preferType" to 1, "createDate" to time,
                            "itemName" to itemName, "preferNum" to preferNum.setScale(3, BigDecimal.ROUND_HALF_UP).toString(), "seq" to seq, "salesReturn" to "1",
                            "beforeRebateAmt" to beforeRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "afterRebateAmt" to afterRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "createDate" to time,
                            "createUser" to GlobalDefines.userCode, "updateDate" to time,
                            "updateUser" to GlobalDefines.userCode
                        )
                    }
                }

                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
    // 手工折让
    internal fun editRebate(cartId: String, detailId: String, rebate:BigDecimal) {
        // Records a fixed amount off the line as a discType 12 row. It uses the line's values
        // after reCalculateCartD has run on it.
        val time = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // Returns null when the line is missing; then nothing is written, but the
                // transaction still commits.
                val cd = getPosCartD(detailId)

                if (cd != null) {
                    val list = ArrayList<PosCartD>()

                    list.add(cd)
                    // 计算
                    reCalculateCartD(list)

                    // If the second read returns null, !! throws, the catch prints it, and the
                    // transaction rolls back.
                    val cd1 = getPosCartD(detailId)!!

                    var preferNum = BigDecimal.ZERO;
                    if (cd1.bWeight == "1") {
                        preferNum = BigDecimal(cd1.weight)
                    } else {
                        preferNum = BigDecimal(cd1.qty)
                    }

                    // Example: realAmt 20.00 and rebate 5 give beforeRebateAmt 20.00 and
                    // afterRebateAmt 15.00.
                    val beforeRebateAmt = BigDecimal(cd1.realAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                    val afterRebateAmt = beforeRebateAmt.subtract(BigDecimal(rebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()).setScale(2, BigDecimal.ROUND_HALF_UP))

                    // A zero rebate writes no row, so the line is left with no manual discount
                    // because subEditRebate has already cleared it.
                    if (rebate.compareTo(BigDecimal.ZERO) != 0) {
                        val discountId = UUID.randomUUID().toString()

                        this@use.insert(
                            "pos_cart_discount", "discountId" to discountId, "storId" to GlobalDefines.comStoreId, "cartId" to cartId,
                            "beId" to GlobalDefines.beId, "detailId" to detailId, "itemId" to cd1.itemId,
                            "discType" to "12", "discName" to "手工折让", "preferRebate" to rebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "preferType" to 1, "createDate" to time,
                            "itemName" to cd1.itemName, "preferNum" to preferNum.setScale(3, BigDecimal.ROUND_HALF_UP).toString(), "seq" to cd1.seq, "salesReturn" to "1",
                            "beforeRebateAmt" to beforeRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "afterRebateAmt" to afterRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "createDate" to time,
                            "createUser" to GlobalDefines.userCode, "updateDate" to time,
                            "updateUser" to GlobalDefines.userCode
                        )
                    }
                }

                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    // 手工换购
    internal fun editHuanGou(cartId: String, detailId: String, huanGou:BigDecimal) {
        // Records the gap between the current price and the huanGou price, across the whole
        // quantity, as a discType 15 row.
        val time = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                this.select("pos_cart_d").whereSimple("detailId = ?", detailId).exec {
                    if (count == 1) {
                        moveToNext()

                        val bWeight = getString(getColumnIndex("isWeight"))
                        val itemId = getString(getColumnIndex("itemId"))
                        val itemName = getString(getColumnIndex("itemName"))
                        val seq = getString(getColumnIndex("seq"))
                        val realAmt = getString(getColumnIndex("realAmt"))
                        val price = getString(getColumnIndex("price"))
                        var preferNum = BigDecimal.ZERO;
                        if (bWeight == "1") {
                            preferNum = BigDecimal(getString(getColumnIndex("weight")))
                        } else {
                            preferNum = BigDecimal(getString(getColumnIndex("qty")))
                        }
                        // Example: price 10, huanGou 7 and qty 2 give (10 − 7) × 2 = 6. A huanGou
                        // above price gives a negative value, and the row is still inserted.
                        val preferRebate = BigDecimal(price).subtract(huanGou).multiply(preferNum)

                        // With realAmt 20.00 and the 6.00 above, afterRebateAmt is 14.00.
                        val beforeRebateAmt = BigDecimal(realAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                        val afterRebateAmt = beforeRebateAmt.subtract(BigDecimal(preferRebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()).setScale(2, BigDecimal.ROUND_HALF_UP))

                        val discountId = UUID.randomUUID().toString()

                        this@use.insert(
                            "pos_cart_discount", "discountId" to discountId, "storId" to GlobalDefines.comStoreId, "cartId" to cartId,
                            "beId" to GlobalDefines.beId, "detailId" to detailId, "itemId" to itemId,
                            "discType" to "15", "discName" to "手工换购", "preferRebate" to preferRebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "preferType" to 1, "createDate" to time,
                            "itemName" to itemName, "preferNum" to preferNum.setScale(3, BigDecimal.ROUND_HALF_UP).toString(), "seq" to seq, "salesReturn" to "1",
                            "beforeRebateAmt" to beforeRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            "afterRebateAmt" to afterRebateAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "createDate" to time,
                            "createUser" to GlobalDefines.userCode, "updateDate" to time,
                            "updateUser" to GlobalDefines.userCode
                        )

                    }
                }

                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    // 删除手工改价、折扣、折让、换购的优惠记录
    internal fun subEditRebate(cartId: String, detailId: String) {
        // Called by editCartItem before any non-number edit is applied, so at most one fresh
        // manual discount row of these types exists per line afterwards.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // Only manual rows (preferType '1') of types 10, 11, 12 and 15 are removed. Other
                // discount rows of the line, and rows for other cart lines, stay.
                execSQL("""
                        | delete from pos_cart_discount
                        | where cartId = ?
                        |  and detailId = ?
                        |  and preferType = '1'
                        |  and discType in ('10','11','12','15')
                    """.trimMargin(), arrayOf(cartId, detailId))
                setTransactionSuccessful()
            } catch (e:Exception){
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
}

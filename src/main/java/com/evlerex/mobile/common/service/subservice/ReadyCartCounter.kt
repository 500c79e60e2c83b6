/*
 * Stores in the shared IntRef the number of pos_cart_h rows for the current store whose status is
 * SHOP_CART_ACT_STEP_READY, the status that ReadyCartStatusUpdate sets. Unlike the daily balance
 * queries, it does not filter by POS number. On an exception the IntRef keeps its old value.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.select

/**
 * <p>
 * 获取待上传的购物车数量
 * </p>
 */
internal class ReadyCartCounter(private val count : Ref.IntRef) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.select("pos_cart_h").whereArgs(
                "storId = '" + GlobalDefines.comStoreId + "' " +
                        " and status = '${CartConstant.SHOP_CART_ACT_STEP_READY}' " +
                        "order by updateDate"
            ).exec {
                // Inside exec the cursor is the receiver, so a bare count means the cursor's row
                // count; that is why the target is qualified.
                this@ReadyCartCounter.count.element = count
            }
            db.setTransactionSuccessful()
        }catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}

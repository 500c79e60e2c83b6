/*
 * Final step of the ready-cart chain: sets the cart's status to SHOP_CART_ACT_STEP_READY and
 * stamps updateDate and updateUser. The cart id is read back through the chain (recalc to item to
 * step), so the PosCartH argument is not used.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import java.util.Date

/**
 * <p>
 * 更新购物单状态
 * </p>
 */
internal class ReadyCartStatusUpdate(private val recalc: ReadyCartRecalcStep) : (PosCartH) -> Unit {
    override fun invoke(cartH : PosCartH) {
        // The block runs with the database as receiver; when GlobalServiceDefines.db is null, no
        // update happens.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // updateDate is written as epoch milliseconds in string form.
                val t = Date().time.toString()
                var sql =
                        "\n" +
                        "                                        |update pos_cart_h \n" +
                        "                                        | set status = '${CartConstant.SHOP_CART_ACT_STEP_READY}' ,\n" +
                        "                                        |  updateDate = '$t' ,\n" +
                        "                                        |  updateUser = '${GlobalDefines.userCode}'  \n" +
                        "                                        |  where cartId = ?\n" +
                        "                                    "
                // trimMargin strips each line's leading spaces and the '|', and removes the blank
                // first and last lines, leaving a plain multi-line update statement.
                sql = sql.trimMargin()
                Log.d(recalc.item.step.service.logTag, sql)
                execSQL(sql, arrayOf<Any?>(recalc.item.step.cartId))
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
}

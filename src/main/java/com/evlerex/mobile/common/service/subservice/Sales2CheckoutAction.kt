/*
 * Moves a cart from sales to checkout: inside a transaction it reads the header status and changes
 * it from 1 to 2, then reports the outcome through successCallback or failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

/**
 * @Description 将购物车状态由销售转为结算
 *
 * @Classname Sales2CheckoutAction
 *
 */
internal class Sales2CheckoutAction(private val cartId: String,
                                    private val successCallback: () -> Unit,
                                    private val failCallback: (message: String) -> Unit) : (SQLiteDatabase) -> Unit {
    override fun invoke(p: SQLiteDatabase) {
        try {
            p.beginTransaction()
            val cursor = p.rawQuery("select status from pos_cart_h where cartId = ?", arrayOf(cartId))
            if (cursor.count > 0) {
                cursor.moveToNext()
                val status = cursor.getString(cursor.getColumnIndex("status"))
                // Any other status, such as 3, leaves the row untouched and sends failCallback a
                // message that names the cart and its status.
                if (status == "1") {
                    p.execSQL("update pos_cart_h set status = '2' where cartId = ?", arrayOf(cartId))
                    // Runs while the transaction is still open; if it throws, the catch calls
                    // failCallback and the update is rolled back.
                    successCallback.invoke()
                } else {
                    failCallback.invoke("购物车【$cartId】状态【$status】异常")
                }
            } else {
                failCallback.invoke("购物车【$cartId】不存在")
            }
            cursor.close()
            p.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            failCallback.invoke("程序异常：${e.message}")
        } finally {
            p.endTransaction()
        }
    }
}

/*
 * Counts the pos_cart_d rows for one cartId and writes the number into the shared IntRef, which
 * the caller reads after invoke returns. If the query throws, the trace is printed and size keeps
 * its earlier value.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.select

class GetCartDSizeAction(private val cartId: String,
                         private val size: Ref.IntRef) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.select("pos_cart_d")
                    .whereSimple("cartId = ?", cartId)
                    .exec {
                        size.element = count
                    }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }

    }

}

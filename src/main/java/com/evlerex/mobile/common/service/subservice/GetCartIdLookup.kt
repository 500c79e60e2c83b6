/*
 * Resolves a code that may be a cart id, ticket number or invoice number to a cartId in
 * pos_cart_h, writing it into the Ref.ObjectRef the caller passes in.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.select

internal class GetCartIdLookup(private val code: String, private val cartId: Ref.ObjectRef<String>) : (SQLiteDatabase) -> Unit
{
    override fun invoke(it: SQLiteDatabase)
    {
        try
        {
            it.beginTransaction()
            it.select("pos_cart_h")
                    .whereArgs("cartId = {code} or ticketNo = {code} or invoiceNo = {code} ", "code" to code)
                    .exec {
                        // Only a unique match is written; with no match or several, cartId.element
                        // keeps whatever value the caller set.
                        if (this.count == 1)
                        {
                            this.moveToNext()
                            cartId.element = getString(getColumnIndex("cartId"))
                        }
                    }

            it.setTransactionSuccessful()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        finally
        {
            it.endTransaction()
        }
    }
}

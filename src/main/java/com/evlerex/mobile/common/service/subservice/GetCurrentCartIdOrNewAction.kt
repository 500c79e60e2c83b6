package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.CartConstant

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.select

/**
 * Tries to fetch the first, if any, cart meeting the criteria specified
 * by [cartType] and [storeId]; if none is found, creates a new one.
 *
 * @property service The cart service
 * @property cartType Cart type to search for
 * @property storeId The store ID to use to search the cart
 * @property cartId Result holder. Populated on success
 */
internal class GetCurrentCartIdOrNewAction(
    val service: CartService,
    val cartType: String,
    val storeId: String,
    val cartId: Ref.ObjectRef<String>
) : Function1<SQLiteDatabase, Unit> {

    /**
     * Execute the database query.
     *
     * @param db Database to query
     */
    override fun invoke(db: SQLiteDatabase) {
        // The lookup and any new-cart insert run inside one transaction, so a failed insert is
        // rolled back and the exception is only printed.
        try {
            db.beginTransaction()

            // Only carts in the sale or settle step count as current; carts in any other status
            // are ignored and a new cart is created instead.
            db.select("pos_cart_h")
                .whereArgs(
                    "status in ('${CartConstant.SHOP_CART_ACT_STEP_SALE}','${CartConstant.SHOP_CART_ACT_STEP_SETTLE}') " +
                            " and cartType =  " +
                            "{cartType} and storId = {storeId}",
                    "cartType" to cartType,
                    "storeId" to storeId
                )
                .exec(GetCurrentCartIdOrNewInsertAction(this, db))

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}

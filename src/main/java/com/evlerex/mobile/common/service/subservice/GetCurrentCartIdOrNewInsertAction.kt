package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID


import org.jetbrains.anko.db.insert

/**
 * Reads the result of the cart query: takes the existing cart if one
 * was found, otherwise creates a new cart in the local database.
 */
internal class GetCurrentCartIdOrNewInsertAction(
    private val outer: GetCurrentCartIdOrNewAction,
    private val db: SQLiteDatabase
) : Function1<Cursor, Any> {

    /**
     * Reads the result of the query.
     *
     * @param cursor Query result
     */
    override operator fun invoke(cursor: Cursor): Any {
        // When several carts match, only the first row returned is used; no ordering is applied.
        return if (cursor.count > 0) {
            // Existing cart found
            cursor.moveToNext()
            outer.cartId.element =
                cursor.getString(cursor.getColumnIndex("cartId"))
            // subRebate runs for an existing cart only, never for a newly created one.
            outer.service.subRebate(outer.cartId.element!!)
            Unit
        } else {
            // Not found, create a new one
            val rand = Random()
            val ticketNo = outer.service.newTicketNo()
            val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS")
            // requestPayId is posNo, then the 17-digit yyyyMMddHHmmssSSS time, then one random
            // digit 0 to 9.
            val requestPayId = GlobalDefines.posNo + sdf.format(
                Date()
            ) + rand.nextInt(10)
            // The invoice number is derived from the ticket number, so newTicketNo must be called
            // first.
            val invoiceNo = outer.service.newInvoiceNo(ticketNo)
            // Dates are stored as epoch milliseconds in string form, not in the formatted style
            // used for requestPayId.
            val now = Date().time.toString()
            // subCartId is given the same value as cartId for a new cart.
            outer.cartId.element = UUID.randomUUID().toString()

            // HS210, HS210R and HS330R are self-service terminals; other
            // devices are cloud POS terminals
            val channelCode = when (Build.MODEL) {
                "HS210", "HS210R", "HS330R" -> CartConstant.SELF_POS
                else -> CartConstant.CLOUD_POS
            }

            // Create the cart
            db.insert(
                "pos_cart_h",
                "cartId" to outer.cartId.element!!,
                "subCartId" to outer.cartId.element!!,
                "storId" to outer.storeId,
                "beId" to GlobalDefines.beId,
                "terminalId" to GlobalDefines.termId,
                "cashierId" to GlobalDefines.ssoId,
                "posNo" to GlobalDefines.posNo,
                "createDate" to now,
                "createUser" to GlobalDefines.userCode,
                "updateDate" to now,
                "updateUser" to GlobalDefines.userCode,
                "beginTime" to now,
                "status" to CartConstant.SHOP_CART_ACT_STEP_SALE,
                "cartType" to outer.cartType,
                "ticketNo" to ticketNo,
                "invoiceNo" to invoiceNo,
                "changeAmt" to "0",
                "channelCode" to channelCode,
                "posSendTimes" to "0",
                "requestPayId" to requestPayId
            )
        }
    }
}

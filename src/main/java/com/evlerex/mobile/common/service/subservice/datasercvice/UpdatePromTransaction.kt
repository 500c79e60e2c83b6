/*
 * Replaces one store's cached promotion rows in the SQLite table pos_prom inside a single
 * transaction, as a function object that takes the database. In full mode it clears all of the
 * store's rows; otherwise it deletes only the rows for the incoming promotion ids. It then inserts
 * every incoming promotion, tagged with storeId.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosProm
import org.jetbrains.anko.db.insert

internal class UpdatePromTransaction(private val isAll: Boolean, private val storeId: String, private val proms: ArrayList<PosProm>) :
    (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            if (isAll) {
                // Rows for promotions missing from proms are removed too, so the store's rows end
                // up matching the list exactly.
                db.delete("pos_prom", "storeId = ?", arrayOf(storeId))
            } else {
                // Per-id delete, so re-inserting doesn't duplicate and other promotions survive;
                // e.g. stored ids 1, 2 and 3 with proms holding id 2 keeps 1 and 3 and replaces 2.
                proms.forEach {
                    db.delete(
                        "pos_prom",
                        "prom_id = ? and storeId = ?",
                        arrayOf("${it.id.promId}", storeId)
                    )
                }
            }
            proms.forEach {
                // stor_id comes from each promotion's key, while the storeId column, which the
                // delete filters match, gets the constructor value.
                db.insert(
                    "pos_prom",
                    "prom_id" to it.id.promId,
                    "stor_id" to it.id.storId,
                    "be_id" to it.beId,
                    "prom_title" to it.promTitle,
                    "prom_no" to it.promNo,
                    "cate_code_a" to it.cateCodeA,
                    "qty_a" to it.qtyA,
                    "rebate_a" to it.rebateA,
                    "cate_code_b" to it.cateCodeB,
                    "qty_b" to it.qtyB,
                    "rebate_b" to it.rebateB,
                    "cate_code_c" to it.cateCodeC,
                    "qty_c" to it.qtyC,
                    "rebate_c" to it.rebateC,
                    "cate_code_d" to it.cateCodeD,
                    "qty_d" to it.qtyD,
                    "rebate_d" to it.rebateD,
                    "db_version" to it.dbVersion,
                    "last_time" to it.lastTime,
                    "last_user" to it.lastUser,
                    "prom_type" to it.promType,
                    "disc_type" to it.discType,
                    "disc_gran" to it.discGran,
                    "apply_scope" to it.applyScope,
                    "upper_rebate" to it.upperRebate,
                    "prom_level" to it.promLevel,
                    "upper_amt" to it.upperAmt,
                    "upper_type" to it.upperType,
                    "add_qty" to it.addQty,
                    "add_rebate" to it.addRebate,
                    "storeId" to storeId
                )
            }
            // Reached only after every insert; if an exception skips this line, endTransaction
            // rolls the whole batch back.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The exception is swallowed, so the caller gets no sign that the update was rolled
            // back.
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

}

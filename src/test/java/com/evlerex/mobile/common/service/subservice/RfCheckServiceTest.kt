/*
 * Before each test, rangeOnDevice binds TzService again, clears the four tables and writes two
 * items and two count ranges, T100 and T200, each holding I1 and I2 stamped with the current time.
 * The private helpers wrap RfCheckService's callbacks in answer, so results compare as strings,
 * pairs and triples, and headers() reads rf_order_header directly. Deletes and updates that take
 * no callback are awaited with waitUntil instead.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.answer
import com.evlerex.mobile.common.service.bindAppToTzService
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.OrderHeader
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.waitUntil
import org.jetbrains.anko.db.insert
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The stocktake cache the md stocktake v2 screens use through the bound TzService: a count range
 * (rf_order_Item) is on the device, a batch header is opened on it, items are counted, read back
 * and the local records deleted, with the answers those screens expect.
 */
@RunWith(RobolectricTestRunner::class)
class RfCheckServiceTest {
    /**
     * Every call here uses this store and person; batchOf finds a header only for this person.
     */
    private val store = "S01"
    private val person = "P7"
    private lateinit var rf: RfCheckService

    @Before
    fun rangeOnDevice() {
        rf = bindAppToTzService().rfCheckService
        val now = Date().time.toString()
        GlobalServiceDefines.db!!.use {
            // Clearing the tables first makes every test start from the same two ranges.
            listOf("pos_item", "rf_order_header", "rf_order_Item", "rf_order_detail").forEach { delete(it, null, null) }
            insert("pos_item", "itemId" to "I1", "itemCode" to "C1", "barCode" to "6901234567892",
                "itemName" to "Milk", "stockUnit" to "box", "storeId" to store)
            insert("pos_item", "itemId" to "I2", "itemCode" to "C2", "barCode" to "6901234567809",
                "itemName" to "Tea", "stockUnit" to "box", "storeId" to store)
            // Each range holds both items, which is where totalCount 2 below comes from.
            for (order in listOf("T100", "T200")) for (item in listOf("I1", "I2")) {
                insert("rf_order_Item", "orderId" to order, "storeId" to store, "itemId" to item, "createDate" to now)
            }
        }
    }

    /**
     * Answers "HAS" when the order's range is on the device, else "NONE"; opening a batch also
     * writes its header row.
     */
    private fun openBatch(order: String, batch: String) =
        answer<String> { rf.dbCheckLocalOrderItem(store, order, person, batch, it) }

    /**
     * Gives the status and batch id of the header for that order and person, or "NONE" with an
     * empty id when none matches.
     */
    private fun batchOf(order: String, ssoId: String) =
        answer<Pair<String, String>> { done -> rf.dbCheckLocalOperBatchId(order, ssoId, "check") { s, id -> done(s to id) } }

    /**
     * Gives the status, message and item for a barcode or item code in that batch.
     */
    private fun item(order: String, batch: String, code: String) =
        answer<Triple<String, String?, ItemBoV2?>> { done -> rf.getLocalItem(order, batch, code) { s, m, i -> done(Triple(s, m, i)) } }

    /**
     * Lists each header as orderId/operationId/localOperationId/status, ordered by orderId.
     */
    private fun headers(): List<String> = GlobalServiceDefines.db!!.use {
        rawQuery("select orderId || '/' || operationId || '/' || localOperationId || '/' || status from rf_order_header order by orderId", null)
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
    }

    @Test
    fun aBatchIsOpenedOnlyOnARangeOnTheDevice() {
        assertEquals("NONE", openBatch("T900", "B9"))
        assertEquals("HAS", openBatch("T100", "B1"))

        assertEquals("HAS" to "B1", batchOf("T100", person))
        assertEquals("NONE" to "", batchOf("T100", "someone else"))
    }

    @Test
    fun aCountedItemIsSavedAndReadBack() {
        openBatch("T100", "B1")
        // The first scan gets scanSeq "1", and a code that matches no item answers "FAIL".
        val scanned = item("T100", "B1", "6901234567892").third!!
        assertEquals("1", scanned.scanSeq)
        assertEquals("FAIL", item("T100", "B1", "123").first)

        scanned.qty = "5"
        scanned.locCode = "A-01"
        val storage = StorageGroupBo().apply { storageGroup = "01"; storageGroupName = "Front" }
        assertEquals("SUCCESS", answer<String> { done -> rf.saveItem(scanned, storage, store) { s, _ -> done(s) } })

        // The item is found again by its item code and keeps the saved quantity, location and
        // storage group.
        val again = item("T100", "B1", "C1").third!!
        assertEquals(listOf("5", "A-01", "01"), listOf(again.qty, again.locCode, again.storageGroup))
        val detail = answer<Pair<String, OrderHeader?>> { done -> rf.dbGetLocalDetail("T100", "B1") { s, _, h -> done(s to h) } }
        assertEquals("SUCCESS", detail.first)
        assertEquals(listOf("I1" to "5"), detail.second!!.orderDetails.map { it.itemId to it.qty })
        assertEquals("1", detail.second!!.hasCount)
        // One of the range's two items has been counted, so hasCount is 1 and totalCount is 2.
        assertEquals(mapOf("itemName" to "Milk", "hasCount" to "1", "totalCount" to "2"), rf.dbGetLocalDetailSimple("T100", "B1"))
    }

    @Test
    fun deleteAllRemovesTheBatchAndOnlyOnRequestTheRange() {
        openBatch("T100", "B1")
        // With false the header goes but the range stays, so the batch can be reopened; with true
        // the range is deleted as well.
        assertEquals("SUCCESS", answer<String> { done -> rf.deleteAll("T100", "B1", false) { s, _ -> done(s) } })
        assertEquals("NONE", batchOf("T100", person).first)
        assertEquals("HAS", openBatch("T100", "B1"))

        assertEquals("SUCCESS", answer<String> { done -> rf.deleteAll("T100", "B1", true) { s, _ -> done(s) } })
        assertEquals("NONE", openBatch("T100", "B1"))
    }

    @Test
    fun deleteOrderItemDropsRangesOlderThanEightHours() {
        GlobalServiceDefines.db!!.use {
            // 9 × 3600 × 1000 = 32,400,000 ms puts T200 nine hours back, past eight hours, while
            // T100 keeps the current time.
            execSQL("update rf_order_Item set createDate = ? where orderId = 'T200'", arrayOf((Date().time - 9 * 3600 * 1000).toString()))
        }
        rf.deleteOrderItem(store)
        // The delete has no callback, so the test polls until T200's range is gone.
        waitUntil { openBatch("T200", "B2") == "NONE" }
        assertEquals("HAS", openBatch("T100", "B1"))
    }

    @Test
    fun localHistoryKeepsOnlyTheListedBatchesOfThePerson() {
        openBatch("T100", "B1")
        openBatch("T200", "B2")
        rf.deleteLocalHistory(listOf("B1"), person)
        waitUntil { headers().size == 1 }
        // Only B1, the listed batch, survives, with status 10 as it was right after opening.
        assertEquals(listOf("T100/B1/B1/10"), headers())
    }

    @Test
    fun theHeadTakesTheRemoteOperationIdAndKeepsItsLocalOne() {
        openBatch("T100", "B1")
        // The operation id becomes R1 while the local id stays B1, and later lookups use R1.
        rf.dbUpDateHeadOpId(store, "B1", "R1")
        waitUntil { headers() == listOf("T100/R1/B1/10") }

        assertEquals("SUCCESS", item("T100", "R1", "C2").first)
        // changeStatus sets the header's status to the "40" it is given.
        assertEquals("SUCCESS", answer<String> { rf.changeStatus("40", "T100", "R1", it) })
        assertEquals(listOf("T100/R1/B1/40"), headers())
    }
}

/*
 * Computes promotion discounts for one cart on the device and stores them per cart row.
 * calculateLocalProm drops deleted rows, loads matching promotions with getProm, sorts the
 * remaining rows into three lists and groups promotions by their A–D category codes. For each
 * group it picks candidate rows and runs a build method per promotion type, which fixes the number
 * of copies and the quantity or amount each row gives. calculateRebate then turns every promotion
 * that took at least one A row into PosCartDiscount records, setDiscount attaches them to the live
 * rows, and setRebate gathers them by detailId and hands them to the database. Rows are shared
 * objects, so the rebateQty, rebateAmt and rebateQty4 counters set by one promotion limit what
 * later promotions in the same run can take, and the three list fields must be filled before any
 * discount step runs.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log

import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.PromCateCode
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartDiscount
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosProm
import com.evlerex.mobile.common.service.model.db.PosPromBlack

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

/**
 * Per-run state lives in the three list fields below, and calculateLocalProm resets them at the
 * start of each call, so two calls overlapping on one instance would share these lists.
 */
class CalculatePromService(val mContext: Context) : BaseService() {

    /**
     * Non-deleted cart rows that matched neither set of B/C/D codes. They are sorted by
     * levelRealPrice, highest first, they are the only source of A candidates, and setDiscount
     * attaches discounts to them.
     */
    private var allItems: ArrayList<PosCartD> = arrayListOf() // 全品类集合
    /**
     * Rows whose category list holds a B, C or D code of any type "72" promotion. They are taken
     * out of allItems, so they never count as A rows, and only type "72" promotions see them, as
     * B/C/D candidates.
     */
    private var bcdItems: ArrayList<PosCartD> = arrayListOf() // B C D类别集合
    /**
     * Rows that match a B, C or D code of a promotion whose cateCodeA is "*" and were not already
     * placed in bcdItems. Only such wildcard promotions see them, and only as B/C/D candidates.
     */
    private var allBlackItems: ArrayList<PosCartD> = arrayListOf() // 黑名单集合

    // 本地计算购物车促销
    fun calculateLocalProm(
            p: PosCartH,
            successCallback: () -> Unit,
            failCallback: (errMsg: String) -> Unit) {

        // Runs the whole calculation for cart p in a fixed order: filter rows, load promotions,
        // split rows, build hit sets, compute discounts, then store them. successCallback runs
        // after setRebate returns. Any exception on the way, such as a blank numeric string or a
        // zero divisor, is caught below and reported through failCallback instead; exceptions
        // inside calculatePromCateCode are handled there and do not reach this catch.
        var prom: ArrayList<PosProm>
        try {
            Log.d(logTag, "calculateProm(p: ${p.cartId})")

            // .去除已删除的明细
            allItems.clear()
            // allItems now holds a copy of the cart's detail list, so removing deleted rows here,
            // and moving rows into bcdItems or allBlackItems below, leaves p.posCartDS as it is.
            allItems = ArrayList<PosCartD>(p.posCartDS)
            // Removing through the iterator keeps the loop valid while the list shrinks. Only rows
            // whose status is exactly "deleted" are dropped; any other status stays.
            val iterator = allItems.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model.status == "deleted") {
                    iterator.remove()
                }
            }

            // .查询购物车相关的促销
            val cartId = p.cartId
            // getProm returns the wildcard promotions first, by type, and then the store's
            // category promotions, each group ordered by level. hitProms keeps this order, so it
            // decides which promotion writes discounts first.
            prom = getProm(cartId)

            // .收集72活动及全品类(*)活动的B C D品类
            val binCateCode: HashMap<String, String> = hashMapOf()
            // Both maps are used as sets of category codes. binCateCode gets the B/C/D codes of
            // type "72" promotions, and blackCateCode gets those of promotions with cateCodeA "*".
            // A promotion that is both feeds both maps, and the row split below checks binCateCode
            // first.
            val blackCateCode: HashMap<String, String> = hashMapOf()
            for (m in prom) {
                if (m.promType == "72") {
                    // buildPromCateCode sets promCateCodeB/C/D only when the matching code is not
                    // blank, so these null checks skip categories the promotion does not use.
                    if (m.promCateCodeB != null) binCateCode[m.promCateCodeB!!.cateCode] = m.promCateCodeB!!.cateCode
                    if (m.promCateCodeC != null) binCateCode[m.promCateCodeC!!.cateCode] = m.promCateCodeC!!.cateCode
                    if (m.promCateCodeD != null) binCateCode[m.promCateCodeD!!.cateCode] = m.promCateCodeD!!.cateCode
                }
                if (m.cateCodeA == "*") {
                    if (m.promCateCodeB != null) blackCateCode[m.promCateCodeB!!.cateCode] = m.promCateCodeB!!.cateCode
                    if (m.promCateCodeC != null) blackCateCode[m.promCateCodeC!!.cateCode] = m.promCateCodeC!!.cateCode
                    if (m.promCateCodeD != null) blackCateCode[m.promCateCodeD!!.cateCode] = m.promCateCodeD!!.cateCode
                }
            }
            val items = allItems.iterator()
            bcdItems.clear()
            allBlackItems.clear()
            while(items.hasNext()) {
                // qtyWeight is the row's weight when bWeight is "1", otherwise its qty, and every
                // later allocation counts units in it. These fields are written on the cart's own
                // row objects, because allItems holds the same instances as p.posCartDS.
                val item = items.next()
                // 计算命中规则的商品的数量
                item.qtyWeight = if (item.bWeight == "1") {
                    BigDecimal(item.weight)
                } else {
                    BigDecimal(item.qty)
                }
                // Unit price of the row: realAmt / qtyWeight at 4 places, rounded half up, so
                // realAmt 10.00 and qty 3 give 3.3333. A zero qtyWeight makes divide throw, which
                // ends the run through failCallback.
                item.levelRealPrice = BigDecimal(item.realAmt).divide(item.qtyWeight, 4, BigDecimal.ROUND_HALF_UP)
                var removed = false
                // A row goes to at most one list. The first matching type "72" code moves it to
                // bcdItems, and the break prevents a second iterator remove on the same element,
                // which would throw IllegalStateException.
                for (cate in binCateCode) {
                    if (item.cateCodeList != null && item.cateCodeList!!.contains(cate.key)) {
                        bcdItems.add(item)
                        removed = true
                        items.remove()
                        break
                    }
                }
                // Only rows not taken for bcdItems are checked against the wildcard codes. Rows
                // that match neither stay in allItems.
                if (!removed) {
                    for (cate in blackCateCode) {
                        if (item.cateCodeList != null && item.cateCodeList!!.contains(cate.key)) {
                            allBlackItems.add(item)
                            items.remove()
                            break
                        }
                    }
                }
            }

            // .全品类商品倒序排
            if (allItems.size > 1) {
                // Sorting by unit price, highest first, makes every allocation loop below consume
                // the highest-priced A rows first. sortWith is stable, so rows with equal prices
                // keep cart order. bcdItems and allBlackItems stay in cart order.
                allItems.sortWith(compareByDescending<PosCartD> { it.levelRealPrice })
            }

            // 按A~D品类组合分组
            val promCateCodeMap: HashMap<String, ArrayList<PosProm>> = hashMapOf()
            // Promotions with the same A, B, C and D codes, with null read as empty, share one key
            // and therefore one set of candidate rows. For example, A "X" with B "Y" and no C or D
            // gives the key "XY".
            for (posProm in prom) {
                val key = "${posProm.cateCodeA ?: ""}${posProm.cateCodeB ?: ""}${posProm.cateCodeC ?: ""}${posProm.cateCodeD ?: ""}"
                if (promCateCodeMap[key] == null) promCateCodeMap[key] = arrayListOf()
                promCateCodeMap[key]!!.add(posProm)
            }
            // The blacklist is loaded once and checked for every row of every group below.
            val backList = getBackList()
            for ((_, list) in promCateCodeMap) {
                if (list.size > 1) {
                    // Sorting by promLevel, highest first, means list[0] decides the candidate
                    // rows for the whole group, and the build loop below serves the promotions in
                    // this order.
                    list.sortWith(compareByDescending<PosProm> { it.promLevel })
                }
                val posProm = list[0]
                val aCodes = PromCateCode()
                val bCodes = PromCateCode()
                val cCodes = PromCateCode()
                val dCodes = PromCateCode()
                // Builds this group's candidate sets from allItems. A row is left out of all four
                // sets when a blacklist entry matches this promotion's cateCodeA, its promNo and
                // the row's itemCode.
                for (d in allItems) {
                    var bl = false
                    for (black in backList) {
                        if (black.cateCode == posProm.cateCodeA && black.promNo == posProm.promNo
                                && black.itemCode == d.itemCode) {
                            bl = true
                        }
                    }
                    if (!bl) {
                        // A row is an A candidate when its category list contains cateCodeA, and
                        // every row is one when cateCodeA is "*". The same row object can be both
                        // an A and a B/C/D candidate, so its counters are shared between the two
                        // sets.
                        if ((d.cateCodeList != null && d.cateCodeList!!.contains(posProm.cateCodeA))
                                || posProm.cateCodeA == "*") {
                            // 常规6活动,去除小于等于单价的商品
                            if (posProm.promType == "6" && posProm.discType == "4") {
                                // 小于等于单价
                                if (BigDecimal(posProm.qtyA) == BigDecimal.ONE) {
                                    // For type "6" with discType "4" and a per-copy quantity of
                                    // one, rows whose unit price is not above upperAmt are left
                                    // out. With upperAmt 5.00, rows at 4.50 and 5.00 are skipped
                                    // and a row at 5.10 is kept. A null levelRealPrice counts as
                                    // zero.
                                    if ((d.levelRealPrice ?: BigDecimal.ZERO) > BigDecimal(posProm.upperAmt)) {
                                        aCodes.items.add(d)
                                    }
                                } else {
                                    aCodes.items.add(d)
                                }
                            } else {
                                aCodes.items.add(d)
                            }
                        }
                        // B/C/D candidates are taken from allItems, and only for categories the
                        // promotion has. They are added in allItems order, so the highest price
                        // comes first.
                        if (posProm.promCateCodeB != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeB)) {
                            bCodes.items.add(d)
                        }
                        if (posProm.promCateCodeC != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeC)) {
                            cCodes.items.add(d)
                        }
                        if (posProm.promCateCodeD != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeD)) {
                            dCodes.items.add(d)
                        }
                    }
                }
                // Type "72" promotions also draw B/C/D candidates from bcdItems, which are
                // appended after the allItems ones.
                if (posProm.promType == "72") {
                    for (d in bcdItems) {
                        if (posProm.promCateCodeB != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeB)) {
                            bCodes.items.add(d)
                        }
                        if (posProm.promCateCodeC != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeC)) {
                            cCodes.items.add(d)
                        }
                        if (posProm.promCateCodeD != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeD)) {
                            dCodes.items.add(d)
                        }
                    }
                }
                // Wildcard promotions also draw B/C/D candidates from allBlackItems. A promotion
                // that is both type "72" and wildcard gets both lists added.
                if (posProm.cateCodeA == "*") {
                    for (d in allBlackItems) {
                        if (posProm.promCateCodeB != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeB)) {
                            bCodes.items.add(d)
                        }
                        if (posProm.promCateCodeC != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeC)) {
                            cCodes.items.add(d)
                        }
                        if (posProm.promCateCodeD != null && d.cateCodeList != null
                                && d.cateCodeList!!.contains(posProm.cateCodeD)) {
                            dCodes.items.add(d)
                        }
                    }
                }

                // Every promotion of the group is built against the same candidate sets. Each
                // build method advances rebateQty or rebateAmt on the shared row objects, so a
                // lower-level promotion only finds what higher ones left.
                for (posPromObj in list) {
                    val sumQtyA = aCodes.sumQty // A品类的商品数量
                    var sumQtyB = BigDecimal.ZERO
                    var sumQtyC = BigDecimal.ZERO
                    var sumQtyD = BigDecimal.ZERO
                    // For categories the promotion does not use, the B/C/D sums and rule
                    // quantities stay zero. The build methods check the same null fields before
                    // dividing, so these zeros never reach a divisor.
                    if (posPromObj.promCateCodeB != null) sumQtyB = bCodes.sumQty // B品类的商品数量
                    if (posPromObj.promCateCodeC != null) sumQtyC = cCodes.sumQty // C品类的商品数量
                    if (posPromObj.promCateCodeD != null) sumQtyD = dCodes.sumQty // D品类的商品数量

                    val qtyA = BigDecimal(posPromObj.qtyA) // A品类的规则的数量
                    var qtyB = BigDecimal.ZERO
                    var qtyC = BigDecimal.ZERO
                    var qtyD = BigDecimal.ZERO
                    if (posPromObj.promCateCodeB != null) qtyB = BigDecimal(posPromObj.qtyB)
                    if (posPromObj.promCateCodeC != null) qtyC = BigDecimal(posPromObj.qtyC)
                    if (posPromObj.promCateCodeD != null) qtyD = BigDecimal(posPromObj.qtyD)

                    // Any other promType builds nothing, so promCateCodeA stays empty and the
                    // promotion drops out at the hit check below.
                    when (posPromObj.promType) {
                        "2" -> { // 组合计算
                            // A品类 x个 + B品类...
                            buildZuHe(posPromObj,
                                    aCodes, bCodes, cCodes, dCodes,
                                    sumQtyA, sumQtyB, sumQtyC, sumQtyD,
                                    qtyA, qtyB, qtyC, qtyD)
                        }
                        "6" -> { // 批量计算
                            buildPiLiang(posPromObj, aCodes, sumQtyA, qtyA)
                        }
                        "7" -> { // 满减计算
                            buildManJian(posPromObj, aCodes, qtyA)
                        }
                        "72" -> { // 加价购计算
                            buildJiaJia(posPromObj,
                                    aCodes, bCodes, cCodes, dCodes,
                                    sumQtyB, sumQtyC, sumQtyD,
                                    qtyA, qtyB, qtyC, qtyD)
                        }
                    }
                }
            }

            // .依次根据命中组计算每条记录的优惠信息, 形成折扣记录集合
            val hitProms: ArrayList<PosProm> = arrayListOf()
            // A promotion counts as hit only when its build step put at least one row copy into
            // promCateCodeA; hits in B, C or D alone are not enough.
            for (m in prom) {
                if (m.promCateCodeA.items.size != 0) {
                    hitProms.add(m)
                }
            }
            // calculateRebate must run first. It creates the discounts through setDiscount, and
            // setRebate only collects what is attached to the hit copies by then.
            calculateRebate(hitProms)
            setRebate(hitProms)
            successCallback()
        } catch (e: Exception) {
            e.printStackTrace()
            // e.message can be null, and toString() then passes the text "null" to failCallback.
            failCallback(e.message.toString())
        }
    }

    // 加价购
    private fun buildJiaJia(posProm: PosProm,
                            aCodes: PromCateCode, bCodes: PromCateCode, cCodes: PromCateCode, dCodes: PromCateCode,
                            sumQtyB: BigDecimal?, sumQtyC: BigDecimal?, sumQtyD: BigDecimal?,
                            qtyA: BigDecimal?, qtyB: BigDecimal?, qtyC: BigDecimal?, qtyD: BigDecimal?) {
        // The number of copies is the smallest of floor(A amount / qtyA) and floor(sumQty / qty)
        // for each used B/C/D category, so qtyA acts as an amount threshold here. Example: A rows
        // worth 250 with qtyA 100 give 2, and a B sum of 1 with qtyB 1 gives 1, so minCopies is 1.
        // A zero rule quantity makes divide throw.
        var minCopient: BigDecimal?
        var copientB: BigDecimal? = null
        var copientC: BigDecimal? = null
        var copientD: BigDecimal? = null
        val copientA: BigDecimal = aCodes.sumAmt.divide(qtyA, 0, BigDecimal.ROUND_FLOOR)
        if (posProm.promCateCodeB != null) {
            copientB = sumQtyB!!.divide(qtyB, 0, BigDecimal.ROUND_FLOOR)
        }
        if (posProm.promCateCodeC != null) {
            copientC = sumQtyC!!.divide(qtyC, 0, BigDecimal.ROUND_FLOOR)
        }
        if (posProm.promCateCodeD != null) {
            copientD = sumQtyD!!.divide(qtyD, 0, BigDecimal.ROUND_FLOOR)
        }
        minCopient = copientA
        if (copientB != null) {
            if (copientA > copientB) minCopient = copientB
        }
        if (copientC != null) {
            if (minCopient!! > copientC) minCopient = copientC
        }
        if (copientD != null) {
            if (minCopient!! > copientD) minCopient = copientD
        }

        posProm.minCopies = minCopient
        // With no full copy, nothing is allocated and no row copies are added, so the promotion is
        // not hit; minCopies is still stored as zero.
        if (minCopient!! > BigDecimal.ZERO) {
            // 计算A品类的金额
            var surplusQtyA = minCopient.multiply(qtyA)
            for (d in aCodes.items) {
                // Rows whose rebateAmt already equals realAmt are skipped. Rows reached after the
                // amount is used up still get a zero levelAmt and are still copied into
                // promCateCodeA.
                if (d.rebateAmt == BigDecimal(d.realAmt)) continue
                // levelAmt is the smaller of the amount still to spend and the row's realAmt. With
                // 100 to spend and rows of 60 and 50, the rows get 60 and 40.
                d.levelAmt = if (surplusQtyA > BigDecimal(d.realAmt)) {
                    BigDecimal(d.realAmt)
                } else {
                    surplusQtyA
                }
                surplusQtyA -= d.levelAmt!!
                d.rebateAmt = d.rebateAmt.plus(d.levelAmt!!)
                // The entry stored is d.copy(), not d. Discount steps later read levelAmt and
                // levelQty from these entries, while d itself goes on to later promotions.
                posProm.promCateCodeA.items.add(d.copy())
            }
            if (posProm.promCateCodeB != null) {
                // 计算B品类的数量
                var surplusQtyB = minCopient.multiply(qtyB)
                for (d in bCodes.items) {
                    // B/C/D rows are measured in units. Rows whose rebateQty equals qtyWeight are
                    // skipped, and each other row gives the smaller of the units left and its
                    // qtyWeight, which also advances rebateQty.
                    if (d.qtyWeight == d.rebateQty) continue
                    d.levelQty = if (surplusQtyB > d.qtyWeight) {
                        d.qtyWeight
                    } else {
                        surplusQtyB
                    }
                    surplusQtyB -= d.levelQty!!
                    d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                    posProm.promCateCodeB!!.items.add(d.copy())
                }
            }
            if (posProm.promCateCodeC != null) {
                // 计算C品类的数量
                var surplusQtyC = minCopient.multiply(qtyC)
                for (d in cCodes.items) {
                    if (d.qtyWeight == d.rebateQty) continue
                    d.levelQty = if (surplusQtyC > d.qtyWeight) {
                        d.qtyWeight
                    } else {
                        surplusQtyC
                    }
                    surplusQtyC -= d.levelQty!!
                    d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                    posProm.promCateCodeC!!.items.add(d.copy())
                }
            }
            if (posProm.promCateCodeD != null) {
                // 计算D品类的数量
                var surplusQtyD = minCopient.multiply(qtyD)
                for (d in dCodes.items) {
                    if (d.qtyWeight == d.rebateQty) continue
                    d.levelQty = if (surplusQtyD > d.qtyWeight) {
                        d.qtyWeight
                    } else {
                        surplusQtyD
                    }
                    surplusQtyD -= d.levelQty!!
                    d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                    posProm.promCateCodeD!!.items.add(d.copy())
                }
            }
        }
    }

    // 组合
    private fun buildZuHe(posProm: PosProm,
                          aCodes: PromCateCode, bCodes: PromCateCode, cCodes: PromCateCode, dCodes: PromCateCode,
                          sumQtyA: BigDecimal, sumQtyB: BigDecimal, sumQtyC: BigDecimal, sumQtyD: BigDecimal,
                          qtyA: BigDecimal, _qtyB: BigDecimal, _qtyC: BigDecimal, _qtyD: BigDecimal) {
        // Builds a combination promotion. The copy count is the smallest floor(sum / rule
        // quantity) over A and each used category. For discType "4" a trial pass may lower that
        // count, and finally minCopies × rule quantity units are taken from each set in row order.
        var qtyB = _qtyB
        var qtyC = _qtyC
        var qtyD = _qtyD
        var minCopient: BigDecimal
        var copientB: BigDecimal? = null
        var copientC: BigDecimal? = null
        var copientD: BigDecimal? = null
        var copientA: BigDecimal = sumQtyA.divide(qtyA, 0, BigDecimal.ROUND_FLOOR)
        if (posProm.promCateCodeB != null) {
            // When A and B use the same category, both draw from the same rows, so one copy needs
            // qtyA + qtyB units from sumQtyA. For example, 5 units with qtyA 2 and qtyB 1 give
            // floor(5 / 3) = 1 copy for both.
            if (posProm.cateCodeA == posProm.cateCodeB) {
                copientA = sumQtyA.divide((qtyA + qtyB), 0, BigDecimal.ROUND_FLOOR)
                copientB = copientA
            } else {
                copientB = sumQtyB.divide(qtyB, 0, BigDecimal.ROUND_FLOOR)
            }
        }
        if (posProm.promCateCodeC != null) {
            copientC = sumQtyC.divide(qtyC, 0, BigDecimal.ROUND_FLOOR)
        }
        if (posProm.promCateCodeD != null) {
            copientD = sumQtyD.divide(qtyD, 0, BigDecimal.ROUND_FLOOR)
        }
        minCopient = copientA
        if (copientB != null) {
            if (minCopient > copientB) minCopient = copientB
        }
        if (copientC != null) {
            if (minCopient > copientC) minCopient = copientC
        }
        if (copientD != null) {
            if (minCopient > copientD) minCopient = copientD
        }

        if (minCopient > BigDecimal.ZERO) {
            // For discType "4", a blank upperAmt sets the copy count to zero, so nothing is
            // allocated. Otherwise each possible copy is tried in turn on the rebateQty4 counters:
            // the trial takes the rule quantities from the rows in order and sums quantity ×
            // levelRealPrice.
            if (posProm.discType == "4") {
                // 每件活动, 需要计算最多优惠多少组以最优优惠
                if (posProm.upperAmt.isNullOrBlank()) {
                    minCopient = BigDecimal.ZERO
                } else {
                    // The first trial copy whose value is below upperAmt stops the loop, and the
                    // count becomes the number of copies before it. With upperAmt 20, a first copy
                    // worth 25 and a second worth 18 give minCopies 1. If every copy reaches
                    // upperAmt, the count stays as computed.
                    val compareLoop = minCopient.toInt()
                    for (loop in 0 until compareLoop) {
                        var tempQtyA = qtyA
                        var tempQtyB = qtyB
                        var tempQtyC = qtyC
                        var tempQtyD = qtyD
                        var levelAmt = BigDecimal.ZERO
                        for (dd in aCodes.items) {
                            // rebateQty4 is a trial counter kept apart from rebateQty, so the
                            // trial can advance through rows without touching the real allocation.
                            if (dd.qtyWeight == dd.rebateQty4) continue
                            val discQty = if (tempQtyA > dd.qtyWeight) {
                                dd.qtyWeight
                            } else {
                                tempQtyA
                            }
                            dd.rebateQty4 = dd.rebateQty4.plus(discQty)
                            // levelAmt here is a local total for this trial copy, not the row's
                            // levelAmt field.
                            levelAmt += discQty.multiply(dd.levelRealPrice)
                            tempQtyA -= discQty
                            // The row loop ends as soon as this copy's A quantity is covered; one
                            // copy's need can span several rows.
                            if (tempQtyA <= BigDecimal.ZERO) {
                                break
                            }
                        }
                        if (posProm.promCateCodeB != null) {
                            for (dd in bCodes.items) {
                                if (dd.qtyWeight == dd.rebateQty4) continue
                                val discQty = if (tempQtyB > dd.qtyWeight) {
                                    dd.qtyWeight
                                } else {
                                    tempQtyB
                                }
                                dd.rebateQty4 = dd.rebateQty4.plus(discQty)
                                levelAmt += discQty.multiply(dd.levelRealPrice)
                                tempQtyB -= discQty
                                if (tempQtyB <= BigDecimal.ZERO) {
                                    break
                                }
                            }
                        }
                        if (posProm.promCateCodeC != null) {
                            for (dd in cCodes.items) {
                                if (dd.qtyWeight == dd.rebateQty4) continue
                                val discQty = if (tempQtyC > dd.qtyWeight) {
                                    dd.qtyWeight
                                } else {
                                    tempQtyC
                                }
                                dd.rebateQty4 = dd.rebateQty4.plus(discQty)
                                levelAmt += discQty.multiply(dd.levelRealPrice)
                                tempQtyC -= discQty
                                if (tempQtyC <= BigDecimal.ZERO) {
                                    break
                                }
                            }
                        }
                        if (posProm.promCateCodeD != null) {
                            for (dd in dCodes.items) {
                                if (dd.qtyWeight == dd.rebateQty4) continue
                                val discQty = if (tempQtyD > dd.qtyWeight) {
                                    dd.qtyWeight
                                } else {
                                    tempQtyD
                                }
                                dd.rebateQty4 = dd.rebateQty4.plus(discQty)
                                levelAmt += discQty.multiply(dd.levelRealPrice)
                                tempQtyD -= discQty
                                if (tempQtyD <= BigDecimal.ZERO) {
                                    break
                                }
                            }
                        }
                        if (levelAmt < BigDecimal(posProm.upperAmt)) {
                            minCopient = BigDecimal(loop)
                            break
                        }
                    }
                }
            }
            // The discType "3" and "4" discount steps later read minCopies.
            posProm.minCopies = minCopient
            // 计算A品类的数量
            var surplusQtyA = minCopient * qtyA
            // Real allocation: rows already full are skipped, and each other row takes the smaller
            // of the units left and its qtyWeight. rebateQty4 is reset to rebateQty so trial
            // counts do not carry into the next promotion. For example, taking 3 units over rows
            // of 2 and 5 gives 2 and 1.
            for (d in aCodes.items) {
                if (d.qtyWeight == d.rebateQty) continue
                d.levelQty = if (surplusQtyA > d.qtyWeight) {
                    d.qtyWeight
                } else {
                    surplusQtyA
                }
                surplusQtyA -= d.levelQty!!
                d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                d.rebateQty4 = d.rebateQty
                // Only rows that actually gave units are copied into the hit set, so a row reached
                // after the quota is met is not hit.
                if (d.levelQty!! > BigDecimal.ZERO) {
                    posProm.promCateCodeA.items.add(d.copy())
                }
            }
            if (posProm.promCateCodeB != null) {
                // 计算B品类的数量
                var surplusQtyB = minCopient * qtyB
                for (d in bCodes.items) {
                    if (d.qtyWeight == d.rebateQty) continue
                    d.levelQty = if (surplusQtyB > d.qtyWeight) {
                        d.qtyWeight
                    } else {
                        surplusQtyB
                    }
                    surplusQtyB -= d.levelQty!!
                    d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                    d.rebateQty4 = d.rebateQty
                    if (d.levelQty!! > BigDecimal.ZERO) {
                        posProm.promCateCodeB!!.items.add(d.copy())
                    }
                }
            }
            if (posProm.promCateCodeC != null) {
                // 计算C品类的数量
                var surplusQtyC = minCopient * qtyC
                for (d in cCodes.items) {
                    if (d.qtyWeight == d.rebateQty) continue
                    d.levelQty = if (surplusQtyC > d.qtyWeight) {
                        d.qtyWeight
                    } else {
                        surplusQtyC
                    }
                    surplusQtyC -= d.levelQty!!
                    d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                    d.rebateQty4 = d.rebateQty
                    if (d.levelQty!! > BigDecimal.ZERO) {
                        posProm.promCateCodeC!!.items.add(d.copy())
                    }
                }
            }
            if (posProm.promCateCodeD != null) {
                // 计算D品类的数量
                var surplusQtyD = minCopient * qtyD
                for (d in dCodes.items) {
                    if (d.qtyWeight == d.rebateQty) continue
                    d.levelQty = if (surplusQtyD > d.qtyWeight) {
                        d.qtyWeight
                    } else {
                        surplusQtyD
                    }
                    surplusQtyD -= d.levelQty!!
                    d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                    d.rebateQty4 = d.rebateQty
                    if (d.levelQty!! > BigDecimal.ZERO) {
                        posProm.promCateCodeD!!.items.add(d.copy())
                    }
                }
            }
        }
    }

    private fun buildPiLiang(posProm: PosProm, aCodes: PromCateCode, sumQtyA: BigDecimal, qtyA: BigDecimal) {
        // Builds a bulk promotion on the A set only. Without addQty, the copy count is
        // floor(sumQtyA / qtyA) and minAddCopies is zero.
        var surplusQtyA: BigDecimal
        var minCopient: BigDecimal
        var minAddCopient: BigDecimal = BigDecimal.ZERO
        var addQtyA: BigDecimal = BigDecimal.ZERO
        if (posProm.addQty.isNullOrBlank()) {
            minCopient = sumQtyA.divide(qtyA, 0, BigDecimal.ROUND_FLOOR)
            posProm.minCopies = minCopient
            posProm.minAddCopies = minAddCopient
        } else {
            addQtyA = BigDecimal(posProm.addQty)
            // With addQty, copies of qtyA + addQty units are counted first, and the remainder is
            // counted in plain copies of qtyA. Example: sumQtyA 8, qtyA 3 and addQty 1 give
            // minAddCopies floor(8 / 4) = 2 and minCopies floor(0 / 3) = 0; sumQtyA 11 would give
            // 2 and 1.
            minAddCopient = sumQtyA.divide((qtyA + addQtyA), 0, BigDecimal.ROUND_FLOOR)
            minCopient = (sumQtyA - (minAddCopient * (qtyA + addQtyA)))
                .divide(qtyA, 0, BigDecimal.ROUND_FLOOR)
            posProm.minCopies = minCopient
            posProm.minAddCopies = minAddCopient
        }

        // Units to allocate: each plain copy takes qtyA and each added copy takes qtyA + addQty,
        // so the example gives 0 × 3 + 2 × 3 + 2 × 1 = 8.
        surplusQtyA = minCopient * qtyA + minAddCopient * qtyA + minAddCopient * addQtyA
        // Allocation runs when there is at least one copy of either kind. In the example above,
        // sumQtyA 8 gives minAddCopies 2 and minCopies 0, and all 8 are taken.
        if (minCopient + minAddCopient > BigDecimal.ZERO) {
            // 计算A品类的数量
            for (d in aCodes.items) {
                // Uses the same unit allocation as the other build methods. Full rows are skipped,
                // each row takes min(units left, qtyWeight), and only rows with a positive
                // levelQty are copied into promCateCodeA.
                if (d.qtyWeight == d.rebateQty) continue
                d.levelQty = if (surplusQtyA > d.qtyWeight) {
                    d.qtyWeight
                } else {
                    surplusQtyA
                }
                surplusQtyA -= d.levelQty!!
                d.rebateQty = d.rebateQty.plus(d.levelQty!!)
                if (d.levelQty!! > BigDecimal.ZERO) {
                    posProm.promCateCodeA.items.add(d.copy())
                }
            }
        }
    }

    /**
     * Builds a threshold promotion on amount. minCopies = floor(A amount / qtyA), so qtyA acts as
     * a spend threshold. At least one copy is needed before anything is allocated, and then
     * minCopies × qtyA of amount is spread over the A rows in order.
     */
    private fun buildManJian(posProm: PosProm, aCodes: PromCateCode, qtyA: BigDecimal) {
        var surplusQtyA: BigDecimal
        var minCopient: BigDecimal
        minCopient = aCodes.sumAmt.divide(qtyA, 0, BigDecimal.ROUND_FLOOR)
        posProm.minCopies = minCopient
        if (minCopient >= BigDecimal.ONE) {
            surplusQtyA = minCopient * qtyA
            for (d in aCodes.items) {
                // A row can give only its realAmt less what earlier promotions already took as
                // rebateAmt, so rows of 60 and 50 with 100 to spend give 60 and 40. Rows reached
                // after the amount runs out get a zero levelAmt but are still copied.
                val maxRebateAmt: BigDecimal = BigDecimal(d.realAmt) - d.rebateAmt
                if (maxRebateAmt <= BigDecimal.ZERO) continue
                d.levelAmt = if (surplusQtyA > maxRebateAmt) {
                    maxRebateAmt
                } else {
                    surplusQtyA
                }
                surplusQtyA -= d.levelAmt!!
                d.rebateAmt = d.rebateAmt.plus(d.levelAmt!!)
                posProm.promCateCodeA.items.add(d.copy())
            }
        }
    }

    // 汇总各活动命中商品的优惠, 按明细分组
    private fun setRebate(proms: ArrayList<PosProm>) {
        // Collects every row copy from the A–D sets of the hit promotions and groups their
        // discounts by detailId. After setDiscount, copies of one allItems row share that row's
        // discounts list, so a discount is added to a group only once, compared by identity.
        val items: ArrayList<PosCartD> = arrayListOf()
        for (prom in proms) {
            items.addAll(prom.promCateCodeA.items)
            if (prom.promCateCodeB != null) {
                items.addAll(prom.promCateCodeB!!.items)
            }
            if (prom.promCateCodeC != null) {
                items.addAll(prom.promCateCodeC!!.items)
            }
            if (prom.promCateCodeD != null) {
                items.addAll(prom.promCateCodeD!!.items)
            }
        }
        val detailRebateHash: HashMap<String, ArrayList<PosCartDiscount>> = hashMapOf()
        for (d in items) {
            // detailId!! throws for a copy without a detailId, which ends the run through
            // failCallback.
            if (detailRebateHash[d.detailId] == null) detailRebateHash[d.detailId!!] = arrayListOf()
            val merged = detailRebateHash[d.detailId]!!
            for (discount in d.discounts) {
                if (merged.none { it === discount }) merged.add(discount)
            }
        }
        setRebateDetail(detailRebateHash)
    }

    // 按明细处理优惠集合
    private fun setRebateDetail(detailRebateHash: HashMap<String, ArrayList<PosCartDiscount>>) {
        // Hands the grouped discounts to RebateDetailLambda through db.use. When
        // GlobalServiceDefines.db is null, nothing is stored and no error is raised, so the
        // success callback still runs.
        GlobalServiceDefines.db?.use(RebateDetailLambda(detailRebateHash))
    }

    // 本地黑名单清单
    private fun getBackList(): ArrayList<PosPromBlack> {
        // Only result is returned to the caller, and a null db gives an empty blacklist.
        val result: ArrayList<PosPromBlack> = arrayListOf()
        val blackListType2: ArrayList<PosPromBlack> = arrayListOf()
        val blackListType6: ArrayList<PosPromBlack> = arrayListOf()
        val blackListType7: ArrayList<PosPromBlack> = arrayListOf()
        val blackListType72: ArrayList<PosPromBlack> = arrayListOf()
        GlobalServiceDefines.db?.use(BackListLambda(blackListType2, blackListType6, blackListType7, blackListType72, result))
        return result
    }

    /**
     * Runs the discount step for each hit promotion in list order. Promotions whose applyScope is
     * "VIP" are skipped when the current user is not a member, and a null or unknown promType
     * gives no discount. The full list is passed on so setDiscount can match the promotion id.
     */
    private fun calculateRebate(proms: ArrayList<PosProm>) {
        for (prom in proms) {
            // 会员专属活动, 非会员跳过
            if (prom.applyScope == "VIP" && !GlobalDefines.isMember) continue

            if (prom.promType != null) {
                // 判断促销类型
                when (prom.promType) {
                    "2" -> { // 组合计算
                        when(prom.discType) {
                            "3" -> {
                                zuHeDiscount3(prom, proms)
                            }
                            "4" -> {
                                zuHeDiscount4(prom, proms)
                            }
                            else -> {
                                zuHeDiscount(prom, proms)
                            }
                        }
                    }
                    "6" -> { // 批量计算
                        when (prom.discType) {
                            "3" -> {
                                piLiangDiscount3(prom, proms)
                            }
                            "4" -> {
                                piLiangDiscount4(prom, proms)
                            }
                            else -> {
                                piLiangDiscount(prom, proms)
                            }
                        }
                    }
                    "7" -> { // 满减计算
                        manJianDiscount(prom, proms)
                    }
                    "72" -> { // 加价购计算
                        jiaJiaDiscount(prom, proms)
                    }
                }
            }
        }
    }

    // 组合活动: 按A~D品类依次计算返利
    private fun zuHeDiscount(prom: PosProm, proms: ArrayList<PosProm>) {
        // Default combination discount: each used category is priced by calculatePromCateCode in
        // A, B, C, D order. Each call receives the total already granted to earlier categories as
        // hasRebate, so the cap left for later categories shrinks. If A grants 5, B's call gets 5,
        // and C's call gets 5 plus B's result.
        var stotal = calculatePromCateCode(prom, proms, "A", BigDecimal.ZERO)
        var mtotal = BigDecimal.ZERO
        var ltotal = BigDecimal.ZERO
        var xltotal = BigDecimal.ZERO
        if (prom.promCateCodeB != null) {
            mtotal = calculatePromCateCode(prom, proms, "B", stotal)
        }
        if (prom.promCateCodeC != null) {
            ltotal = calculatePromCateCode(prom, proms, "C", stotal + mtotal)
        }
        if (prom.promCateCodeD != null) {
            xltotal = calculatePromCateCode(prom, proms,  "D", stotal + mtotal + ltotal)
        }
        // prom.rebate holds the sum actually granted over all categories.
        prom.rebate = stotal + mtotal + ltotal + xltotal
    }

    // 组合活动(折扣类型4): 超出上限金额的部分按金额比例分摊
    private fun zuHeDiscount4(prom: PosProm, proms: ArrayList<PosProm>) {
        // The discount is the hit value above upperAmt per copy: A–D level amounts of 50, upperAmt
        // 20 and 2 copies give 50 − 40 = 10. It is split over the categories in proportion to
        // their value, and then over each category's rows in proportion to price × levelQty.
        val stotal: BigDecimal = prom.promCateCodeA.sumLevelAmt
        var mtotal: BigDecimal = BigDecimal.ZERO
        var ltotal: BigDecimal = BigDecimal.ZERO
        var xltotal: BigDecimal = BigDecimal.ZERO
        if (prom.promCateCodeB != null) mtotal = prom.promCateCodeB!!.sumLevelAmt
        if (prom.promCateCodeC != null) ltotal = prom.promCateCodeC!!.sumLevelAmt
        if (prom.promCateCodeD != null) xltotal = prom.promCateCodeD!!.sumLevelAmt
        val promTotal = stotal + mtotal + ltotal + xltotal
        val rebateAll = promTotal - (BigDecimal(prom.upperAmt) * prom.minCopies)

        if (rebateAll > BigDecimal.ZERO) {
            prom.rebate = rebateAll
            var sRebate: BigDecimal = rebateAll
            var mRebate: BigDecimal = BigDecimal.ZERO
            var lRebate: BigDecimal = BigDecimal.ZERO
            var xlRebate: BigDecimal = BigDecimal.ZERO

            // The split depends on which totals are zero. With only A, A takes everything. With
            // only A and B, A gets its share at 2 places and B gets the remainder. Otherwise, the
            // last used category takes the remainder so the parts add up to rebateAll. Example: A
            // 30, B 20 and rebateAll 10 give 6.00 and 4.00.
            if (mtotal == BigDecimal.ZERO && ltotal == BigDecimal.ZERO && xltotal == BigDecimal.ZERO) {
                // 全部返利归A品类
            } else {
                if (ltotal == BigDecimal.ZERO && xltotal == BigDecimal.ZERO) {
                    sRebate = (stotal * rebateAll).divide(
                            promTotal,
                            2,
                            BigDecimal.ROUND_HALF_UP
                    )
                    mRebate = rebateAll.subtract(sRebate)
                } else {
                    if (xltotal == BigDecimal.ZERO) {
                        sRebate = (stotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        mRebate = (mtotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        lRebate = rebateAll.subtract(sRebate).subtract(mRebate)
                    } else {
                        sRebate = (stotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        mRebate = (mtotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        lRebate = (ltotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        xlRebate = rebateAll.subtract(sRebate).subtract(mRebate).subtract(lRebate)
                    }
                }
            }

            // The map is keyed by detailId, so each row gets at most one discount from this
            // promotion.
            val sDiscounts: HashMap<String, PosCartDiscount> = hashMapOf()
            var unitStotal = sRebate
            if (unitStotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeA.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeA.items.size) {
                        // 尾款
                        unitStotal
                    } else {
                        // A row's share is sRebate × levelRealPrice × levelQty / stotal at 2
                        // places, and the last row takes what is left so the shares sum to sRebate
                        // exactly. With sRebate 6 and rows worth 18 and 12 out of stotal 30, the
                        // rows get 3.60 and 2.40.
                        sRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                stotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitStotal -= unitPriceDisc
                }
            }
            var unitMtotal = mRebate
            if (unitMtotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeB!!.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeB!!.items.size) {
                        // 尾款
                        unitMtotal
                    } else {
                        mRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                mtotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitMtotal -= unitPriceDisc
                }
            }
            var unitLtotal = lRebate
            if (unitLtotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeC!!.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeC!!.items.size) {
                        // 尾款
                        unitLtotal
                    } else {
                        lRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                ltotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitLtotal -= unitPriceDisc
                }
            }
            var unitXltotal = xlRebate
            if (unitXltotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeD!!.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeD!!.items.size) {
                        // 尾款
                        unitXltotal
                    } else {
                        xlRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                xltotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitXltotal -= unitPriceDisc
                }
            }
            // Each discount is attached to the live rows through setDiscount.
            for ((_, discount) in sDiscounts) {
                setDiscount(proms, discount, prom.id.promId)
            }
        }
    }

    // 组合活动(折扣类型3): 扣除A~D返利金额后的部分按金额比例分摊
    private fun zuHeDiscount3(prom: PosProm, proms: ArrayList<PosProm>) {
        // Splits the discount the same way as the discType "4" case, but the discount is the hit
        // value less the summed per-copy rebates times minCopies. Value 50, rebateA 15, rebateB 10
        // and 1 copy give 25. rebateA and rebateB must parse as numbers, while blank C and D
        // rebates count as zero through amtOrZero.
        val stotal: BigDecimal = prom.promCateCodeA.sumLevelAmt
        var mtotal: BigDecimal = BigDecimal.ZERO
        var ltotal: BigDecimal = BigDecimal.ZERO
        var xltotal: BigDecimal = BigDecimal.ZERO
        if (prom.promCateCodeB != null) mtotal = prom.promCateCodeB!!.sumLevelAmt
        if (prom.promCateCodeC != null) ltotal = prom.promCateCodeC!!.sumLevelAmt
        if (prom.promCateCodeD != null) xltotal = prom.promCateCodeD!!.sumLevelAmt
        val promTotal = stotal + mtotal + ltotal + xltotal
        val rebateAll = promTotal - (BigDecimal(prom.rebateA) + BigDecimal(prom.rebateB) +
                amtOrZero(prom.rebateC) + amtOrZero(prom.rebateD)) * prom.minCopies

        // No discount is made when the set rebates already cover the hit value.
        if (rebateAll > BigDecimal.ZERO) {
            prom.rebate = rebateAll
            var sRebate: BigDecimal = rebateAll
            var mRebate: BigDecimal = BigDecimal.ZERO
            var lRebate: BigDecimal = BigDecimal.ZERO
            var xlRebate: BigDecimal = BigDecimal.ZERO

            if (mtotal == BigDecimal.ZERO && ltotal == BigDecimal.ZERO && xltotal == BigDecimal.ZERO) {
                // 全部返利归A品类
            } else {
                if (ltotal == BigDecimal.ZERO && xltotal == BigDecimal.ZERO) {
                    sRebate = (stotal * rebateAll).divide(
                            promTotal,
                            2,
                            BigDecimal.ROUND_HALF_UP
                    )
                    mRebate = rebateAll.subtract(sRebate)
                } else {
                    if (xltotal == BigDecimal.ZERO) {
                        sRebate = (stotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        mRebate = (mtotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        lRebate = rebateAll.subtract(sRebate).subtract(mRebate)
                    } else {
                        sRebate = (stotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        mRebate = (mtotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        lRebate = (ltotal * rebateAll).divide(
                                promTotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                        xlRebate = rebateAll.subtract(sRebate).subtract(mRebate).subtract(lRebate)
                    }
                }
            }

            val sDiscounts: HashMap<String, PosCartDiscount> = hashMapOf()
            var unitStotal = sRebate
            if (unitStotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeA.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeA.items.size) {
                        // 尾款
                        unitStotal
                    } else {
                        sRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                stotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitStotal -= unitPriceDisc
                }
            }
            var unitMtotal = mRebate
            if (unitMtotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeB!!.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeB!!.items.size) {
                        // 尾款
                        unitMtotal
                    } else {
                        mRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                mtotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitMtotal -= unitPriceDisc
                }
            }
            var unitLtotal = lRebate
            if (unitLtotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeC!!.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeC!!.items.size) {
                        // 尾款
                        unitLtotal
                    } else {
                        lRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                ltotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitLtotal -= unitPriceDisc
                }
            }
            var unitXltotal = xlRebate
            if (unitXltotal > BigDecimal.ZERO) {
                var index = 0
                for (d in prom.promCateCodeD!!.items) {
                    index++
                    val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeD!!.items.size) {
                        // 尾款
                        unitXltotal
                    } else {
                        xlRebate.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                                xltotal,
                                2,
                                BigDecimal.ROUND_HALF_UP
                        )
                    }
                    sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                    unitXltotal -= unitPriceDisc
                }
            }
            for ((_, discount) in sDiscounts) {
                setDiscount(proms, discount, prom.id.promId)
            }
        }
    }

    // 批量活动(折扣类型4): 超出上限金额的部分按金额比例分摊
    private fun piLiangDiscount4(prom: PosProm, proms: ArrayList<PosProm>) {
        // Bulk discount above a cap: the A level amount less upperAmt × minCopies, e.g. 45 − 10 ×
        // 1 = 35. minAddCopies is not counted here. The amount is spread over the A rows by their
        // share of price × levelQty, with the remainder on the last row.
        val promTotal = prom.promCateCodeA.sumLevelAmt - (BigDecimal(prom.upperAmt) * prom.minCopies)
        if (promTotal > BigDecimal.ZERO) {
            val sDiscounts: HashMap<String, PosCartDiscount> = hashMapOf()
            var index = 0
            var unitStotal = promTotal
            for (d in prom.promCateCodeA.items) {
                index++
                val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeA.items.size) {
                    // 尾款
                    unitStotal
                } else {
                    // Rounding each share to 2 places can leave cents over or under, so the last
                    // row gets unitStotal to keep the total at promTotal. Example: 35 over rows
                    // worth 30 and 15 out of 45 gives 23.33 and 11.67.
                    promTotal.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                            prom.promCateCodeA.sumLevelAmt,
                            2,
                            BigDecimal.ROUND_HALF_UP
                    )
                }
                sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                unitStotal -= unitPriceDisc
            }
            for ((_, discount) in sDiscounts) {
                setDiscount(proms, discount, prom.id.promId)
            }
        }
    }

    // 批量活动(折扣类型3): 扣除返利金额后的部分按金额比例分摊
    private fun piLiangDiscount3(prom: PosProm, proms: ArrayList<PosProm>) {
        // The discount is the A value minus rebateA for each copy, and minus addRebate for each
        // added copy when an added quantity is set. A result of zero or less gives no discount.
        val promTotal = prom.promCateCodeA.sumLevelAmt -
                (BigDecimal(prom.rebateA) * (prom.minCopies + prom.minAddCopies)) -
                (if (prom.addQty.isNullOrBlank()) BigDecimal.ZERO else
                    (BigDecimal(prom.addRebate) * prom.minAddCopies))
        // Example: A value 50, rebateA 15, addRebate 5, minCopies 0 and minAddCopies 2 give 50 −
        // 30 − 10 = 10. This is spread the same way as the discType "4" case.
        if (promTotal > BigDecimal.ZERO) {
            val sDiscounts: HashMap<String, PosCartDiscount> = hashMapOf()
            var index = 0
            var unitStotal = promTotal
            for (d in prom.promCateCodeA.items) {
                index++
                val unitPriceDisc: BigDecimal = if (index == prom.promCateCodeA.items.size) {
                    // 尾款
                    unitStotal
                } else {
                    promTotal.multiply((d.levelRealPrice ?: BigDecimal.ZERO).multiply(d.levelQty)).divide(
                            prom.promCateCodeA.sumLevelAmt,
                            2,
                            BigDecimal.ROUND_HALF_UP
                    )
                }
                sDiscounts[d.detailId!!] = buildDiscount(d, prom, unitPriceDisc)
                unitStotal -= unitPriceDisc
            }
            for ((_, discount) in sDiscounts) {
                setDiscount(proms, discount, prom.id.promId)
            }
        }
    }

    // 批量活动: 按A品类计算
    private fun piLiangDiscount(prom: PosProm, proms: ArrayList<PosProm>) {
        // Default bulk discount on the A set only; calculatePromCateCode attaches the per-row
        // discounts itself.
        calculatePromCateCode(prom, proms, "A", BigDecimal.ZERO)
    }

    private fun manJianDiscount(prom: PosProm, proms: ArrayList<PosProm>) {
        // Threshold discount: a raw total from discType, then a cap or floor from upperType, then
        // a split over the A rows by original amount. discType "1" multiplies the A value by
        // rebateA, "3" takes the A value less rebateA, "4" starts at zero, and "2" and any other
        // type give minCopies × rebateA.
        var total = BigDecimal.ZERO
        when (prom.discType) {
            "1" -> {
                total = prom.promCateCodeA.sumLevelAmt * BigDecimal(prom.rebateA)
            }
            "2" -> {
                total = prom.minCopies * BigDecimal(prom.rebateA)
            }
            "3" -> {
                total = prom.promCateCodeA.sumLevelAmt - BigDecimal(prom.rebateA)
            }
            "4" -> {
                // 保持为0, 由后续上限计算决定
            }
            else -> {
                total = prom.minCopies * BigDecimal(prom.rebateA)
            }
        }

        var price = BigDecimal.ZERO
        // upper_amt sets a floor: the total is raised to cateCodeSumLevelAmt less upperAmt when
        // that is larger, and the floor is never below zero. For example, 120 − 100 = 20 lifts a
        // total of 15 to 20. An unparsable upperAmt falls back to 999999.
        if (prom.upperType == "upper_amt") {
            val minusPrice = try {
                BigDecimal(prom.upperAmt)
            } catch (e: Exception) {
                BigDecimal(999999)
            }.setScale(2, BigDecimal.ROUND_HALF_UP)
            price = prom.cateCodeSumLevelAmt - minusPrice
            if (price < BigDecimal.ZERO) {
                price = BigDecimal.ZERO
            }
            price = price.setScale(2, BigDecimal.ROUND_HALF_UP)

            if (total < price) {
                total = price
            }
        } else {
            // Otherwise the total is capped. upperRebate, or 999999 when blank or unparsable, is
            // replaced by cateCodeSumLevelAmt when the A value is below it, and then by the A
            // value itself if that is smaller. Example: upperRebate 30, A value 100 and a raw
            // total of 40 give 30.
            var maxRebate = try {
                if (prom.upperRebate.isNullOrBlank()) {
                    BigDecimal(999999)
                } else {
                    BigDecimal(prom.upperRebate)
                }
            } catch (e: Exception) {
                BigDecimal(999999)
            }
            if (prom.promCateCodeA.sumLevelAmt < maxRebate) {
                maxRebate = prom.cateCodeSumLevelAmt
            }
            price = maxRebate.setScale(2, BigDecimal.ROUND_HALF_UP)
            if (prom.promCateCodeA.sumLevelAmt < price) {
                price = prom.promCateCodeA.sumLevelAmt
            }
            price = price.setScale(2, BigDecimal.ROUND_HALF_UP)
            if (total > price) {
                total = price
            }
        }

        // Splits the total over the A rows by origAmt / sumOrigAmt at 8 places, rounding each
        // share to 2 places, and the last row gets the rest. A total of 10 over origAmt 60 and 40
        // gives 6.00 and 4.00.
        var unitStotal = total
        var index = 0
        for (d in prom.promCateCodeA.items) {
            index++
            val discount = PosCartDiscount()
            val nowDate = Date().time
            discount.discountId = UUID.randomUUID().toString()
            discount.storId = GlobalDefines.comStoreId
            discount.beId = GlobalDefines.beId
            discount.cartId = d.cartId
            discount.detailId = d.detailId
            discount.itemId = d.itemId
            // Discounts made here carry preferType "4" and discType "7", whatever the promotion's
            // own discType is.
            discount.preferType = "4"
            discount.discType = "7"
            val currentRebate: BigDecimal
            if (index < prom.promCateCodeA.items.size) {
                val unitPriceDisc = total.multiply(BigDecimal(d.origAmt)
                        .divide(prom.promCateCodeA.sumOrigAmt, 8, BigDecimal.ROUND_HALF_UP))
                // preferRebate and the running rest use the 2-place share, while afterRebateAmt
                // below subtracts the unrounded share from realAmt and then rounds the result.
                val scaledUnitPriceDisc = unitPriceDisc.setScale(2, BigDecimal.ROUND_HALF_UP)
                discount.preferRebate = scaledUnitPriceDisc.toString()
                unitStotal -= scaledUnitPriceDisc
                currentRebate = unitPriceDisc
            } else {
                // 尾款
                discount.preferRebate = unitStotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                currentRebate = unitStotal
            }

            discount.preferNum = d.qtyWeight.setScale(3, BigDecimal.ROUND_HALF_UP).toString()
            discount.createDate = nowDate.toString()
            discount.createUser = GlobalDefines.userCode
            discount.updateDate = nowDate.toString()
            discount.updateUser = GlobalDefines.userCode
            discount.discName = prom.promTitle
            discount.itemName = d.itemName
            // seq is the number of discounts the row copy already holds when this one is made.
            discount.seq = d.discounts.size.toString() // 顺序应该为已有顺序
            discount.beforeRebateAmt = d.realAmt
            discount.afterRebateAmt = (BigDecimal(d.realAmt) - currentRebate)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            // Each row's discount is attached at once, not through a map keyed by detailId as in
            // the other discount methods, so two copies of one row each get one.
            setDiscount(proms, discount, prom.id.promId)
        }
    }

    /**
     * Add-on discount on the B, C and D sets only, in that order, with each call given the total
     * granted before it as hasRebate. The A rows only qualify the purchase and get no discount
     * here. prom.rebate holds the sum.
     */
    private fun jiaJiaDiscount(prom: PosProm, proms: ArrayList<PosProm>): BigDecimal {
        var bTotal: BigDecimal = BigDecimal.ZERO
        var cTotal: BigDecimal = BigDecimal.ZERO
        var dTotal: BigDecimal = BigDecimal.ZERO
        if (prom.promCateCodeB != null) {
            bTotal = calculatePromCateCode(prom, proms, "B", BigDecimal.ZERO)
        }
        if (prom.promCateCodeC != null) {
            cTotal = calculatePromCateCode(prom, proms, "C", bTotal)
        }
        if (prom.promCateCodeD != null) {
            dTotal = calculatePromCateCode(prom, proms, "D", bTotal + cTotal)
        }

        prom.rebate = bTotal + cTotal + dTotal
        // The value returned is minCopies × the A set's qty.
        val applyNum = prom.minCopies * prom.promCateCodeA.qty
        return applyNum
    }

    /**
     * Builds one unsaved discount record for a row, with a new random discountId and the current
     * time as create and update date. The rebate is rounded to 2 places and preferNum is levelQty
     * at 3 places, so levelQty must be set. seq and afterRebateAmt are left unset here.
     */
    private fun buildDiscount(posCartD: PosCartD, prom: PosProm, rebate: BigDecimal): PosCartDiscount {
        val nowDate = Date().time
        val discount = PosCartDiscount()
        discount.discountId = UUID.randomUUID().toString()
        discount.storId = GlobalDefines.comStoreId
        discount.beId = GlobalDefines.beId
        discount.cartId = posCartD.cartId
        discount.detailId = posCartD.detailId
        discount.itemId = posCartD.itemId
        discount.preferType = "4"
        discount.discType = prom.promType
        // Rounds half up to 2 places, the same scale the discount steps use for their shares.
        discount.preferRebate = rebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        discount.preferNum = posCartD.levelQty!!.setScale(3, BigDecimal.ROUND_HALF_UP).toString()
        discount.createDate = nowDate.toString()
        discount.createUser = GlobalDefines.userCode
        discount.updateDate = nowDate.toString()
        discount.updateUser = GlobalDefines.userCode
        discount.discName = prom.promTitle
        discount.itemName = posCartD.itemName
        discount.beforeRebateAmt = posCartD.realAmt
        return discount
    }

    // 计算指定品类的优惠, 返回该品类的优惠总额
    private fun calculatePromCateCode(prom: PosProm,
                                      proms: ArrayList<PosProm>,
                                      type: String,
                                      hasRebate: BigDecimal): BigDecimal {
        // Prices one category ("A" to "D") of a promotion. It reads that category's rebate, rule
        // quantity, value and hit rows, works out a floor or cap, walks the rows taking units
        // against the copy quotas, and attaches one discount per row. It returns the total
        // granted, which callers pass on as hasRebate for the next category. Any exception, such
        // as a blank rebate string, is caught at the end and gives zero.
        try {
            var specifyRebateAmt: BigDecimal
            var qty: BigDecimal
            var totalAmt = BigDecimal.ZERO
            var minusPrice = BigDecimal.ZERO
            var items: ArrayList<PosCartD> = arrayListOf()
            // An unknown type returns zero before anything is read.
            when (type) {
                "A" -> {
                    specifyRebateAmt = BigDecimal(prom.rebateA)
                    qty = BigDecimal(prom.qtyA)
                    totalAmt = prom.promCateCodeA.sumLevelAmt
                    items = prom.promCateCodeA.items
                }
                "B" -> {
                    specifyRebateAmt = BigDecimal(prom.rebateB)
                    qty = BigDecimal(prom.qtyB)
                    totalAmt = prom.promCateCodeB!!.sumLevelAmt
                    items = prom.promCateCodeB!!.items
                }
                "C" -> {
                    specifyRebateAmt = BigDecimal(prom.rebateC)
                    qty = BigDecimal(prom.qtyC)
                    totalAmt = prom.promCateCodeC!!.sumLevelAmt
                    items = prom.promCateCodeC!!.items
                }
                "D" -> {
                    specifyRebateAmt = BigDecimal(prom.rebateD)
                    qty = BigDecimal(prom.qtyD)
                    totalAmt = prom.promCateCodeD!!.sumLevelAmt
                    items = prom.promCateCodeD!!.items
                }
                else -> {
                    return BigDecimal.ZERO
                }
            }

            // 返利上限(upper_rebate)与最低返利(upper_amt)
            var maxRebate: BigDecimal? = null
            var minRebate: BigDecimal? = null
            var price = BigDecimal.ZERO
            // For upper_amt, minRebate is cateCodeSumLevelAmt − upperAmt − hasRebate, and not
            // below zero, so 120, 100 and 5 give 15. The rows are later topped up to reach it.
            if (prom.upperType == "upper_amt") {
                minusPrice = try {
                    BigDecimal(prom.upperAmt)
                } catch (e: Exception) {
                    BigDecimal(999999)
                }.setScale(2, BigDecimal.ROUND_HALF_UP)
                price = (prom.cateCodeSumLevelAmt - minusPrice - hasRebate)
                if (price < BigDecimal.ZERO) {
                    price = BigDecimal.ZERO
                }
                minRebate = price.setScale(2, BigDecimal.ROUND_HALF_UP)
            } else {
                // Otherwise maxRebate applies: upperRebate, or 999999 when blank or unparsable, is
                // limited to cateCodeSumLevelAmt, reduced by hasRebate, and then limited to this
                // category's value. Example: upperRebate 50, cateCodeSumLevelAmt 80, hasRebate 10
                // and a category value of 30 give 30.
                price = try {
                    if (prom.upperRebate.isNullOrBlank()) {
                        BigDecimal(999999)
                    } else {
                        BigDecimal(prom.upperRebate)
                    }
                } catch (e: Exception) {
                    BigDecimal(999999)
                }
                if (prom.cateCodeSumLevelAmt < price) {
                    price = prom.cateCodeSumLevelAmt
                }
                price = price.setScale(2, BigDecimal.ROUND_HALF_UP) - hasRebate
                if (totalAmt < price) {
                    price = totalAmt
                }
                maxRebate = price.setScale(2, BigDecimal.ROUND_HALF_UP)
            }

            val posCartDiscounts: HashMap<String, PosCartDiscount> = hashMapOf()
            // Unit quotas: plain units are minCopies × qty plus, when addQty is set, minAddCopies
            // × qty; add-on units are minAddCopies × addQty. qty 3, addQty 1, minCopies 1 and
            // minAddCopies 2 give 9 plain units and 2 add-on units.
            var surplusQty: BigDecimal = prom.minCopies * qty
            var addSurplusQty = BigDecimal.ZERO
            var addQty: BigDecimal? = null
            if (!prom.addQty.isNullOrBlank()) {
                addQty = BigDecimal(prom.addQty)
                addSurplusQty = prom.minAddCopies * addQty
                surplusQty += (prom.minAddCopies * qty)
            }

            var currentRebate = BigDecimal.ZERO
            for (d in items) {
                // Rows built without a levelQty use their whole qtyWeight.
                if (d.levelQty == null) d.levelQty = d.qtyWeight
                var gotSurplusQty = BigDecimal.ZERO
                var gotAddSurplusQty = BigDecimal.ZERO
                // A row's levelQty is split: all plain units if it fits the plain quota, otherwise
                // the plain remainder plus as many add-on units as are left. With 9 plain and 2
                // add-on units left, a row of 10 takes 9 and 1, and a row of 12 takes 9 and 2.
                if (d.levelQty!! <= surplusQty) {
                    gotSurplusQty = d.levelQty!!
                } else {
                    // 判断是否加价购 addQty
                    if (surplusQty < d.levelQty!! && d.levelQty!! <= surplusQty + addSurplusQty) {
                        gotSurplusQty = surplusQty
                        gotAddSurplusQty = d.levelQty!! - surplusQty
                    } else if (surplusQty + addSurplusQty < d.levelQty!!) {
                        gotSurplusQty = surplusQty
                        gotAddSurplusQty = addSurplusQty
                    }
                }
                surplusQty -= gotSurplusQty
                addSurplusQty -= gotAddSurplusQty
                if (d.levelRealPrice == null) {
                    // ROUND_HALF_UP is the same rounding as levelRealPrice gets
                    // elsewhere.
                    d.levelRealPrice = BigDecimal(d.realAmt).divide(d.levelQty, 4, BigDecimal.ROUND_HALF_UP)
                }
                var rebatePrice: BigDecimal = BigDecimal.ZERO
                // Per-unit discount: discType "1" uses levelRealPrice × the rebate as a rate, "2"
                // and unknown types use the rebate as a fixed amount, and "3" and "4" give zero.
                // The result is then held between zero and levelRealPrice, so a price of 8 with a
                // rate of 0.2 gives 1.6.
                when (prom.discType) {
                    "1" -> {
                        rebatePrice = d.levelRealPrice!! * specifyRebateAmt
                    }
                    "2" -> {
                        rebatePrice = specifyRebateAmt
                    }
                    "3", "4" -> {
                        // 单价优惠为0
                    }
                    else -> {
                        rebatePrice = specifyRebateAmt
                    }
                }
                if (rebatePrice > d.levelRealPrice!!) {
                    rebatePrice = d.levelRealPrice!!
                }
                if (rebatePrice < BigDecimal.ZERO) {
                    rebatePrice = BigDecimal.ZERO
                }
                // The plain part is the per-unit discount × plain units, at 2 places.
                var discAmt = rebatePrice.multiply(gotSurplusQty).setScale(2, BigDecimal.ROUND_HALF_UP)

                // Add-on part: the add-on unit price is addRebate / addQty at 2 places, and each
                // add-on unit is discounted by levelRealPrice less that price when the result is
                // positive. addRebate 5, addQty 1 and a price of 8 add 3 per unit.
                if (gotAddSurplusQty > BigDecimal.ZERO && prom.addRebate.isNullOrBlank().not()) {
                    val aquireUnitSumPrice = BigDecimal(prom.addRebate).divide(addQty, 2, BigDecimal.ROUND_HALF_UP)
                    val aquireRebatePrice = d.levelRealPrice!! - aquireUnitSumPrice
                    if (aquireRebatePrice > BigDecimal.ZERO) {
                        discAmt += (aquireRebatePrice * gotAddSurplusQty)
                    }
                }

                // In the upper_amt branch, each positive row amount is recorded as it is and
                // summed; nothing caps it here.
                if (prom.upperType == "upper_amt") {
                    val unitRebateAmt = discAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
                    currentRebate += unitRebateAmt
                    if (unitRebateAmt > BigDecimal.ZERO) {
                        posCartDiscounts[d.detailId!!] = buildDiscount(d, prom, unitRebateAmt)
                    }
                    // Once both quotas are used up the loop ends. If the sum is then below
                    // minRebate, the shortfall is spread over the recorded discounts by their
                    // share of the sum, and the entry visited last, in HashMap order, takes the
                    // remainder. A shortfall of 3 over entries of 4 and 2, with the 4 visited
                    // first, gives +2.00 and +1.00. currentRebate, and so the returned total, does
                    // not include this top-up. If the rows run out before the quotas are used up,
                    // no top-up happens.
                    if (surplusQty <= BigDecimal.ZERO && addSurplusQty <= BigDecimal.ZERO) {
                        // 尾款重新计算优惠
                        if (currentRebate < minRebate) {
                            val extendRebateAmt = minRebate!! - currentRebate
                            var restRebateAmt = extendRebateAmt
                            val discountIterator = posCartDiscounts.entries.iterator()
                            while (discountIterator.hasNext()) {
                                val discount = discountIterator.next().value
                                val preferRebate = BigDecimal(discount.preferRebate)
                                if (!discountIterator.hasNext()) {
                                    // 尾款汇总
                                    discount.preferRebate = (preferRebate + restRebateAmt).toString()
                                    continue
                                }
                                val curPreferRebate = preferRebate.divide(currentRebate, 8, BigDecimal.ROUND_HALF_UP)
                                        .multiply(extendRebateAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                                restRebateAmt -= curPreferRebate
                                discount.preferRebate = (preferRebate +
                                        curPreferRebate.setScale(2, BigDecimal.ROUND_HALF_UP)).toString()
                            }
                        }
                        break
                    }
                } else {
                    // In the cap branch, a row amount is cut so the running sum does not pass
                    // maxRebate: with a cap of 30, 25 already given and 8 due, the row gets 5.
                    // Rows after the cap is reached get zero and no record.
                    if (currentRebate + discAmt > maxRebate) {
                        discAmt = maxRebate!! - currentRebate
                    }
                    discAmt = discAmt.setScale(2, BigDecimal.ROUND_HALF_UP)
                    currentRebate += discAmt
                    if (discAmt > BigDecimal.ZERO) {
                        posCartDiscounts[d.detailId!!] = buildDiscount(d, prom, discAmt)
                    }
                    if (surplusQty <= BigDecimal.ZERO && addSurplusQty <= BigDecimal.ZERO) {
                        break
                    }
                }
            }
            // Discounts are attached only after the whole walk, so preferRebate already includes
            // any top-up made above.
            for ((_, discount) in posCartDiscounts) {
                setDiscount(proms, discount, prom.id.promId)
            }
            return currentRebate
        } catch (e: Exception) {
            // An error ends only this category: discounts not yet attached are dropped, zero is
            // returned, and the run goes on.
            e.printStackTrace()
            return BigDecimal.ZERO
        }
    }

    // 组装商品的优惠集合
    private fun setDiscount(proms: ArrayList<PosProm>, discount: PosCartDiscount, promId: String) {

        // Attaches one discount to the live rows with the same detailId. The rows in all three
        // lists are the cart's own row objects, so the discount lands on p.posCartDS rows. In this
        // first pass, a matching row gets the discount once for each entry of proms whose id
        // equals promId.
        for (prom in proms) {
            for (d in allItems) {
                if (d.detailId == discount.detailId && promId == prom.id.promId) {
                    d.discounts.add(discount)
                }
            }
            for (d in bcdItems) {
                if (d.detailId == discount.detailId && promId == prom.id.promId) {
                    d.discounts.add(discount)
                }
            }
            for (d in allBlackItems) {
                if (d.detailId == discount.detailId && promId == prom.id.promId) {
                    d.discounts.add(discount)
                }
            }
        }

        // Second pass: copies in any promotion's A–D sets whose detailId matches a row still in
        // allItems now share that row's list, which is why setRebate compares discounts by
        // identity. Copies of rows in bcdItems or allBlackItems are not relinked here.
        for (prom in proms) {
            for (d in allItems) {
                for (dd in prom.promCateCodeA.items) {
                    if (d.detailId == dd.detailId) {
                        dd.discounts = d.discounts
                    }
                }
                if (prom.promCateCodeB != null) {
                    for (dd in prom.promCateCodeB!!.items) {
                        if (d.detailId == dd.detailId) {
                            dd.discounts = d.discounts
                        }
                    }
                }
                if (prom.promCateCodeC != null) {
                    for (dd in prom.promCateCodeC!!.items) {
                        if (d.detailId == dd.detailId) {
                            dd.discounts = d.discounts
                        }
                    }
                }
                if (prom.promCateCodeD != null) {
                    for (dd in prom.promCateCodeD!!.items) {
                        if (d.detailId == dd.detailId) {
                            dd.discounts = d.discounts
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads candidate promotions in a fixed order. First come the wildcard (cate_code_a '*')
     * promotions of types '2', '6', '7' and '72', each ordered by prom_level highest first, with
     * only the single highest kept for type '6'. Then come this store's non-wildcard promotions
     * whose A, B, C or D code appears among the cart's rows with status 'add'. buildPromCateCode
     * then gives each promotion empty hit sets.
     */
    private fun getProm(cartId: String) : ArrayList<PosProm> {
        val proms: ArrayList<PosProm> = arrayListOf()

        proms.addAll(getPromBySql(
            """
                | select
        prom_id,         be_id,          stor_id,
        prom_title,      prom_no,
        cate_code_a,     CAST(qty_a as decimal) qtyA,          rebate_a,
        cate_code_b,     qty_b,          rebate_b,
        cate_code_c,     qty_c,          rebate_c,
        cate_code_d,     qty_d,          rebate_d,
        db_version,      last_time,      last_user,
        prom_type,       disc_type,      disc_gran,
        apply_scope,     upper_rebate,   prom_level,
        add_qty,         add_rebate,     upper_amt,
        upper_type
 from pos_prom pp
                    | where pp.cate_code_a = '*' and pp.prom_type = '2' order by CAST(prom_level as decimal) desc """.trimMargin()))
        // limit 1 keeps only the highest-level wildcard type '6' promotion.
        proms.addAll(getPromBySql(
            """
                    | select
                    |        prom_id,         be_id,          stor_id,
                    |        prom_title,      prom_no,
                    |        cate_code_a,     CAST(qty_a as decimal) qtyA,          rebate_a,
                    |        cate_code_b,     qty_b,          rebate_b,
                    |        cate_code_c,     qty_c,          rebate_c,
                    |        cate_code_d,     qty_d,          rebate_d,
                    |        db_version,      last_time,      last_user,
                    |        prom_type,       disc_type,      disc_gran,
                    |        apply_scope,     upper_rebate,   prom_level,
                    |        add_qty,         add_rebate,     upper_amt,
                    |        upper_type
                    | from pos_prom pp
                    | where pp.cate_code_a = '*' and pp.prom_type = '6' order by CAST(prom_level as decimal) desc limit 1""".trimMargin()))
        proms.addAll(getPromBySql(
            """
                    | select
                    |        prom_id,         be_id,          stor_id,
                    |        prom_title,      prom_no,
                    |        cate_code_a,     CAST(qty_a as decimal) qtyA,          rebate_a,
                    |        cate_code_b,     qty_b,          rebate_b,
                    |        cate_code_c,     qty_c,          rebate_c,
                    |        cate_code_d,     qty_d,          rebate_d,
                    |        db_version,      last_time,      last_user,
                    |        prom_type,       disc_type,      disc_gran,
                    |        apply_scope,     upper_rebate,   prom_level,
                    |        add_qty,         add_rebate,     upper_amt,
                    |        upper_type
                    | from pos_prom pp
                    | where pp.cate_code_a = '*' and pp.prom_type = '7' order by CAST(prom_level as decimal) desc""".trimMargin()))
        proms.addAll(getPromBySql(
            """
                    | select
                    |        prom_id,         be_id,          stor_id,
                    |        prom_title,      prom_no,
                    |        cate_code_a,     CAST(qty_a as decimal) qtyA,          rebate_a,
                    |        cate_code_b,     qty_b,          rebate_b,
                    |        cate_code_c,     qty_c,          rebate_c,
                    |        cate_code_d,     qty_d,          rebate_d,
                    |        db_version,      last_time,      last_user,
                    |        prom_type,       disc_type,      disc_gran,
                    |        apply_scope,     upper_rebate,   prom_level,
                    |        add_qty,         add_rebate,     upper_amt,
                    |        upper_type
                    | from pos_prom pp
                    | where pp.cate_code_a = '*' and pp.prom_type = '72' order by CAST(prom_level as decimal) desc""".trimMargin()))
        // Cart rows count here only with status 'add' and a non-empty cateCodeList, which is a
        // stricter test than the in-memory filter, since that filter drops only 'deleted' rows.
        proms.addAll(getPromBySql(
            """
                    |  select
        prom_id,         be_id,          stor_id,
        prom_title,      prom_no,
        cate_code_a,     CAST(qty_a as decimal) qtyA,          rebate_a,
        cate_code_b,     qty_b,          rebate_b,
        cate_code_c,     qty_c,          rebate_c,
        cate_code_d,     qty_d,          rebate_d,
        db_version,      last_time,      last_user,
        prom_type,       disc_type,      disc_gran,
        apply_scope,     upper_rebate,   prom_level,
        add_qty,         add_rebate,     upper_amt,
        upper_type
 from pos_prom pp
                    | where storeId = '${GlobalDefines.comStoreId}' and (pp.cate_code_a in
                    |      (select DISTINCT pcd.cateCode
                    |      from pos_cart_d pcd left join pos_item_cate_code picc on pcd.itemCode = picc.itemCode
                    |      where cartId = '$cartId'
                    |      and status = 'add'
                    |      and pcd.cateCodeList <> '')
                    |   or pp.cate_code_b in
                    |      (select DISTINCT pcd.cateCode
                    |      from pos_cart_d pcd left join pos_item_cate_code picc on pcd.itemCode = picc.itemCode
                    |      where cartId = '$cartId'
                    |      and status = 'add'
                    |      and pcd.cateCodeList <> '')
                    |   or pp.cate_code_c in
                    |      (select DISTINCT pcd.cateCode
                    |      from pos_cart_d pcd left join pos_item_cate_code picc on pcd.itemCode = picc.itemCode
                    |      where cartId = '$cartId'
                    |      and status = 'add'
                    |      and pcd.cateCodeList <> '')
                    |   or pp.cate_code_d in
                    |      (select DISTINCT pcd.cateCode
                    |      from pos_cart_d pcd left join pos_item_cate_code picc on pcd.itemCode = picc.itemCode
                    |      where cartId = '$cartId'
                    |      and status = 'add'
                    |      and pcd.cateCodeList <> ''))
                    |   and pp.cate_code_a <> '*' order by CAST(prom_level as decimal) desc
                """.trimMargin()))
        // 根据A~D构造出Promcatecodes
        buildPromCateCode(proms)
        return proms
    }

    /**
     * Creates fresh hit sets for every promotion: A always, and B, C and D only when their code is
     * not blank, which every later promCateCodeB/C/D null check relies on. A null rule quantity
     * becomes 1 and a blank rebate becomes zero. The item lists start empty on each load, so hits
     * do not carry over between calculations.
     */
    private fun buildPromCateCode(posProms: ArrayList<PosProm>) {
        for (prom in posProms) {
            val promCateCodeA = PromCateCode()
            promCateCodeA.cateCode = prom.cateCodeA
            // A qtyA of "2" gives qty 2 and a null gives 1, while a blank string makes BigDecimal
            // throw.
            promCateCodeA.qty = BigDecimal(prom.qtyA ?: "1")
            if (prom.rebateA.isNullOrBlank()) {
                promCateCodeA.rebate = BigDecimal.ZERO
            } else {
                promCateCodeA.rebate = BigDecimal(prom.rebateA)
            }
            promCateCodeA.items = arrayListOf()
            prom.promCateCodeA = promCateCodeA
            if (!prom.cateCodeB.isNullOrBlank()) {
                val promCateCodeB = PromCateCode()
                promCateCodeB.cateCode = prom.cateCodeB
                promCateCodeB.qty = BigDecimal(prom.qtyB ?: "1")
                if (prom.rebateB.isNullOrBlank()) {
                    promCateCodeB.rebate = BigDecimal.ZERO
                } else {
                    promCateCodeB.rebate = BigDecimal(prom.rebateB)
                }
                promCateCodeB.items = arrayListOf()
                prom.promCateCodeB = promCateCodeB
            }
            if (!prom.cateCodeC.isNullOrBlank()) {
                val promCateCodeC = PromCateCode()
                promCateCodeC.cateCode = prom.cateCodeC
                promCateCodeC.qty = BigDecimal(prom.qtyC ?: "1")
                if (prom.rebateC.isNullOrBlank()) {
                    promCateCodeC.rebate = BigDecimal.ZERO
                } else {
                    promCateCodeC.rebate = BigDecimal(prom.rebateC)
                }
                promCateCodeC.items = arrayListOf()
                prom.promCateCodeC = promCateCodeC
            }
            if (!prom.cateCodeD.isNullOrBlank()) {
                val promCateCodeD = PromCateCode()
                promCateCodeD.cateCode = prom.cateCodeD
                promCateCodeD.qty = BigDecimal(prom.qtyD ?: "1")
                promCateCodeD.rebate = if (prom.rebateD.isNullOrBlank()) {
                    BigDecimal.ZERO
                } else {
                    BigDecimal(prom.rebateD)
                }
                promCateCodeD.items = arrayListOf()
                prom.promCateCodeD = promCateCodeD
            }
        }
    }

    /**
     * Runs one query through PromBySqlLambda, which fills proms; with a null db the list comes
     * back empty.
     */
    private fun getPromBySql(sql: String) : ArrayList<PosProm> {
        var proms: ArrayList<PosProm> = arrayListOf()

        GlobalServiceDefines.db?.use(PromBySqlLambda(sql, proms))
        return proms
    }

    /**
     * Parses an optional amount, treating null or blank text as zero; any other unparsable text
     * still throws.
     */
    private fun amtOrZero(value: String?): BigDecimal =
            if (value.isNullOrBlank()) BigDecimal.ZERO else BigDecimal(value!!)
}

/*
 * Checks a batch of cards against a remote payment API and keeps the results in the local cart
 * table. The public redCard builds a card list on a worker thread, from a single activation code
 * or from qualifying pos_cart_d rows read by getCartDRedCardList. It then hands that list to the
 * private redCard overload, which signs the request, sends it, and reports through the caller's
 * callbacks. saveActRedCard takes a result list of that shape and writes each card's message back
 * onto the matching cart rows. Every database step goes through GlobalServiceDefines.db and is
 * skipped when that is null.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.pay.TfbApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.ReqPosThirdCardBo
import com.evlerex.mobile.common.service.model.ReqPosThirdCardDetailBo
import com.evlerex.mobile.common.service.model.ResPosThirdCardBo
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.subservice.PayService
import com.evlerex.mobile.common.util.NetworkScheduler

import org.jetbrains.anko.db.select

import java.util.Locale

import kotlin.concurrent.thread

class RedCardService(mContext: Context) : PayService(mContext) {


    /**
     * Runs the whole check on a new thread, so the caller returns at once. reqType "01" needs a
     * non-null activationCode of at least 10 characters. "02" ignores activationCode and reads the
     * cart instead. Any other reqType does nothing and calls no callback. nullCallBack is called
     * on the worker thread, and only when "02" finds no qualifying rows.
     */
    fun redCard(cartId: String, activationCode: String?, reqType: String, successCallback: (ArrayList<ResPosThirdCardBo>?) -> Unit, failCallback: (String, ArrayList<ResPosThirdCardBo>) -> Unit, nullCallBack: () -> Unit) {
        thread {
            when (reqType) {
                "01" -> {
                    val cards = ArrayList<ReqPosThirdCardDetailBo>()
                    val reqPosThirdCardDetailBo = ReqPosThirdCardDetailBo()
                    reqPosThirdCardDetailBo.activationCode = activationCode!!
                    // the card number is the last 10 characters of the activation code
                    reqPosThirdCardDetailBo.cardNo = activationCode.substring(activationCode.length - 10)
                    cards.add(reqPosThirdCardDetailBo)

                    redCard(cards, reqType, successCallback, failCallback)
                }
                "02" -> {
                    val cards = ArrayList<ReqPosThirdCardDetailBo>()

                    getCartDRedCardList(cartId).forEach {
                        val reqPosThirdCardDetailBo = ReqPosThirdCardDetailBo()
                        reqPosThirdCardDetailBo.activationCode = it.activationCode
                        // Each row's price0 is sent as the card amount. The "01" path never sets
                        // amt.
                        reqPosThirdCardDetailBo.amt = it.price0
                        // Uses the same last-10-characters rule as the single-code path. Because
                        // of it, saveActRedCard can later find these rows by matching a suffix of
                        // activationCode.
                        reqPosThirdCardDetailBo.cardNo = it.activationCode!!.substring(it.activationCode!!.length - 10)
                        cards.add(reqPosThirdCardDetailBo)
                    }

                    // An empty cart list skips the network call entirely.
                    if (cards.size > 0) {
                        redCard(cards, reqType, successCallback, failCallback)
                    } else {
                        nullCallBack()
                    }
                }
            }
        }
    }

    /**
     * Builds the request from fixed values plus merchant and store codes from GlobalDefines, adds
     * a signature over those fields, and sends it. Every outcome reaches exactly one of the two
     * callbacks.
     */
    private fun redCard(cards: ArrayList<ReqPosThirdCardDetailBo>, reqType: String, successCallback: (ArrayList<ResPosThirdCardBo>?) -> Unit, failCallback: (String, ArrayList<ResPosThirdCardBo>) -> Unit) {
        val reqPosThirdCardBo = ReqPosThirdCardBo().apply {
            apiVersion = "1.0"
            thirdCardType = "01"
            this@apply.reqType = reqType
            merchantNo = GlobalDefines.merchantNo
            storeCode = GlobalDefines.comStoreCode
            this@apply.cards = cards
        }

        // Joins the header fields and then each card's cardNo, activationCode and amt, each
        // followed by "|". For example, version "1.0", merchant M, store S, type "01", reqType
        // "02" and one card C/A/5 give "1.0|M|S|01|02|C|A|5|". Field order and the trailing
        // separator are part of what gets signed.
        val signMsgStr = StringBuilder().apply {
            append(reqPosThirdCardBo.apiVersion)
            append("|")
            append(reqPosThirdCardBo.merchantNo)
            append("|")
            append(reqPosThirdCardBo.storeCode)
            append("|")
            append(reqPosThirdCardBo.thirdCardType)
            append("|")
            append(reqPosThirdCardBo.reqType)
            append("|")
            reqPosThirdCardBo.cards.forEach {
                append(it.cardNo)
                append("|")
                append(it.activationCode)
                append("|")
                append(it.amt)
                append("|")
            }
        }.toString()

        // Upper-casing with Locale.ROOT keeps the signature independent of the device language.
        reqPosThirdCardBo.signMsg = signMsgStr.encodeMD5().toUpperCase(Locale.ROOT)

        // The call is asynchronous. The thread the callbacks run on is set by
        // NetworkScheduler.compose().
        TfbApiClient.getInstance().tfbApiService.redCard(reqPosThirdCardBo)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<V3Response<ArrayList<ResPosThirdCardBo>>>(mContext) {
                    override fun success(data: V3Response<ArrayList<ResPosThirdCardBo>>) {
                        Log.d(logTag, JSON.toJSONString(data))
                        // Only the exact string "SUCCESS" counts as success. returnObject is
                        // forwarded unchanged and may be null, which is why successCallback takes
                        // a nullable list.
                        if (data.result == "SUCCESS") {
                            successCallback(data.returnObject)
                        } else {
                            // Any other result still gives failCallback one entry per sent card,
                            // in the same order. Each entry copies amt and cardNo and carries a
                            // fixed message, so the caller can record a remark for every card.
                            val resPosThirdCardList = ArrayList<ResPosThirdCardBo>()
                            cards.forEach {
                                resPosThirdCardList.add(ResPosThirdCardBo().apply {
                                    amt = it.amt
                                    cardNo = it.cardNo
                                    returnMsg = "激活异常:NNNN"
                                })
                            }
                            failCallback("红卡检测失败", resPosThirdCardList)
                        }
                    }

                    // Transport or API errors produce the same per-card list with a different
                    // fixed message. The error's message is appended to the summary text.
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        val resPosThirdCardList = ArrayList<ResPosThirdCardBo>()
                        cards.forEach {
                            resPosThirdCardList.add(ResPosThirdCardBo().apply {
                                amt = it.amt
                                cardNo = it.cardNo
                                returnMsg = "激活异常:NNN"
                            })
                        }
                        failCallback("红卡检测失败：" + apiErrorModel.message, resPosThirdCardList)
                    }
                })
    }

    /**
     * Counts the cart's rows with this exact activationCode and status 'add'. It returns 0 when db
     * is null or the query throws. The transaction wraps a read only.
     */
    private fun getRedCarD(cartId: String, activationCode: String): Int {
        var s = 0
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val queryString = "select detailId from pos_cart_d where cartId = ?" +
                        " and activationCode = ? and status ='add' "
                val cursor = rawQuery(queryString, arrayOf(cartId, activationCode))
                s = cursor.count
                cursor.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return s
    }

    /**
     * For each result, writes "cardNo:returnMsg" into execRemark on every row of the cart whose
     * activationCode ends with cardNo. For example, cardNo "0123456789" with message "ok" stores
     * "0123456789:ok" on rows matching "%0123456789". A null list commits an empty transaction. An
     * exception skips setTransactionSuccessful, so all updates in the batch are rolled back.
     */
    fun saveActRedCard(cartId: String, thirdCardList: ArrayList<ResPosThirdCardBo>?) {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                thirdCardList?.forEach {
                    execSQL("update pos_cart_d set execRemark = ?  where cartId = ? and activationCode like ?",
                            arrayOf(it.cardNo + ":" + it.returnMsg, cartId, "%" + it.cardNo))
                }
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Loads the cart's rows that have a non-null activationCode, status 'add' and itemType
     * 'HONG_KA', mapping every column into a PosCartD. On an exception the stack trace is printed
     * and the rows read so far stay in the returned list. A null db yields an empty list.
     */
    private fun getCartDRedCardList(cartId: String): ArrayList<PosCartD> {
        val list = ArrayList<PosCartD>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                select("pos_cart_d")
                        .whereArgs("cartId = {cartId} and activationCode is not null and status = 'add' and itemType = 'HONG_KA'", "cartId" to cartId)
                        .exec {
                            if (this.count > 0) {
                                // The cursor starts before the first row, so this call lands on
                                // the first row. The moveToNext at the end of each pass advances
                                // until isAfterLast ends the loop.
                                moveToNext()
                                while (!isAfterLast) {
                                    val posCartD = PosCartD()
                                    posCartD.detailId = getString(getColumnIndex("detailId"))
                                    posCartD.storId = getString(getColumnIndex("storId"))
                                    posCartD.seq = getString(getColumnIndex("seq"))
                                    posCartD.cartId = getString(getColumnIndex("cartId"))
                                    posCartD.beId = getString(getColumnIndex("beId"))
                                    posCartD.itemRawCode = getString(getColumnIndex("itemRawCode"))
                                    posCartD.itemId = getString(getColumnIndex("itemId"))
                                    posCartD.itemCode = getString(getColumnIndex("itemCode"))
                                    posCartD.itemName = getString(getColumnIndex("itemName"))
                                    posCartD.barCode = getString(getColumnIndex("barCode"))
                                    posCartD.cateCode = getString(getColumnIndex("cateCode"))
                                    posCartD.vendrCode = getString(getColumnIndex("vendrCode"))
                                    posCartD.brandCode = getString(getColumnIndex("brandCode"))
                                    // The isWeight column is stored in the bWeight field.
                                    posCartD.bWeight = getString(getColumnIndex("isWeight"))
                                    posCartD.unit = getString(getColumnIndex("unit"))
                                    posCartD.qty = getString(getColumnIndex("qty"))
                                    posCartD.price = getString(getColumnIndex("price"))
                                    posCartD.price0 = getString(getColumnIndex("price0"))
                                    posCartD.normPrice = getString(getColumnIndex("normPrice"))
                                    posCartD.vipPrice = getString(getColumnIndex("vipPrice"))
                                    posCartD.origAmt = getString(getColumnIndex("origAmt"))
                                    posCartD.realAmt = getString(getColumnIndex("realAmt"))
                                    posCartD.discount = getString(getColumnIndex("discount"))
                                    posCartD.rebate = getString(getColumnIndex("rebate"))
                                    posCartD.pointDec = getString(getColumnIndex("pointDec"))
                                    posCartD.pointAdd = getString(getColumnIndex("pointAdd"))
                                    posCartD.pointInc = getString(getColumnIndex("pointInc"))
                                    posCartD.isOpenPrice = getString(getColumnIndex("isOpenPrice"))
                                    posCartD.isAllowDel = getString(getColumnIndex("isAllowDel"))
                                    posCartD.isAllowUpdDiscount = getString(getColumnIndex("isAllowUpdDiscount"))
                                    posCartD.isAllowUpdPrice = getString(getColumnIndex("isAllowUpdPrice"))
                                    posCartD.isAllowUpdQty = getString(getColumnIndex("isAllowUpdQty"))
                                    posCartD.createDate = getString(getColumnIndex("createDate"))
                                    posCartD.createUser = getString(getColumnIndex("createUser"))
                                    posCartD.updateDate = getString(getColumnIndex("updateDate"))
                                    posCartD.updateUser = getString(getColumnIndex("updateUser"))
                                    posCartD.weight = getString(getColumnIndex("weight"))
                                    posCartD.execRemark = getString(getColumnIndex("execRemark"))
                                    posCartD.isFormula = getString(getColumnIndex("isFormula"))
                                    posCartD.itemImgUrl = getString(getColumnIndex("itemImgUrl"))
                                    posCartD.formulaId = getString(getColumnIndex("formulaId"))
                                    posCartD.status = getString(getColumnIndex("status"))
                                    posCartD.bonusFlag = getString(getColumnIndex("bonusFlag"))
                                    posCartD.origDetailId = getString(getColumnIndex("origDetailId"))
                                    posCartD.categoryId = getString(getColumnIndex("categoryId"))
                                    // activationCode is what the public redCard reads to build the
                                    // card number and signature fields.
                                    posCartD.activationCode = getString(getColumnIndex("activationCode"))
                                    list.add(posCartD)
                                    moveToNext()
                                }
                            }
                        }
                setTransactionSuccessful()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return list
    }

}
